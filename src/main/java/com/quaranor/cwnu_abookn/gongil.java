/*
 * Lets the user pick one of nine reason codes, edit the text that goes with it, and post both with
 * the user id and the record numbers received from the launching intent. onCreate wires everything
 * together. The spinner listener keeps selcode in step with the chosen position and pre-fills the
 * text field. The send button builds a JSON object, passes its string through shinc.sencrypt and
 * posts it as "key"; the reply goes through shinc.sdecrypt and is parsed for xidedu.xmsg. Sending
 * relies on rnolist having been set from the intent extras, because the loop reads its length.
 */
package com.quaranor.cwnu_abookn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class gongil extends Activity {
    /**
     * These widgets are static fields, so they hold the views bound by the most recent onCreate of
     * this activity.
     */
    static Button backbutton,sendbtn;
    /**
     * A single Toast is kept and its text replaced, so a new message overrides the one on screen
     * instead of queueing behind it.
     */
    static Toast t;
    kisa shinc;
    /**
     * Stays null until onCreate finds a "rnolist" string array in the extras.
     */
    String[] rnolist = null;
    String uid = "",uname ="";
    /**
     * codelist and namelist are parallel lists: spinner position i shows namelist[i] and maps to
     * codelist[i].
     */
    ArrayList<String> codelist;
    ArrayList<String> namelist;
    /**
     * Stays empty until the spinner reports a selection, and is then one of "0" to "8".
     */
    String selcode = "";
    Spinner sp1;

    static EditText netext ;
    public void toastshow(String msg){
        if(t==null){
            t = Toast.makeText(this,msg,Toast.LENGTH_SHORT);
        }else{
            t.setText(msg);
        }
        t.show();
    }
    static TextView maintext1 ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gongil);
        backbutton = findViewById(R.id.backbutton);
        maintext1 = findViewById(R.id.maintext1);
        sendbtn = findViewById(R.id.sendbtn);
        netext = findViewById(R.id.exe1);
        // The LengthFilter stops typed or pasted input at 200 characters.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(200);
        netext.setFilters(FilterArray);
        netext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Above 1000 characters the watcher shows a message, keeps the first 199
                // characters and moves the cursor to the end; setText fires this watcher again
                // with the shorter text, which no longer passes the check.
                if (s.length() > 1000) {
                    toastshow(getText(R.string.all_message24).toString());
                    netext.setText(netext.getText().toString().substring(0, 199));
                    netext.setSelection(netext.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shinc = new kisa();
       sendbtn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The endpoint is the base URL from Xidstory_main.MainURL, with an empty second
               // argument, followed by this path.
               String url = Xidstory_main.MainURL(getApplicationContext(),"")+"e_d_new/sendmchk_gongil_add"; //데이터 보내고 오류값 받음
               Log.e("url",url);
               RequestParams params = new RequestParams();
               JSONArray jarr = new JSONArray();
               // Record numbers are copied in their intent order into drnoList.
               for(int i =0; i<rnolist.length;i++){
                   jarr.put(rnolist[i]);
               }
               JSONObject jsonObj = new JSONObject();
               // The request body keys are drid (user id), device_gubun, dsayu (the current text)
               // and drnoList.
               try{
                   jsonObj.put("drid",uid);
                   // device_gubun carries selcode, which holds the code of the chosen reason.
                   jsonObj.put("device_gubun",selcode);
                   jsonObj.put("dsayu",netext.getText().toString());
                   jsonObj.put("drnoList",jarr);

               }catch (JSONException e){
                   e.printStackTrace();
               }
               Log.e("key",jsonObj.toString());
                  String param = "";
               try{
                   // If sencrypt throws, param stays empty and the post still goes out with an
                   // empty "key".
                   param = shinc.sencrypt(jsonObj.toString());
               }catch (UnsupportedEncodingException e){
                   e.printStackTrace();
               }
                params.put("key",param);
               AsyncHttpClient client = new AsyncHttpClient();
               // Reusing the shared cookie store sends the session cookies that the server checks;
               // a missing session comes back as "NoLogin".
               client.setCookieStore(Xidstory_main.myCookieStoremain);

               // Timeout is 25000 ms, i.e. 25 seconds.
               client.setTimeout(25000);
               client.post(url, params, new AsyncHttpResponseHandler() {
                   @Override
                   public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                       // Any transport or HTTP failure closes the screen after the toast, so the
                       // typed text is lost.
                       toastshow(getText(R.string.all_message1).toString());
                       finish();
                   }

                   @Override
                   public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                       // called when response HTTP status is "200 OK"

                       String result = "";
                       // A null body leaves result empty, which shows the toast; new
                       // JSONObject("") then throws and the JSONException branch only logs it.
                       if(binaryData!=null){
                           try{
                               result = shinc.sdecrypt(new String(binaryData));
                           }catch (UnsupportedEncodingException e){
                               e.printStackTrace();
                           }

                       }
                       if(result.equals("")){
                           toastshow(getText(R.string.all_message1).toString());
                       }
                       Log.e("받은값",result);

                       try{
                           JSONObject json = new JSONObject(result);
                           JSONObject json2 = json.getJSONObject("xidedu");
                           String state = json2.getString("xmsg");
                           if(state.equals("NoLogin")){
                               // The login screen opens only if more than 10000 ms have passed
                               // since Xidstory_main.logouttime, and the time is stamped first.
                               // For example, with logouttime at 1000 a reply at 8000 gives 7000,
                               // so it is skipped; this keeps replies close together from opening
                               // several login screens.
                               if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
                                   Xidstory_main.logouttime = System.currentTimeMillis();
                                   Intent i = new Intent(getApplicationContext(), loginActivity.class);
                                   i.putExtra("mode","prelogin");
                                   startActivity(i);
                               }
                           }
                           // Only "Ok" closes the screen; any other state leaves it open for
                           // another try.
                           if(state.equals("Ok")){
                               finish();
                           }
                       }catch(JSONException  e){
                           Log.e("shin",e.getMessage());
                       }
                   }
               });

           }
       });

        // The lists must be filled before the adapter is created below, because the adapter shows
        // namelist.
        codelist = new ArrayList<String>();
        namelist = new ArrayList<String>();
        codelist.add("0");namelist.add("병사관계");
        codelist.add("1");namelist.add("본인 결혼");
        codelist.add("2");namelist.add("자녀 결혼");
        codelist.add("3");namelist.add("배우자 출산");
        codelist.add("4");namelist.add("배우자, 본인 및 배우자의 부모 사망");
        codelist.add("5");namelist.add("본인 및 배우자의 조부모, 외조부모 사망");
        codelist.add("6");namelist.add("본인 및 배우자의 형제자매 사망");
        codelist.add("7");namelist.add("학교의 공식적인 행사참가 및 교육");
        codelist.add("8");namelist.add("졸업예정자(조기취업)");

        ArrayAdapter adapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, namelist);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp1 = findViewById(R.id.u1);
        sp1.setPrompt(getText(R.string.np_string3).toString());
        sp1.setAdapter(adapter1);
        // Picking an item overwrites whatever is in the text field with that reason's preset text,
        // so edits are lost when the selection changes.
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes codelist directly, which relies on the two lists being
                // added in the same order.
                selcode = codelist.get(position);
                switch (position){
                    case 0:   netext.setText("병사관계(신체검사 등)로 인한 결석 기간 동안"); break;
                    case 1:   netext.setText("본인 결혼 시에는 5일 이내"); break;
                    case 2:   netext.setText("자녀 결혼 시에는 1일 이내"); break;
                    case 3:   netext.setText("배우자 출산 시에는 5일 이내"); break;
                    case 4:   netext.setText("배우자, 본인 및 배우자의 부모 사망 시에는 5일 이내"); break;
                    case 5:   netext.setText("본인 및 배우자의 조부모․외조부모 사망 시에는 2일 이내"); break;
                    case 6:   netext.setText("본인 및 배우자의 형제자매 사망 시에는 1일 이내"); break;
                    case 7:   netext.setText("학교의 공식적인 행사참가 및 교육 등에 의한 결석 기간 동안"); break;
                    case 8:   netext.setText("졸업예정자(마지막 학기 등록자)의 조기취업으로 인한 결석 기간 동안"); break;
                    default:   netext.setText("본인 결혼 시에는 5일 이내"); break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // A missing "uid" or "uname" extra makes getString return null, and the header is set only
        // when both are present.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            uid = extras.getString("uid");
            uname = extras.getString("uname");
            rnolist = extras.getStringArray("rnolist");

            if(uid!=null && uname!=null){
                maintext1.setText(uname+" ("+uid+")");
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();

    }
}
