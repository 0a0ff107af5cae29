/*
 * Wraps one BluetoothDevice and renders it as a two-line text label. The first line is the name
 * plus a paired marker, and the second is the hardware address.
 */
package com.solrara.printerlab.controller.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BtDevice {
	private BluetoothDevice device;	
	
	public BtDevice(BluetoothDevice _btDevice) {
		device = _btDevice;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}
	
	@Override
	public String toString() {
		// Example: a bonded device named Printer at AA:BB:CC:DD:EE:FF gives "Printer
		// (Paired)\nAA:BB:CC:DD:EE:FF". A null or empty name is shown as "-----", and a null
		// device gives "Null".
		String result = "Null";
		
		if (device != null) {
			StringBuilder sb = new StringBuilder();
			if (device.getName() != null && device.getName().length() > 0) {
				sb.append(device.getName());
			} else {
				sb.append("-----");
			}
			if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
				sb.append(" (").append("Paired").append(")\n");
			} else {
				sb.append("\n");
			}
			
			sb.append(device.getAddress());
			
			result = sb.toString();
		}
		
		return result;
	}

}
