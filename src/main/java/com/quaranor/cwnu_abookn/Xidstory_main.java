/*
 * On launch it creates the two xid_menu tables if they are missing, loads the saved account and
 * cookies into its static fields through XidPreference, then starts a BLE advertisement of xidid
 * and studentgubun; onDestroy stops it. The statics outlive any instance, so other screens and
 * tests read and reset them directly.
 */
package com.quaranor.cwnu_abookn;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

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
    XidAdvertise advertise;

    /** The main server's address, from the string mainurl, followed by s. */
    static String MainURL(Context c, String s) {
        return c.getString(R.string.mainurl) + s;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SQLiteDatabase mDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        mDB.execSQL("create table if not exists xid_log2(xid_id, xid_pass, xid_name, xid_reid, xid_gubun)");
        mDB.execSQL("create table if not exists hnoticedbs1(notice_num, userid, read_state, wuid, wutel, g_num, server)");
        mDB.close();

        XidPreference xidpf = new XidPreference(this);
        // get_main_value must run before startAdvertise, since both advertised values are read
        // from the statics it fills.
        xidpf.get_main_value();
        xidpf.get_cookie();

        advertise = new XidAdvertise();
        advertise.startAdvertise(this, xidid, String.valueOf(studentgubun));
    }

    @Override
    public void onDestroy() {
        advertise.stopAdvertise();
        super.onDestroy();
    }
}
