/*
 * Opens gongil, the absence-request screen, against StubServer and checks the three outcomes of
 * its send button: a kept request carrying the saved session, a NoLogin reply that opens the login
 * screen, and no server at all. setUp clears gongil.t, logouttime and the cookie store because
 * statics carry over between tests in one JVM.
 */
package com.quaranor.cwnu_abookn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Spinner;

import com.loopj.android.http.PersistentCookieStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GongilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        gongil.t = null;
        Xidstory_main.logouttime = 0;
        Xidstory_main.myCookieStoremain = new PersistentCookieStore(app);
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private gongil open() {
        Intent i = new Intent(app, gongil.class).putExtra("uid", "20231234").putExtra("uname", "홍길동")
                .putExtra("rnolist", new String[]{"1001", "1002"});
        return Robolectric.buildActivity(gongil.class, i).setup().get();
    }

    @Test
    public void sendsChosenReasonWithSavedSessionAndClosesOnOk() throws Exception {
        XidPreference pref = new XidPreference(app);
        // get_cookie copies the saved cookie into Xidstory_main.myCookieStoremain; the stub
        // answers NoLogin to any request without a Cookie header, so both steps are needed for the
        // request to be kept.
        pref.put_cookie("JSESSIONID", "abc123", "localhost", "/");
        pref.get_cookie();
        gongil g = open();
        assertEquals("홍길동 (20231234)", gongil.maintext1.getText().toString());

        ((Spinner) g.findViewById(R.id.u1)).setSelection(3);
        // The spinner's selection reaches its listener through the main looper, so the looper is
        // idled before netext is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("배우자 출산 시에는 5일 이내", gongil.netext.getText().toString());
        gongil.netext.append(" (3일)");
        gongil.sendbtn.performClick();

        // The screen finishing marks that the Ok reply was handled; only then is the stub's first
        // kept request inspected.
        assertTrue(Replies.await(g::isFinishing, 10000));
        JSONObject sent = server.requests.get(0);
        assertEquals("20231234", sent.getString("drid"));
        assertEquals("3", sent.getString("device_gubun"));
        assertEquals("배우자 출산 시에는 5일 이내 (3일)", sent.getString("dsayu"));
        assertEquals("[\"1001\",\"1002\"]", sent.getJSONArray("drnoList").toString());
    }

    @Test
    public void noLoginOpensLoginAtMostOnceInTenSeconds() throws Exception {
        gongil g = open();
        gongil.sendbtn.performClick();
        assertTrue(Replies.await(() -> shadowOf(g).peekNextStartedActivity() != null, 10000));
        Intent login = shadowOf(g).getNextStartedActivity();
        assertEquals(loginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("prelogin", login.getStringExtra("mode"));

        gongil.sendbtn.performClick();
        // A second click right away must open no second login screen within two seconds and send
        // nothing.
        assertFalse(Replies.await(() -> shadowOf(g).peekNextStartedActivity() != null, 2000));
        assertFalse(g.isFinishing());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void serverDownShowsMessageAndCloses() throws Exception {
        server.stop();
        // Nulling server keeps tearDown from stopping it twice; with nothing listening the send
        // fails, and the long wait leaves the client time to give up.
        server = null;
        gongil g = open();
        gongil.sendbtn.performClick();
        assertTrue(Replies.await(g::isFinishing, 30000));
        assertEquals(app.getString(R.string.all_message1), ShadowToast.getTextOfLatestToast());
    }
}
