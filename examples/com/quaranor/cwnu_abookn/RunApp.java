/*
 * Drives the app's screens outside a device and prints what each shows, for a person to read
 * rather than for assertions to check. The stub server is started first so the screens' requests
 * reach it, and it is stopped in finally even when a screen fails to open.
 */
package com.quaranor.cwnu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, with Robolectric as the host: the stub server in place of the
 * school's servers, the launcher from the manifest, then the absence-request and notice screens
 * with the extras that their callers give. Run: mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The launcher is found through the package manager, not named, so whatever the
            // manifest declares is started; with none declared, launch is null and getComponent
            // throws.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start and resume, so onCreate has filled the static xidid
            // before it is printed.
            Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
            System.out.println("launcher: " + main.getClass().getSimpleName() + " opened, advertising for '" + Xidstory_main.xidid + "'");

            // rnolist is the array that the request later sends as drnoList.
            Intent absence = new Intent(context, gongil.class)
                    .putExtra("uid", "20231234").putExtra("uname", "홍길동")
                    .putExtra("rnolist", new String[]{"1001", "1002"});
            gongil g = Robolectric.buildActivity(gongil.class, absence).setup().get();
            System.out.println("gongil: " + text(g, R.id.maintext1) + " | reason: "
                    + ((Spinner) g.findViewById(R.id.u1)).getSelectedItem() + " | " + text(g, R.id.exe1));

            Intent notice = new Intent(context, hNoticeView.class)
                    .putExtra("notice_num", "101").putExtra("subject", "휴강 안내")
                    .putExtra("wtime", "2026-12-16 09:00").putExtra("notice_content", "오늘 3교시는 휴강입니다.")
                    .putExtra("gl_name", "자료구조");
            hNoticeView n = Robolectric.buildActivity(hNoticeView.class, notice).setup().get();
            System.out.println("hNoticeView: " + text(n, R.id.nowriter) + " | " + text(n, R.id.notime) + " | " + text(n, R.id.nocontent));
        } finally {
            // Stopping frees port 18080 for the next StubServer.start in this JVM, which would
            // otherwise fail to bind.
            server.stop();
        }
    }

    private static CharSequence text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText();
    }
}
