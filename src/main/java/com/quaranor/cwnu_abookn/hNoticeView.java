/*
 * Shows one notice passed in through intent extras and, the first time it is viewed, reports it as
 * read to a server and marks it read locally. onCreate only binds views and buttons. Each onResume
 * restores the cookie store if it is missing, reloads stored login fields from xid_log2 into
 * Xidstory_main statics, fills the text views and looks up the notice's row in hnoticedbs1. When
 * read_state is "0", NoticeResponse posts the read report; on a "200" status it stores the writer
 * id and phone, sets read_state to '1' and recounts the user's unread notices into
 * Xidstory_main.pssu. A g_num of "0" hides the button that opens HNoticeWrite.
 */
package com.quaranor.cwnu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hNoticeView extends Activity {
    /**
     * Static fields hold the views and notice values from the most recent onCreate and onResume;
     * the okbutton listener reads notice_num from here.
     */
    static Button backbutton,okbutton;
    static TextView nocontent,nowriter,notime ;
    static Toast t;
    static String notice_num, subject, wtime, notice_content, gl_name;
    kisa shinc;
    /**
     * Reuses one Toast so a new message replaces the one currently shown.
     */
    public void toastshow(String s){
        if(t==null){
            t = Toast.makeText(this,s, Toast.LENGTH_SHORT);
        }else{
            t.setText(s);
        }
        t.show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hnoticeview);
        backbutton = findViewById(R.id.backbutton);
        okbutton = findViewById(R.id.rokbutton);
        nocontent = findViewById(R.id.nocontent);
        nowriter = findViewById(R.id.nowriter);
        notime = findViewById(R.id.notime);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });


        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the notice_num set by the latest onResume, which is null if no extras
                // were supplied.
                Intent i = new Intent(getApplicationContext(), HNoticeWrite.class);
                i.putExtra("notice_num",notice_num);
                startActivity(i);
            }
        });
        shinc = new kisa();


    }



    @Override
    public void onResume() {
        // When the shared cookie store is null, XidPreference.get_cookie is called to restore it.
        if (Xidstory_main.myCookieStoremain==null){

            XidPreference xidpf = new XidPreference(getApplicationContext());
            xidpf.get_cookie();
        }
        SQLiteDatabase mDB ;
        mDB = this.openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
        Cursor mCursor ;
        // Only the first row is read; with an empty table the Xidstory_main fields keep their
        // earlier values.
        mCursor = mDB.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2",null);//저장된 값읽어오기
        mCursor.moveToFirst();
        if (mCursor.getCount() > 0){
            Xidstory_main.xidid = mCursor.getString(0);
            Xidstory_main.xidpass = mCursor.getString(1);
            Xidstory_main.xidname = mCursor.getString(2);
            Xidstory_main.did = mCursor.getString(3);
        }
        mCursor.close();
        mDB.close();

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            notice_num = extras.getString("notice_num");
            subject = extras.getString("subject");
            wtime = extras.getString("wtime");
            notice_content = extras.getString("notice_content");
            gl_name = extras.getString("gl_name");
           nowriter.setText(subject);
            notime.setText(wtime);
            nocontent.setText(notice_content);
            SQLiteDatabase mDB2 ;
            mDB2 = this.openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
            Cursor mCursor2 ;
            // Columns in index order are read_state, wutel, g_num and server. String.valueOf turns
            // a null id into the text "null", so the query then matches no row.
            mCursor2= mDB2.rawQuery("select read_state,wutel,g_num,server from hnoticedbs1 where notice_num=? and userid=?",
                    new String[]{String.valueOf(notice_num), String.valueOf(Xidstory_main.xidid)});//저장된 값읽어오기
            mCursor2.moveToFirst();
            if (mCursor2.getCount() != 0) {
                Log.e("cc",mCursor2.getString(0));
                // An unread notice starts the network report and passes the row's server column
                // along with it.
                if(mCursor2.getString(0).equals("0")){
                    NoticeResponse(notice_num,mCursor2.getString(3));
                }
                // g_num is checked for null before equals; only "0" hides the edit button, and any
                // other value leaves it visible.
                if(mCursor2.getString(2)!=null) {
                    if (mCursor2.getString(2).equals("0")) {
                        okbutton.setVisibility(View.GONE);
                    }
                }
            }
            mCursor2.close();
            mDB2.close();

        }

        // super.onResume runs after the database work and view updates instead of first.
        super.onResume();
    }
    /**
     * Builds {"xidps":{"user_id","nuser_no","server"}}, passes its string through shinc.sencrypt
     * and posts it under "param" to the psurl resource plus "psread". This client sets no cookie
     * store.
     */
    public void NoticeResponse(final String ndnum,String server) {

        // get_internet returns true when offline; the report is then skipped and read_state stays
        // "0", so the next onResume tries again.
        if(get_internet()){
            return ;
        }
        String url =  getResources().getString(R.string.psurl)+"psread";//데이터 보내고 오류값 받음
        JSONObject jsonobj = new JSONObject();
        JSONObject jsonobj2 = new JSONObject();
        try{
            jsonobj.put("user_id", Xidstory_main.xidid);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try{
            jsonobj.put("nuser_no", ndnum);
        }catch (JSONException e){
            e.printStackTrace();
        }

        try{
            jsonobj.put("server", server);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try{
            // Each put has its own try, so a failure on one key does not stop the others from
            // being added.
            jsonobj2.put("xidps",jsonobj);
        }catch (JSONException e){
            e.printStackTrace();
        }
        String param ="";
        try{
            param = shinc.sencrypt(jsonobj2.toString());
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        Log.e("cc11",jsonobj2.toString());
        RequestParams params = new RequestParams();
        params.put("param",param);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url,params,new AsyncHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                String result = "";
                if(binaryData!=null){
                    try{
                        result = shinc.sdecrypt(new String(binaryData));
                    }catch (UnsupportedEncodingException e){
                        e.printStackTrace();
                    }

                }
                // An empty result shows the error toast; parsing "" then throws and is only
                // printed.
                if(result.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("re",result);
                try {
                    JSONObject json11 = new JSONObject(result);
                    JSONObject json1 = json11.getJSONObject("xidps");

                    // status is compared as the string "200", and only the first resultList entry
                    // is used.
                    if (json1.getString("status").equals("200")) {
                        JSONArray jArray = json1.getJSONArray("resultList");
                        if (jArray.length() > 0) {
                            String wuid = jArray.getJSONObject(0).getString("write_user");
                            String wutel = jArray.getJSONObject(0).getString("write_phone");
                            SQLiteDatabase mDB ;
                            mDB = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);

                            // The update targets the same notice_num and userid pair that onResume
                            // looked up, and sets read_state to '1' while storing the writer id
                            // and phone.
                            mDB.execSQL("update hnoticedbs1 set read_state='1',wuid=?,wutel=? where notice_num=? and userid=? ;",
                                    new Object[]{wuid, wutel, String.valueOf(ndnum), String.valueOf(Xidstory_main.xidid)});
                            Cursor mC ;
                            // Recount of unread rows after the update. For example, with three
                            // unread rows before this notice is marked, the count is 2 and pssu
                            // becomes "2".
                            mC = mDB.rawQuery("select * from hnoticedbs1 where userid=? and read_state='0' ",
                                    new String[]{String.valueOf(Xidstory_main.xidid)});//저장된 값읽어오기
                            mC.moveToFirst();
                            Xidstory_main.pssu = Integer.toString(mC.getCount());
                            mC.close();
                            mDB.close();
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

        });
    }
    /**
     * Returns true when no network is connected, after showing a message. If mobile info or its
     * state is null, only Wi-Fi decides; otherwise either mobile or Wi-Fi being connected returns
     * false. Any exception, such as null Wi-Fi info, also returns false, so the caller goes ahead
     * with the request.
     */
    public boolean get_internet(){

        try{
            ConnectivityManager cm= (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null||cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==null){
                if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED){
                    return false;
                }else{
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }

            }else if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==NetworkInfo.State.CONNECTED||cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED){
                return false;
            }else{
                toastshow(getText(R.string.chmsg_str4).toString());
                return true;
            }
        }catch(Exception e){
            return false ;
        }

    }
}
