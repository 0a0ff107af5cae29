/*
 * Runs classic Bluetooth discovery on the default adapter and reports its results through an
 * IBtScannerCallback. The constructor registers a broadcast receiver. scan restarts discovery and
 * arms a one-shot timer that cancels it after PrinterConst.SCAN_TIME. The receiver forwards each
 * found device and the discovery-finished event to the callback. stop cancels both discovery and
 * the timer, and destroy also unregisters the receiver, so destroy must be the last call on an
 * instance.
 */
package com.solrara.printerlab.controller.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.solrara.printerlab.controller.printer.PrinterConst;

import java.util.Timer;
import java.util.TimerTask;

public class BtScanner {
	private static final String TAG = "BtScanner";
	
	private Context mContext;
	private BluetoothAdapter mBtAdapter;
	private IBtScannerCallback mScanCallback;
	private Timer mScanTimer;
	
	private String mTargetDeviceAddr;
	
	/**
	 * Constructor
	 */
	public BtScanner(Context c, IBtScannerCallback callback) {
		mContext = c;
		mScanCallback = callback;
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);	        
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// The receiver stays registered from here until destroy. Every BtScanner therefore has to
		// be destroyed to release it.
		mContext.registerReceiver(mReceiver, filter);
	}
	
	/**
	 * 스캔 시작
	 */
	public void scan(final String targetAddress) {
		mTargetDeviceAddr = targetAddress;
		doDiscovery();
		// Discovery starts before the timer is armed. Calling scan again restarts both, so the
		// time limit counts from the latest call.
		startScanTimer();
	}
	
	
	/**
	 * 스캔 종료
	 */
	public void stop() {
		stopDiscovery();
		stopScanTimer();
	}
	
	
	/**
	 * 객체 종료
	 */
	public void destroy() {
		stop();
		
		// unregisterReceiver throws if the receiver is no longer registered, for example on a
		// second destroy. That exception is caught and only printed.
		try {
	        mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
	        e.printStackTrace();
        }
	}
	

	/**
	 * scan을 시작한다. 
	 */
	private void doDiscovery() {
		Log.d(TAG, "doDiscovery()");
		
		// 이미 동작중이라면 종료
		stopDiscovery();

		// Request discover from BluetoothAdapter
		if (mBtAdapter != null) {
			mBtAdapter.startDiscovery();
		}
	}
	
	
	/**
	 * scan을 종료.
	 */
	private void stopDiscovery() {
		// 기존 검색 동작 모두 cancel
		if (mBtAdapter != null && mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
	}
	
	
	/**
	 * scan 타이머 시작
	 */
	private void startScanTimer() {
		stopScanTimer();
		
		// A cancelled Timer cannot schedule again, so each scan gets a fresh one. stopScanTimer
		// runs first so that at most one stop task is ever pending.
		mScanTimer = new Timer();
		// Discovery is cancelled after SCAN_TIME (5 s). Cancelling normally still broadcasts
		// ACTION_DISCOVERY_FINISHED, so onScanFinished fires.
		mScanTimer.schedule(getScanTimerTask(), PrinterConst.SCAN_TIME);
	}
	
	
	/**
	 * scan 타이머 종료
	 */
	private void stopScanTimer() {
		if (mScanTimer != null) {
			mScanTimer.cancel();
		}
		
		mScanTimer = null;
	}
	
	
	/**
	 * 타이머 리스너 설정
	 */
	private TimerTask getScanTimerTask() {
		return new TimerTask() {
			@Override
            public void run() {
				// Runs on the Timer's own background thread, not on the thread that called scan.
				stopDiscovery();
            }
		};
	}
	
	
	/**
	 * device가 발견되거나 검색이 종료되면 호출됨
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
	            
			// 장치 검색 발견, 검색 프로세스 완료 시 
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				
				// Bonded devices are reported as well; the bond state only changes the log line.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					Log.d(TAG, "##### device found = " + device.getName() + ", " + device.getAddress());
				} else {
					Log.d(TAG, "##### device found (Bonded) = " + device.getName() + ", " + device.getAddress());
				}
				
				// No filtering by address and no de-duplication happens here, so every
				// ACTION_FOUND broadcast reaches the callback.
				mScanCallback.onDeviceFound(device);
	            
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				Log.d(TAG, "##### Scan finished...");
				mScanCallback.onScanFinished();	// inform scan-finished.
			}
		}
	};
	
}
