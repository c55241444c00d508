/*
 * Launches Xidstory_main once and checks the effects of onCreate, namely both xid_menu tables, the
 * saved account in the statics and one advertisement started, and that destroying the activity
 * stops it.
 */
package com.quaranor.cwnu_abookn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

@RunWith(RobolectricTestRunner.class)
public class XidstoryMainTest {
    @Test
    public void launchCreatesTablesLoadsAccountAndAdvertisesUntilDestroyed() {
        Application app = RuntimeEnvironment.getApplication();
        // The account is saved with gubun 1, so studentgubun should read back as 1.
        new XidPreference(app).put_main_value("20231234", "pw", "홍길동", "d1", "1", "컴퓨터공학과", "m1", "mac");
        // xidid is cleared so the later check proves onCreate loaded it rather than an earlier
        // test.
        Xidstory_main.xidid = null;

        ActivityController<Xidstory_main> main = Robolectric.buildActivity(Xidstory_main.class).setup();

        SQLiteDatabase db = app.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // sqlite_master lists the database's tables, so a count of 2 means both exist.
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name in ('xid_log2', 'hnoticedbs1')", null);
        assertEquals(2, c.getCount());
        c.close();
        db.close();
        assertEquals("20231234", Xidstory_main.xidid);
        assertEquals(1, Xidstory_main.studentgubun);

        BluetoothManager bm = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        ShadowBluetoothLeAdvertiser advertiser = shadowOf(bm.getAdapter().getBluetoothLeAdvertiser());
        assertEquals(1, advertiser.getAdvertisementRequestCount());
        main.destroy();
        // The count drops to 0 only if onDestroy stops the advertisement it started.
        assertEquals(0, advertiser.getAdvertisementRequestCount());
    }
}
