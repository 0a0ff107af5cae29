package com.solrara.printerlab.controller.bluetooth;

/**
 * Status codes that ClassicBtService stores in mStatus and passes to
 * IClassicBtListener.onStatusChanged.
 */
public class BluetoothStatus {
	public static final int STATUS_IDLE 			= 1;	// Idle
	public static final int STATUS_SCANNING			= 2;	// Scanning
	public static final int STATUS_CONNECTING 		= 3;	// Now connecting
	public static final int STATUS_CONNECTED		= 4;	// Specified printer is already connected.
	public static final int STATUS_CANNOT_CONNECT	= 5;	// Unable to connect the printer
	public static final int STATUS_CONNECTION_LOST	= 6;	// Connection lost.
}
