/*
 * Reads the last advertisement from Robolectric's shadow advertiser to check the frame that
 * XidAdvertise builds, and checks that with Bluetooth off it starts nothing.
 */
package com.quaranor.cwnu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class XidAdvertiseTest {
    @Test
    public void advertisesIBeaconOfTheStudent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new XidAdvertise().startAdvertise(app, "20231234", "12345678");

        BluetoothManager bm = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        byte[] data = shadowOf(bm.getAdapter().getBluetoothLeAdvertiser()).getLastAdvertisingData()
                .getManufacturerSpecificData().get(76);
        // After the 0x02, 0x15 prefix come 0x15 = 21 bytes: a 16-byte UUID, two shorts and one
        // byte.
        ByteBuffer b = ByteBuffer.wrap(data);
        assertEquals(0x02, b.get());
        assertEquals(0x15, b.get());
        String uuid = String.format("%016x%016x", b.getLong(), b.getLong());
        // The UUID is the first 32 hex digits of kisa's encryption of the second argument, a colon
        // and the first, which can be predicted because kisa's output never varies for one text.
        assertEquals(new kisa().sencrypt("12345678:20231234").substring(0, 32), uuid);
        // The two shorts are the second argument's halves, 12345678 giving 1234 and 5678.
        assertEquals(1234, b.getShort());
        assertEquals(5678, b.getShort());
        assertEquals(3, b.get());
    }

    @Test
    public void bluetoothOffStartsNothingAndDoesNotCrash() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        XidAdvertise advertise = new XidAdvertise();

        advertise.startAdvertise(app, "20231234", "12345678");
        advertise.stopAdvertise();
        // The shadow gives no advertiser when Bluetooth is off, and neither call before may throw.
        assertNull(adapter.getBluetoothLeAdvertiser());
    }
}
