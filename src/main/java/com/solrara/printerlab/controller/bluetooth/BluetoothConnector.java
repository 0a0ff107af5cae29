package com.solrara.printerlab.controller.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.solrara.printerlab.controller.printer.PrinterConst;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Holds one RFCOMM serial-port link to a printer. Connecting runs on a connect thread, and a live
 * link is watched by a connected thread that reads the input stream. State changes and failures
 * go to the handler with PrinterConst's message codes.
 */
public class BluetoothConnector {
	private static final String TAG = "BluetoothConnector";

	// Serial port profile
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// States, read by ClassicBtService's handler as arg1 of MESSAGE_STATE_CHANGE
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private Handler mHandler;
	private BluetoothAdapter mAdapter;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	private int mState;

	public BluetoothConnector(Context context, Handler handler) {
		mHandler = handler;
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mState = STATE_NONE;
	}

	public static BtAdapterStatus checkBluetoothStatus() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return BtAdapterStatus.BT_NOT_SUPPORTED;
		}
		if (!adapter.isEnabled()) {
			return BtAdapterStatus.BT_TURN_OFF;
		}
		return BtAdapterStatus.BT_AVAILABLE;
	}

	public synchronized int getState() {
		return mState;
	}

	private synchronized void setState(int state, BluetoothDevice device) {
		mState = state;
		mHandler.obtainMessage(PrinterConst.MESSAGE_STATE_CHANGE, state, -1, device).sendToTarget();
	}

	/**
	 * Drops any link and waits for a connect request.
	 */
	public synchronized void start() {
		cancelThreads();
		setState(STATE_LISTEN, null);
	}

	public synchronized void stop() {
		// A live link ended here is reported as lost too: the screen turns back to Scan only on
		// that message.
		if (mConnectedThread != null) {
			mHandler.obtainMessage(PrinterConst.MESSAGE_CONNECTION_LOST).sendToTarget();
		}
		cancelThreads();
		setState(STATE_NONE, null);
	}

	public void destroy() {
		stop();
	}

	public BluetoothDevice getDevice(String address) {
		if (mAdapter == null) {
			return null;
		}
		return mAdapter.getRemoteDevice(address);
	}

	/**
	 * Connects to the device. A device not yet bonded is paired first with the PIN.
	 */
	public synchronized void connect(BluetoothDevice device, String pin) {
		cancelThreads();

		mConnectThread = new ConnectThread(device, pin);
		mConnectThread.start();
		setState(STATE_CONNECTING, null);
	}

	/**
	 * Writes on the caller's thread. Nothing is sent unless connected.
	 */
	public void write(byte[] out) {
		ConnectedThread r;
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			r = mConnectedThread;
		}
		r.write(out);
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		mConnectThread = null;

		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
		setState(STATE_CONNECTED, device);
	}

	private void cancelThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	private synchronized void connectionFailed(ConnectThread thread) {
		// A connect that was cancelled is not reported.
		if (thread != mConnectThread) {
			return;
		}
		mHandler.obtainMessage(PrinterConst.MESSAGE_UNABLE_CONNECT).sendToTarget();
		start();
	}

	private synchronized void connectionLost(ConnectedThread thread) {
		if (thread != mConnectedThread) {
			return;
		}
		mHandler.obtainMessage(PrinterConst.MESSAGE_CONNECTION_LOST).sendToTarget();
		start();
	}


	private class ConnectThread extends Thread {
		private final BluetoothDevice mmDevice;
		private final String mmPin;
		private BluetoothSocket mmSocket;

		ConnectThread(BluetoothDevice device, String pin) {
			mmDevice = device;
			mmPin = pin;
		}

		@Override
		public void run() {
			try {
				if (mAdapter != null) {
					mAdapter.cancelDiscovery();
				}

				if (mmDevice.getBondState() != BluetoothDevice.BOND_BONDED
						&& mmPin != null && mmPin.length() > 0) {
					mmDevice.setPin(mmPin.getBytes());
					mmDevice.createBond();
				}

				BluetoothSocket socket = mmDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				synchronized (BluetoothConnector.this) {
					mmSocket = socket;
				}
				socket.connect();
			} catch (IOException | RuntimeException e) {
				Log.e(TAG, "connect failed", e);
				close();
				connectionFailed(this);
				return;
			}

			synchronized (BluetoothConnector.this) {
				if (this != mConnectThread) {
					close();
					return;
				}
				connected(mmSocket, mmDevice);
			}
		}

		void cancel() {
			close();
		}

		private void close() {
			BluetoothSocket socket;
			synchronized (BluetoothConnector.this) {
				socket = mmSocket;
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					Log.e(TAG, "close failed", e);
				}
			}
		}
	}


	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private InputStream mmInStream;
		private OutputStream mmOutStream;

		ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			try {
				mmInStream = socket.getInputStream();
				mmOutStream = socket.getOutputStream();
			} catch (IOException e) {
				Log.e(TAG, "no socket streams", e);
			}
		}

		@Override
		public void run() {
			byte[] buffer = new byte[256];
			try {
				// The printer sends next to nothing; reading only tells when the link ends.
				while (mmInStream.read(buffer) >= 0) {
				}
			} catch (IOException | RuntimeException e) {
				Log.d(TAG, "link ended: " + e);
			}
			connectionLost(this);
		}

		void write(byte[] buffer) {
			try {
				mmOutStream.write(buffer);
				mmOutStream.flush();
			} catch (IOException | RuntimeException e) {
				Log.e(TAG, "write failed", e);
			}
		}

		void cancel() {
			// The interrupt ends a read that a closed socket does not wake.
			interrupt();
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
		}
	}
}
