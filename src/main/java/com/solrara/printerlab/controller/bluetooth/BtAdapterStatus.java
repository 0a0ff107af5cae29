/*
 * Three coarse states of the phone's Bluetooth adapter: absent, switched off, or ready for use.
 */
package com.solrara.printerlab.controller.bluetooth;

public enum BtAdapterStatus {
	BT_NOT_SUPPORTED,
	BT_TURN_OFF,
	BT_AVAILABLE,
}
