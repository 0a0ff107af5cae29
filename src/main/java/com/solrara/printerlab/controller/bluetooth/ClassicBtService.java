/*
 * Process-wide singleton that drives one printer link. It owns a BluetoothConnector for connecting
 * and writing, and a BtScanner for discovery. It keeps a single status code from BluetoothStatus
 * and fans every event out to the registered IClassicBtListener objects. The connector reports
 * back through mHandler messages, which are mapped onto status codes. The scanner reports through
 * mScannerCallback. Public calls such as scan, connect and disconnect set the status and notify
 * listeners at once, while later changes arrive asynchronously through those two paths.
 */
package com.solrara.printerlab.controller.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solrara.printerlab.controller.printer.PrinterConst;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * ClassicBtService 클래스<br />
 * 블루투스 관련 동작을 모두 총괄하는 Service.
 *
 */
public class ClassicBtService {
	private static final String TAG = "ClassicBtService";
	private static final boolean DEBUG = true;
	
	private static final String DEVICE_NAME = "device_name";

	private static ClassicBtService mInstance;
	private Context mContext;
	
	private BluetoothConnector mBluetoothConnector;
	private BtScanner mBtScanner;
	private BluetoothDevice mTargetDevice;
	private BluetoothDevice mConnectedDevice;
	
	private String mTargetDeviceAddr;
	private String mTargetDevicePin;
	/**
	 * Holds one of the BluetoothStatus constants. It is written by the public methods, the handler
	 * and the scanner callback, and getStatus returns it as is.
	 */
	private int mStatus;
	
	/**
	 * Duplicates are allowed, so a listener added twice receives each event twice. removeListener
	 * drops only its first occurrence.
	 */
	private ArrayList<IClassicBtListener> mListenerList = new ArrayList<IClassicBtListener>();
	
	
	private ClassicBtService(Context applicationContext) {
		mContext = applicationContext;
		initialize();
	}
	
	
	/**
	 * The context is used only on the first successful call; later calls return the existing
	 * instance whatever they pass. A null context before the instance exists returns null and
	 * creates nothing.
	 */
	public synchronized static ClassicBtService getInstance(Context applicationContext) {
		if (mInstance == null) {
			if (applicationContext == null) {
				return null;
			}

			mInstance = new ClassicBtService(applicationContext);
		}

		return mInstance;
	}
	
	
	/***********************************************************************
	 ***     Callback Functions
	 */
	/**
	 * Device가 발견될때마다 호출됨.
	 */
	private IBtScannerCallback mScannerCallback = new IBtScannerCallback() {
		@Override
		public void onDeviceFound(BluetoothDevice device) {
			notifyScanResult(device);
		}

		@Override
		public void onScanFinished() {
			// A scan that ends while a connection is being made or is already up leaves that
			// status alone. In every other case the status falls back to idle.
			if (mStatus != BluetoothStatus.STATUS_CONNECTED 
					&& mStatus != BluetoothStatus.STATUS_CONNECTING) {
				mStatus = BluetoothStatus.STATUS_IDLE;
				notifyStatus(mStatus, null);
			}
			notifyScanFinished();	// 스캔 종료를 알림.
		}
	};
	
	
	/**
	 * The Handler that gets information back from the BluetoothConnector
	 */
	@SuppressLint("HandlerLeak") private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case PrinterConst.MESSAGE_STATE_CHANGE:
				if (DEBUG) Log.i(TAG, "##### MESSAGE_STATE_CHANGE: " + msg.arg1);
				switch (msg.arg1) {
				case BluetoothConnector.STATE_CONNECTED:
					mStatus = BluetoothStatus.STATUS_CONNECTED;
					Object deviceObj = msg.obj;
					// The status becomes connected even without a device object, but listeners are
					// only told when one is present.
					if (deviceObj != null) {
						mConnectedDevice = (BluetoothDevice)deviceObj;
						notifyStatus(mStatus, (BluetoothDevice)deviceObj);
					}
					if (DEBUG) Log.d(TAG, "##### Connected !!");
					break;
				case BluetoothConnector.STATE_CONNECTING:
					mStatus = BluetoothStatus.STATUS_CONNECTING;
					notifyStatus(mStatus, null);
					if (DEBUG) Log.d(TAG, "##### Connecting...");
					break;
				// Listen and none states leave mStatus unchanged and notify no one.
				case BluetoothConnector.STATE_LISTEN:
				case BluetoothConnector.STATE_NONE:
					if (DEBUG) Log.d(TAG, "##### Idle...");
					break;
				}
				break;
			case PrinterConst.MESSAGE_CONNECTION_LOST:
				mStatus = BluetoothStatus.STATUS_CONNECTION_LOST;
				notifyStatus(mStatus, null);
				if (DEBUG) Log.d(TAG, "##### Connection lost...");
				break;
			case PrinterConst.MESSAGE_UNABLE_CONNECT:
				mStatus = BluetoothStatus.STATUS_CANNOT_CONNECT;
				notifyStatus(mStatus, null);
				if (DEBUG) Log.d(TAG, "##### Unable to connect");
				break;
			}
		}
	};
    
	
	private void notifyStatus(int status, BluetoothDevice device) {
		// Listeners are called in registration order on the current thread. A listener must not
		// add or remove listeners from inside a callback, because ArrayList's iterator would throw
		// ConcurrentModificationException.
		Iterator<IClassicBtListener> iter = mListenerList.iterator();
		while (iter.hasNext()) {
			IClassicBtListener callback = iter.next();
			callback.onStatusChanged(status, device);
		}
	}
	
	private void notifyScanResult(BluetoothDevice device) {
		Iterator<IClassicBtListener> iter = mListenerList.iterator();
		while (iter.hasNext()) {
			IClassicBtListener callback = iter.next();
			callback.onScanResult(device);
		}
	}
	
	private void notifyPrintDone(boolean result) {
		Iterator<IClassicBtListener> iter = mListenerList.iterator();
		while (iter.hasNext()) {
			IClassicBtListener callback = iter.next();
			callback.onPrintDone(result);
		}
	}
	
	private void notifyScanFinished() {
		Iterator<IClassicBtListener> iter = mListenerList.iterator();
		while (iter.hasNext()) {
			IClassicBtListener callback = iter.next();
			callback.onScanFinished();
		}
	}
	
	
	/******************************************************************
	 ***                         Public Methods
	 */
	
	/**
	 * 서비스 초기화<br>
	 * 소켓 속성 설정 및 제반 환경 초기화
	 */
	public void initialize() {
		// Each part is created only once, so calling initialize again only restarts a connector
		// whose state is none and resets the status to idle.
		if (mBluetoothConnector == null) {
      	  	mBluetoothConnector = new BluetoothConnector(mContext, mHandler);
        }
        
        if (mBluetoothConnector != null && mBluetoothConnector.getState() == BluetoothConnector.STATE_NONE) {
            // Start the Bluetooth services
            mBluetoothConnector.start();
        }
        
        if (mBtScanner == null) {
			mBtScanner = new BtScanner(mContext, mScannerCallback);
		}
        
        mStatus = BluetoothStatus.STATUS_IDLE;
	}
	
	
	/**
	 * 서비스 종료
	 */
	public void destroy() {
		if (mBluetoothConnector != null) {
    		mBluetoothConnector.stop();
    	}
		mBluetoothConnector.destroy();
		
		if (mBtScanner != null) {
			mBtScanner.destroy();
		}
		
		mStatus = BluetoothStatus.STATUS_IDLE;
	}
	
	
	/**
	 * 현재 BT 서비스 상태를 리턴
	 */
	public int getStatus() {
		return mStatus;
	}
	
	
	/**
	 * 콜백리스너 등록
	 * @param callback
	 */
	public void setListener(IClassicBtListener callback) {
		mListenerList.add(callback);
	}
	
	/**
	 * 콜백리스너 제거
	 * @param callback
	 */
	public void removeListener(IClassicBtListener callback) {
		mListenerList.remove(callback);
	}
	
	/**
	 * 모든 콜백리스너 제거
	 */
	public void removeListenerAll() {
		mListenerList.clear();
	}
	
	/**
	 * 현재 연결된 device 전달
	 */
	public BluetoothDevice getConnectedDevice() {
		return mConnectedDevice;
	}
	
	
	/**
     * 현재 연결된 블루투스 프린터에 문자열 데이터를 출력함
     * @param data
     */
    public boolean SendDataString(String data) {
    	// Check that we're actually connected before trying anything
        if (mBluetoothConnector.getState() != BluetoothConnector.STATE_CONNECTED) {
            return false;
        }
        
        // The string is encoded with the platform default charset. An empty string writes nothing
        // but still returns true.
        if (data.length() > 0) {
            byte[] buf = data.getBytes();
            mBluetoothConnector.write(buf);
        }
        
        return true;
    }


    /**
     * 프린터에 출력
     * @param data
     */
    public boolean SendDataByte(byte[] data) {
    	// Check that we're actually connected before trying anything
        if (mBluetoothConnector.getState() != BluetoothConnector.STATE_CONNECTED) {
            return false;
        }
        
        mBluetoothConnector.write(data);
        
        return true;
    }
    
    
    /**
     * 스캔 시작
     */
    public void scan() {
    	if (mBtScanner != null) {
    		if (DEBUG) Log.d(TAG, "##### Scan started...");
    		
    		// The target address is cleared before the scan, so BtScanner always receives null
    		// from this path.
    		mTargetDeviceAddr = null;
    		mStatus = BluetoothStatus.STATUS_SCANNING;
    		notifyStatus(mStatus, null);
    		
    		mBtScanner.scan(mTargetDeviceAddr);
    	}
    }
	
	
	/**
	 * 프린터에 접속
	 * @param targetDeviceAddr
	 */
	public void connect(String targetDeviceAddr, String pinCode) {
		mTargetDeviceAddr = targetDeviceAddr;
		mTargetDevicePin = pinCode;
		// A null or empty address does nothing and sends no notification, although the address and
		// pin are still stored above.
		if (mTargetDeviceAddr != null && mTargetDeviceAddr.length() > 0 
				&& mBtScanner != null) {
			
			if (DEBUG) Log.d(TAG, "##### Scan started...");
			mStatus = BluetoothStatus.STATUS_SCANNING;
			notifyStatus(mStatus, null);
			
			BluetoothDevice device = mBluetoothConnector.getDevice(targetDeviceAddr);
			mBluetoothConnector.connect(device, pinCode);
		}
	}
	
	
	/**
	 * 프린터 연결 해제.
	 */
	public void disconnect() {
		mTargetDevice = null;
		mTargetDeviceAddr = null;
		
		if (mBtScanner != null) {
			mBtScanner.stop();
		}
		
		// The idle notification below is sent at once; it does not wait for the connector to
		// report its own state. mConnectedDevice is not cleared here.
		mBluetoothConnector.stop();
		
		// notify disconnected.
		mStatus = BluetoothStatus.STATUS_IDLE;
		notifyStatus(mStatus, null);
	}
	
	
	/******************************************************************
	 ***                         Static Methods
	 */
	
	public static String getDeviceTypeString(int type) {
		String result = "Classic Bluetooth";
		
		// Every branch, including the default, overwrites the initial value. For example,
		// DEVICE_TYPE_LE gives "BLE", and any unlisted value such as DEVICE_TYPE_UNKNOWN gives
		// "Unknown".
		switch (type) {
		case BluetoothDevice.DEVICE_TYPE_CLASSIC:
			result = "Classic Bluetooth";
			break;
		case BluetoothDevice.DEVICE_TYPE_DUAL:
			result = "Classic + BLE";
			break;
		case BluetoothDevice.DEVICE_TYPE_LE:
			result = "BLE";
			break;
		default:
			result = "Unknown";
			break;
		}
		
		return result;
	}
	
}
