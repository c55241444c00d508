package com.quaranor.cwnu_abookn;

import android.app.Activity;

/** The reply screen that hNoticeView opens for a notice. */
public class HNoticeWrite extends Activity {
}
