/*
 * Stores login details and one session cookie in a private SharedPreferences file and loads them
 * back into static fields of Xidstory_main. The constructor sets the static mContext that every
 * method uses, so an XidPreference must be built before any call; each put commits synchronously.
 * put_main_value and put_cookie write the values that get_main_value, get_cookie and add_cookie
 * later read, and the two cookie loaders replace Xidstory_main's cookie stores with new
 * PersistentCookieStore objects. Every reader swallows its exceptions, so a failure leaves fields
 * partly filled rather than raising.
 */
package com.quaranor.cwnu_abookn;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.PersistentCookieStore;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

public class XidPreference {

    // preference의 이름
    private final String PREF_NAME = "com.quaranor.cwnu_abookn";

    /**
     * Static, so every XidPreference shares the context last passed to any constructor.
     */
    static Context mContext; // 뷰를 핸들링 하기위한 대상객체

    /*Main 계정 로그인 정보 저장*/
    public static final String PREF_MAIN_VALUE_ID = "PREF_MAIN_VALUE_ID";
    public static final String PREF_MAIN_VALUE_PASS = "PREF_MAIN_VALUE_PASS";
    public static final String PREF_MAIN_VALUE_NAME = "PREF_MAIN_VALUE_NAME";
    public static final String PREF_MAIN_VALUE_REID = "PREF_MAIN_VALUE_REID";
    public static final String PREF_MAIN_VALUE_SGUBUN = "PREF_MAIN_VALUE_SGUBUN";
    public static final String PREF_MAIN_VALUE_DEPTNAME = "PREF_MAIN_VALUE_DEPTNAME";
    public static final String PREF_MAIN_VALUE_MACID = "PREF_MAIN_VALUE_MACID";
    public static final String PREF_MAIN_VALUE_HYEAR = "PREF_MAIN_VALUE_HYEAR";
    public static final String PREF_MAIN_VALUE_HSEMESTER = "PREF_MAIN_VALUE_HSEMESTER";
    public static final String PREF_MAIN_VALUE_MACNAME = "PREF_MAIN_VALUE_MACNAME";

    /*Main 계정 로그인 쿠키 저장*/
    public static final String PREF_USER_AGREEMENT_COOKIE_NAME = "PREF_USER_AGREEMENT_COOKIE_NAME";
    public static final String PREF_USER_AGREEMENT_COOKIE_VALUE = "PREF_USER_AGREEMENT_COOKIE_VALUE";
    public static final String PREF_USER_AGREEMENT_COOKIE_DOMAIN = "PREF_USER_AGREEMENT_COOKIE_DOMAIN";
    public static final String PREF_USER_AGREEMENT_COOKIE_PATH = "PREF_USER_AGREEMENT_COOKIE_PATH";

    public XidPreference(Context context) {
        // Keeps the application context rather than the caller's, so the static field does not
        // hold on to an activity.
        this.mContext = context.getApplicationContext();
    }

    // Data를 PREF_NAME에 저장하기 위한 메소드
    public void put(String key, String value)
    {
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key,value);
        // commit writes synchronously before returning; its boolean result is ignored.
        editor.commit();
    }
    public void put(String key, boolean value)
    {
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key,value);
        editor.commit();
    }

    public void put(String key, int value)
    {
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    // Data를 PREF_NAME에서 가져오기 위한 메소드
    public String getValue(String key, String dftValue)
    {
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, mContext.MODE_PRIVATE);
        try {
            // SharedPreferences throws ClassCastException when the key holds another type; that
            // case, and any other exception, returns dftValue.
            return prefs.getString(key, dftValue);
        } catch (Exception e) {
            return dftValue;
        }
    }

    public int getValue(String key, int dftValue)
    {
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, mContext.MODE_PRIVATE);
        try {
            return prefs.getInt(key, dftValue);
        } catch (Exception e) {
            return dftValue;
        }
    }

    public boolean getValue(String key, boolean dftValue)
    {
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, mContext.MODE_PRIVATE);
        try {
            return prefs.getBoolean(key, dftValue);
        } catch (Exception e) {
            return dftValue;
        }
    }

    /*Main 메인계정 Preference*/

    public void put_main_value(String id, String pass, String name, String reid, String sgubun, String deptname, String macid, String macname){
        // All eight strings go through one editor and one commit, so they are written together.
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, mContext.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_MAIN_VALUE_ID, id);
        editor.putString(PREF_MAIN_VALUE_PASS, pass);
        editor.putString(PREF_MAIN_VALUE_NAME, name);
        editor.putString(PREF_MAIN_VALUE_REID, reid);
        editor.putString(PREF_MAIN_VALUE_SGUBUN, sgubun);
        editor.putString(PREF_MAIN_VALUE_DEPTNAME, deptname);
        editor.putString(PREF_MAIN_VALUE_MACID, macid);
        editor.putString(PREF_MAIN_VALUE_MACNAME, macname);

        editor.commit();
    }

    /**
     * Copies the stored login values into Xidstory_main's static fields, with "" for any missing
     * string.
     */
    public void get_main_value(){
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, mContext.MODE_PRIVATE);
        try {
            Xidstory_main.xidid = prefs.getString(PREF_MAIN_VALUE_ID, "");
            Xidstory_main.xidpass = prefs.getString(PREF_MAIN_VALUE_PASS, "");
            Xidstory_main.xidname = prefs.getString(PREF_MAIN_VALUE_NAME, "");
            Xidstory_main.did = prefs.getString(PREF_MAIN_VALUE_REID, "");
            Xidstory_main.xiddeptnm = prefs.getString(PREF_MAIN_VALUE_DEPTNAME, "");
            Xidstory_main.mac_id = prefs.getString(PREF_MAIN_VALUE_MACID, "");
            Xidstory_main.mac_name = prefs.getString(PREF_MAIN_VALUE_MACNAME, "");
            // Parsed last: a missing or non-numeric sgubun makes parseInt throw, the catch
            // swallows it, the string fields above are already set and studentgubun keeps its
            // earlier value.
            Xidstory_main.studentgubun = Integer.parseInt(prefs.getString(PREF_MAIN_VALUE_SGUBUN, ""));

        }catch(Exception e){

        }
    }

    /**
     * Saves the four parts of one cookie, which get_cookie and add_cookie rebuild from these keys.
     */
    public void put_cookie(String _name, String _value, String _domain, String _path){
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PREF_USER_AGREEMENT_COOKIE_NAME, _name);
        editor.putString(PREF_USER_AGREEMENT_COOKIE_VALUE, _value);
        editor.putString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, _domain);
        editor.putString(PREF_USER_AGREEMENT_COOKIE_PATH, _path);

        editor.commit();
    }

    public void get_cookie(){
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, mContext.MODE_PRIVATE);
        try {
            // Rebuilds the cookie from the saved parts, using "" for any missing one, with version
            // 0.
            BasicClientCookie cookie = new BasicClientCookie(prefs.getString(PREF_USER_AGREEMENT_COOKIE_NAME, ""), prefs.getString(PREF_USER_AGREEMENT_COOKIE_VALUE, ""));
            cookie.setValue(prefs.getString(PREF_USER_AGREEMENT_COOKIE_VALUE, ""));
            cookie.setDomain(prefs.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, ""));
            cookie.setVersion(0);
            cookie.setPath(prefs.getString(PREF_USER_AGREEMENT_COOKIE_PATH, ""));

            // Replaces Xidstory_main.myCookieStoremain with a new store on the application context
            // before adding the cookie.
            Xidstory_main.myCookieStoremain = new PersistentCookieStore(mContext);
            Xidstory_main.myCookieStoremain.addCookie(cookie);
        }catch(Exception e){

        }
    }

    /**
     * Builds a fresh Xidstory_main.tempCookieStoremain holding the saved cookie plus an
     * xidstory_client_type cookie whose value is ksac.sencrypt of a string made from the current
     * time, the login id, Xidstory_main.sitename and the account type.
     */
    public void add_cookie() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, mContext.MODE_PRIVATE);
        try {
            BasicClientCookie cookie = new BasicClientCookie(prefs.getString(PREF_USER_AGREEMENT_COOKIE_NAME, ""), prefs.getString(PREF_USER_AGREEMENT_COOKIE_VALUE, ""));
            cookie.setValue(prefs.getString(PREF_USER_AGREEMENT_COOKIE_VALUE, ""));
            cookie.setDomain(prefs.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, ""));
            cookie.setVersion(0);
            cookie.setPath(prefs.getString(PREF_USER_AGREEMENT_COOKIE_PATH, ""));

            Xidstory_main.tempCookieStoremain = new PersistentCookieStore(mContext);

            // java.sql.Date keeps the full millisecond value, so the formatter still yields hours,
            // minutes and seconds: a 14-character string in yyyyMMddHHmmss order in the default
            // time zone.
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
            String time = dateFormat.format(date);

            // Reverses the time string one character at a time, so 10203040506070 becomes
            // 07060504030201.
            String reverse = "";
            for (int i = time.length(); i > 0; i--)
                reverse = reverse + time.substring(i - 1, i);

            String studentgubun = null;
            // Only studentgubun 1 maps to STUDENT; every other value takes the else branch.
            if(Xidstory_main.studentgubun==1) {
                studentgubun = "STUDENT";
            } else{
                studentgubun = "PROFFESOR";
            }
            // Five comma-separated fields: reversed time, id, site name, account type, then the
            // time again.
            String plainValue = reverse+","+Xidstory_main.xidid+","+Xidstory_main.sitename+","+studentgubun+","+time;

            kisa ksac = new kisa();

            // 쿠키에 어느타입의 계정으로 로그인했는지 정보를 담는다.
            BasicClientCookie cookie2 = new BasicClientCookie("xidstory_client_type", ksac.sencrypt(plainValue));
            // setValue replaces the constructor's value with the result of a second sencrypt call
            // on the same plain text.
            cookie2.setValue(ksac.sencrypt(plainValue));
            // The second cookie takes the saved cookie's domain and path, so both share one scope.
            cookie2.setDomain(prefs.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, ""));
            cookie2.setVersion(0);
            cookie2.setPath(prefs.getString(PREF_USER_AGREEMENT_COOKIE_PATH, ""));
            Xidstory_main.tempCookieStoremain.addCookie(cookie);
            Xidstory_main.tempCookieStoremain.addCookie(cookie2);

        }catch(Exception e){

        }
    }
}
