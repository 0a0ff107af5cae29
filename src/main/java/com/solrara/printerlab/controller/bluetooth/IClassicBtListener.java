/*
 * Events that ClassicBtService sends to every registered listener: status changes, print results,
 * found devices and scan completion.
 */
package com.solrara.printerlab.controller.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface IClassicBtListener {
	public void onStatusChanged(int status, BluetoothDevice device);
	public void onPrintDone(boolean success);
	public void onScanResult(BluetoothDevice device);
	public void onScanFinished();
}
