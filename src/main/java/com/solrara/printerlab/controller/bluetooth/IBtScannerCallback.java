/*
 * Receives each device BtScanner discovers and the end of each discovery run.
 */
package com.solrara.printerlab.controller.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface IBtScannerCallback {
	public void onDeviceFound(BluetoothDevice device);
	public void onScanFinished();
}
