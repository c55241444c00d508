/*
 * Starts and stops a connectable Bluetooth LE advertisement alongside a GATT server that offers
 * one read/write characteristic. startAdvertise opens the server, registers the service, turns
 * sgubun into two 16-bit values and builds a 23-byte manufacturer payload whose 16-byte identifier
 * comes from ksac.sencrypt. The object is itself the advertise callback, and the gattServer and
 * advertiser fields carry state from startAdvertise to stopAdvertise, which must run on the same
 * instance.
 */
package com.quaranor.cwnu_abookn;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class XidAdvertise extends AdvertiseCallback {
    private BluetoothGattServer gattServer;
    private BluetoothLeAdvertiser advertiser;

    /**
     * The service UUID is both registered on the GATT server by setUuid and put into advertisement
     * data by makeAdvertiseData; the second UUID names the one characteristic.
     */
    private static final String SERVICE_UUID_YOU_CAN_CHANGE = "12345678-9012-3456-7890-123456789012";
    private static final String CHAR_UUID_YOU_CAN_CHANGE = "12345678-9012-3456-7890-123456789013";

    private static final boolean CONNECTABLE = true;
    private static final int TIMEOUT = 0;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startAdvertise(Context c, String studentnumber, String sgubun){
        BluetoothManager bluetoothmanager = (BluetoothManager)c.getSystemService(Context.BLUETOOTH_SERVICE);
        advertiser = getAdvertiser(bluetoothmanager.getAdapter());
        if(advertiser == null){
            return; // Bluetooth is off or the device can't advertise over LE
        }

        // The GATT server must be open before setUuid, which adds its service to gattServer.
        gattServer = getGattServer(c, bluetoothmanager);

        setUuid();

        // Left-pads sgubun with zeros to 8 characters, e.g. "1" becomes "00000001"; a string of 8
        // or more characters is left as is.
        String zeros = "";
        for ( int i  = sgubun.length(); i < 8; i++){
            zeros = zeros + "0";
        }
        String paddedSgubun = zeros + sgubun;

        // The first four characters become major and the next four minor, so "00000001" gives
        // major 0 and minor 1; each is at most 9999, which fits in a short.
        int iBeaconMajor = Integer.parseInt(paddedSgubun.substring(0, 4));
        int iBeaconMinor = Integer.parseInt(paddedSgubun.substring(4, 8));

        AdvertiseSettings setting = makeAdvertiseSetting();
        AdvertiseData data = createIBeaconAdvertiseData((short)iBeaconMajor, (short)iBeaconMinor, (byte)0x03, studentnumber, sgubun);
        // Passing this as the callback ties the advertisement to this object, which stopAdvertise
        // later hands to stopAdvertising.
        advertiser.startAdvertising(setting, data, this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stopAdvertise(){

        // Each resource is released and its field cleared, so calling stopAdvertise again, or
        // before a successful start, does nothing.
        if(gattServer != null){
            gattServer.clearServices();
            gattServer.close();
            gattServer = null;
        }

        if(advertiser != null){
            advertiser.stopAdvertising(this);
            advertiser = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private BluetoothLeAdvertiser getAdvertiser(BluetoothAdapter mBluetoothAdapter) {
        return mBluetoothAdapter.getBluetoothLeAdvertiser();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothGattServer getGattServer(Context c, BluetoothManager mBluetoothManager) {
        return mBluetoothManager.openGattServer(c, new BLEServer(gattServer));
    }

    private void setUuid(){
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString(SERVICE_UUID_YOU_CAN_CHANGE),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);

        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                UUID.fromString(CHAR_UUID_YOU_CAN_CHANGE),
                BluetoothGattCharacteristic.PROPERTY_READ |
                        BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE |
                        BluetoothGattCharacteristic.PERMISSION_READ);

        service.addCharacteristic(characteristic);
        gattServer.addService(service);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private AdvertiseSettings makeAdvertiseSetting(){
        AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder();
        settingsBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        settingsBuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        settingsBuilder.setConnectable(CONNECTABLE);
        settingsBuilder.setTimeout(TIMEOUT);
        return settingsBuilder.build();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private AdvertiseData makeAdvertiseData(String studentnumber) {
        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
        dataBuilder.addServiceUuid(new ParcelUuid(UUID.fromString(SERVICE_UUID_YOU_CAN_CHANGE)));
        return dataBuilder.build();
    }

    public static AdvertiseData createIBeaconAdvertiseData(short major, short minor, byte calTxPower, String studentnumber, String sgubun)
    {

        kisa ksac = new kisa();
        String studentkind = "";

        try {
            // The input is sgubun and studentnumber joined by a colon; if the encoding exception
            // is caught, studentkind stays empty and the padding below still applies.
            studentkind = ksac.sencrypt(sgubun+":"+studentnumber);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Pads the result with '0' to 32 characters; a longer result is cut to its first 32 by the
        // substrings below.
        if (studentkind.length() < 32){
            for(int i = studentkind.length() ; i < 32 ; i++){
                studentkind = studentkind + "0";
            }
        }

        // Inserts hyphens in the 8-4-4-4-12 layout that UUID.fromString needs; a character that is
        // not a hex digit makes fromString throw IllegalArgumentException.
        studentkind = studentkind.substring(0, 8) + "-" + studentkind.substring(8, 12) + "-" + studentkind.substring(12, 16) + "-" + studentkind.substring(16, 20) + "-" + studentkind.substring(20, 32);

        UUID uuid = UUID.fromString(studentkind);

        // 2 header bytes + 16 UUID bytes + 2 major + 2 minor + 1 power = 23, so the puts below
        // fill the array exactly.
        byte[] uuidBytes = new byte[23];

        ByteBuffer byteBuffer = ByteBuffer.wrap(uuidBytes);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        byteBuffer.put((byte) 0x02); //Data type: iBeacon
        byteBuffer.put((byte) 0x15); //Data length: 21 bytes = 16 Proximity UUID + 2 Major + 2 Minor + 1 Signal Power

        byteBuffer.putLong(uuid.getMostSignificantBits());
        byteBuffer.putLong(uuid.getLeastSignificantBits());

        byteBuffer.putShort(major);
        byteBuffer.putShort(minor);

        byteBuffer.put(calTxPower); // Reference TX Power (Calibrated RSSI @ 1m)

        AdvertiseData.Builder adBuilder = new AdvertiseData.Builder();
        // The whole 23-byte array goes in as manufacturer-specific data under the id 76; no
        // service UUID is added to this advertisement.
        adBuilder.addManufacturerData(76, uuidBytes);

        return adBuilder.build();
    }
}
