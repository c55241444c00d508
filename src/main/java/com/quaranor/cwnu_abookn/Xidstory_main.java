package com.quaranor.cwnu_abookn;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.PersistentCookieStore;

/**
 * The launcher. Its static fields hold the signed-in account and session that the other screens
 * read and write.
 */
public class Xidstory_main extends Activity {
    static String xidid, xidpass, xidname, did, xiddeptnm, mac_id, mac_name, sitename, pssu;
    static int studentgubun;
    static long logouttime;
    static PersistentCookieStore myCookieStoremain, tempCookieStoremain;

    /** The main server's address, from the string mainurl, followed by s. */
    static String MainURL(Context c, String s) {
        return c.getString(R.string.mainurl) + s;
    }
}
