/*
 * Checks how XidPreference fills Xidstory_main's statics: the eight account fields, the saved
 * session cookie, and the encrypted client-type cookie from add_cookie; and that typed getValue
 * gives the default when the stored type differs. setUp saves one JSESSIONID cookie before each
 * test.
 */
package com.quaranor.cwnu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import cz.msebera.android.httpclient.cookie.Cookie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XidPreferenceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private XidPreference pref;

    @Before
    public void setUp() {
        pref = new XidPreference(app);
        pref.put_cookie("JSESSIONID", "abc123", "localhost", "/");
    }

    @Test
    public void mainValueLoadsIntoXidstoryMain() {
        pref.put_main_value("20231234", "pw", "홍길동", "d1", "2", "컴퓨터공학과", "m1", "mac");
        pref.get_main_value();
        // Joining with | compares all eight fields at once; studentgubun goes in as the text 2 and
        // comes back as the int 2.
        assertEquals("20231234|pw|홍길동|d1|2|컴퓨터공학과|m1|mac", String.join("|", Xidstory_main.xidid, Xidstory_main.xidpass,
                Xidstory_main.xidname, Xidstory_main.did, String.valueOf(Xidstory_main.studentgubun),
                Xidstory_main.xiddeptnm, Xidstory_main.mac_id, Xidstory_main.mac_name));
    }

    @Test
    public void savedCookieReachesMainStore() {
        // Nulling the store first shows that get_cookie supplies it.
        Xidstory_main.myCookieStoremain = null;
        pref.get_cookie();
        Cookie c = Xidstory_main.myCookieStoremain.getCookies().get(0);
        assertEquals("JSESSIONID=abc123 localhost /", c.getName() + "=" + c.getValue() + " " + c.getDomain() + " " + c.getPath());
    }

    @Test
    public void clientTypeCookieHoldsFiveParts() throws Exception {
        Xidstory_main.xidid = "20231234";
        Xidstory_main.sitename = "main";
        for (int gubun : new int[]{1, 2}) {
            Xidstory_main.studentgubun = gubun;
            pref.add_cookie();
            List<Cookie> cookies = Xidstory_main.tempCookieStoremain.getCookies();
            String value = null;
            for (Cookie c : cookies) {
                if (c.getName().equals("xidstory_client_type")) {
                    value = new kisa().sdecrypt(c.getValue());
                }
            }
            String[] parts = value.split(",");
            assertEquals(5, parts.length);
            // The first part must be the fifth reversed, and parts two to four the id, the site
            // name and STUDENT or PROFFESOR by gubun.
            assertEquals(new StringBuilder(parts[4]).reverse().toString(), parts[0]);
            assertEquals("20231234,main," + (gubun == 1 ? "STUDENT" : "PROFFESOR"), parts[1] + "," + parts[2] + "," + parts[3]);
            // Two cookies after each of the two calls shows that a repeated add_cookie does not
            // pile up client-type cookies.
            assertEquals(2, cookies.size());
        }
    }

    @Test
    public void getValueGivesDefaultForAnotherType() {
        pref.put("k", 5);
        // Stored values are not converted: an int asked for as a String or boolean, or a String
        // asked for as an int, gives the default.
        assertEquals("def", pref.getValue("k", "def"));
        assertFalse(pref.getValue("k", false));
        pref.put("s", "text");
        assertEquals(7, pref.getValue("s", 7));
    }
}
