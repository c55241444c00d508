package com.quaranor.cwnu_abookn;

import android.app.Activity;

/** The login screen that gongil opens when the server says the session is lost. */
public class loginActivity extends Activity {
}
