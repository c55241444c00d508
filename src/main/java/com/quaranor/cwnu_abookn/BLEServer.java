/*
 * Keeps the GATT server it was built for but overrides no callback, so every GATT event falls to
 * the base class's empty handlers.
 */
package com.quaranor.cwnu_abookn;

import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;

/** The callback of the GATT server that XidAdvertise opens. */
public class BLEServer extends BluetoothGattServerCallback {
    private final BluetoothGattServer gattServer;

    public BLEServer(BluetoothGattServer gattServer) {
        this.gattServer = gattServer;
    }
}
