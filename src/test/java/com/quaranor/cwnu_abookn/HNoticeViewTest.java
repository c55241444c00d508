/*
 * Opens hNoticeView, the notice screen, over a local xid_menu database and StubServer, and checks
 * what it reports to the notice server and what it writes back into hnoticedbs1. setUp stores a
 * signed-in account and three unread notices: 101, which the stub knows, 999, which the tests
 * treat as unknown to it, and 102.
 */
package com.quaranor.cwnu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HNoticeViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // hNoticeView.t and pssu are static, so they are cleared before each test.
        hNoticeView.t = null;
        Xidstory_main.pssu = null;
        // Launching Xidstory_main runs its onCreate, which creates xid_log2 and hnoticedbs1; the
        // inserts below need those tables.
        Robolectric.buildActivity(Xidstory_main.class).setup();
        SQLiteDatabase db = app.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        db.execSQL("insert into xid_log2 values (?, ?, ?, ?, ?)", new Object[]{"20231234", "pw", "홍길동", "d1", "1"});
        // g_num is 1 for 101 and 102 and 0 for 999, which the tests tie to a hidden reply button.
        db.execSQL("insert into hnoticedbs1 (notice_num, userid, read_state, g_num, server) values "
                + "('101', '20231234', '0', '1', 's1'), ('999', '20231234', '0', '0', 's1'), ('102', '20231234', '0', '1', 's1')");
        db.close();
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private hNoticeView open(String num) {
        Intent i = new Intent(app, hNoticeView.class).putExtra("notice_num", num).putExtra("subject", "휴강 안내")
                .putExtra("wtime", "2026-12-16 09:00").putExtra("notice_content", "오늘은 휴강입니다.").putExtra("gl_name", "자료구조");
        return Robolectric.buildActivity(hNoticeView.class, i).setup().get();
    }

    private String[] row(String num) {
        SQLiteDatabase db = app.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("select read_state, wuid, wutel from hnoticedbs1 where notice_num=?", new String[]{num});
        // moveToFirst is not checked, so row is only used for numbers that were inserted; on an
        // empty result getString would throw.
        c.moveToFirst();
        String[] r = {c.getString(0), c.getString(1), c.getString(2)};
        c.close();
        db.close();
        return r;
    }

    @Test
    public void unreadNoticeIsReportedAndMarkedReadAndReplyOpensWrite() throws Exception {
        hNoticeView v = open("101");
        assertEquals("휴강 안내", hNoticeView.nowriter.getText().toString());
        assertEquals("2026-12-16 09:00", hNoticeView.notime.getText().toString());
        assertEquals("오늘은 휴강입니다.", hNoticeView.nocontent.getText().toString());

        // The row is updated only after the stub's reply is handled on the main looper, so the
        // test polls until read_state becomes 1, then checks the writer id and phone that the stub
        // returned for 101.
        assertTrue(Replies.await(() -> "1".equals(row("101")[0]), 10000));
        assertEquals("prof01", row("101")[1]);
        assertEquals("010-1234-5678", row("101")[2]);
        assertEquals("2", Xidstory_main.pssu);
        // The stub heard exactly one read of 101, by the id stored in xid_log2.
        assertEquals("[20231234]", server.readers.get("101").toString());

        assertEquals(View.VISIBLE, hNoticeView.okbutton.getVisibility());
        hNoticeView.okbutton.performClick();
        Intent write = shadowOf(v).getNextStartedActivity();
        assertEquals(HNoticeWrite.class.getName(), write.getComponent().getClassName());
        assertEquals("101", write.getStringExtra("notice_num"));
    }

    @Test
    public void unknownNoticeStaysUnreadAndGnumZeroHidesReply() throws Exception {
        open("999");
        assertEquals(View.GONE, hNoticeView.okbutton.getVisibility());
        // pssu staying null for two seconds shows that no read of 999 succeeded, and its row stays
        // unread.
        assertFalse(Replies.await(() -> Xidstory_main.pssu != null, 2000));
        assertEquals("0", row("999")[0]);
    }

    @Test
    public void offlineShowsMessageAndSendsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With mobile removed and Wi-Fi disconnected the screen sees no network, so it must show
        // chmsg_str4 and send nothing.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        open("101");
        assertEquals(app.getString(R.string.chmsg_str4), ShadowToast.getTextOfLatestToast());
        assertFalse(Replies.await(() -> !server.readers.isEmpty(), 2000));
        assertEquals("0", row("101")[0]);
    }
}
