/*
 * Runs a background service that starts sticky and subscribes to the service subject of RxBus on
 * an IO thread in onCreate, then unregisters in onDestroy. An event with code 1 calls initialize.
 * Clients in the same process can bind and get the service object itself through LocalBinder.
 */
package com.solrara.printerlab.framework.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.ServiceEvent;

public class PrinterLabService extends Service {
	
	private static final String TAG = PrinterLabService.class.getSimpleName();
	/**
	 * The same id is used for subscribe and unregister, so both must stay equal.
	 */
	private static final String RX_BUS_ID = "PrinterLabService";
	
	public Context mContext;
	
	private final IBinder mBinder = new LocalBinder();
	private final Messenger mMessenger = new Messenger(new IncomingHandler());
	private boolean mAllowRebind = false;
	
	private int mServiceId = -1;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//Will Do Nothing Yet...
		}
		
		// Runs the listener on RxBus's IO thread, so event handling does not run on the main
		// thread.
		RxBus.subscribe(
				RxBus.SUBJECT_SERVICE,
				RX_BUS_ID,
				mRxServiceEventListener,
				RxBus.THREAD_IO);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//Will Do Nothing Yet...
		}
		
		// Removes the subscription so the listener cannot run after the service is destroyed.
		RxBus.unregister(RX_BUS_ID);
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Holds only the startId from the most recent start request.
		mServiceId = startId;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//Will Do Nothing Yet...
		}
		
		// START_STICKY asks Android to recreate the service after the system kills it. The intent
		// may then be null.
		return START_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning false means later binds do not trigger onRebind.
		return mAllowRebind;
	}
	
	/**
	 * Field initializers run during construction, so this listener is set before onCreate passes
	 * it to RxBus.subscribe.
	 */
	private RxBus.EventListener<ServiceEvent> mRxServiceEventListener = event -> {
		
		switch (event.getCode()) {
			case 1:
				initialize();
				break;
			
			default:
				break;
		}
	};

	/**
	 * 서비스를 초기화 한다.
	 */
	private void initialize() {
		
	}
	
	/**
	 * Messenger Handler
	 */
	@SuppressLint("HandlerLeak")
	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					break;
				
				default:
					super.handleMessage(msg);
					break;
			}
		}
	}
	
	/**
	 * Gives bound clients the outer service instance. This works only for clients in the same
	 * process.
	 */
	public class LocalBinder extends Binder {
		public PrinterLabService getService() {
			return PrinterLabService.this;
		}
	}
}
