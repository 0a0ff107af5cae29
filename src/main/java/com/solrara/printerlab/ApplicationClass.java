/*
 * Sets up app-wide state when the process starts: it stores itself in a static context, creates
 * the singleton managers (database, content, printer, Google service, RSS, weather), restores any
 * saved account name into the Google service manager, and starts crash reporting. The helper
 * methods start, bind, unbind and stop PrinterLabService, and the ServiceConnection keeps the
 * bound flag and service reference in step with the system. onTerminate clears the static context
 * and then tears down the managers through destroyAll.
 */
package com.solrara.printerlab;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.beardedhen.androidbootstrap.TypefaceProvider;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.solrara.printerlab.controller.ContentManager;
import com.solrara.printerlab.controller.GoogleServiceManager;
import com.solrara.printerlab.controller.RssManager;
import com.solrara.printerlab.controller.WeatherContext;
import com.solrara.printerlab.controller.bluetooth.ClassicBtService;
import com.solrara.printerlab.controller.printer.PrinterService;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.framework.service.PrinterLabService;
import com.solrara.printerlab.model.db.DBUtil;

import io.fabric.sdk.android.Fabric;

public class ApplicationClass extends Application
{
	//////////////////////////////////////////////////////////////////////
	// Global Application Resource
	//////////////////////////////////////////////////////////////////////
	public static Context mContext;


	//////////////////////////////////////////////////////////////////////
	// App instances
	//////////////////////////////////////////////////////////////////////
	private DBUtil mDBUtil;
	private ContentManager mContentManager;
	private PrinterService mPrinterService;
	private GoogleServiceManager mGoogleServiceManager;
	private RssManager mRssManager;
	private WeatherContext mWeatherContext;



	//////////////////////////////////////////////////////////////////////
	// Service
	//////////////////////////////////////////////////////////////////////
	private PrinterLabService mService;
	/**
	 * Becomes true only once onServiceConnected delivers the binder, so unbindService skips the
	 * call if binding never completed.
	 */
	private boolean mServiceBound;
	/**
	 * Reflects only which of startService or stopService ran last, not whether the system is
	 * actually running the service.
	 */
	private boolean mServiceAlive;



	/**
	 * Service Connection Interface
	 * - Bind & unbind service
	 */
	private ServiceConnection mConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			// The cast assumes the service returns its LocalBinder, which only holds when it runs
			// in this same process.
			PrinterLabService.LocalBinder binder = (PrinterLabService.LocalBinder) service;
			mService = binder.getService();
			mServiceBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			// Only the flag is cleared; mService keeps its last value.
			mServiceBound = false;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned first so that getContext(), used for WeatherContext below, already returns this
		// Application.
		mContext = this;
		TypefaceProvider.registerDefaultIconSets();
		
		mDBUtil = DBUtil.getInstance(this);
		
		mContentManager = ContentManager.getInstance(this);
		mPrinterService = PrinterService.getInstance(this);

		// Create services manager
		mGoogleServiceManager = GoogleServiceManager.getInstance(this);
		mRssManager = RssManager.getInstance(this);
		mWeatherContext = WeatherContext.getInstance(getContext());
		
		// Get saved account configuration
		PreferenceUtil preUtil = PreferenceUtil.getInstance(this);
		String accountName = preUtil.getAccountName();
		// Null, empty or whitespace-only names skip account restore; getCredential runs before the
		// name is applied.
		if(accountName != null && accountName.trim().length() > 0) {
			mGoogleServiceManager.getCredential();
			mGoogleServiceManager.setSelectedAccountName(accountName);
		}

		// Crash reporting starts only after the managers above are built, and the user fields are
		// set after the kits are registered.
		Fabric.with(this, new Answers(), new Crashlytics());
		setCrashReportSettings();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		// Cleared before destroyAll, so any destroy() that reads ApplicationClass.getContext()
		// gets null.
		mContext = null;
		destroyAll();
	}

	private void setCrashReportSettings() {
		Crashlytics.setUserIdentifier("111111");
		Crashlytics.setUserEmail("crash@reports.example");
		Crashlytics.setUserName("app_fabric");
	}
	
	
	public static Context getContext() { return mContext; }

	
	//////////////////////////////////////////////////////////////////////
	// Application workers
	//////////////////////////////////////////////////////////////////////
	/**
	 * destroy all app resource.
	 */
	public void destroyAll()
	{
        // Looked up here rather than stored and null-checked; the other managers are used directly
        // because onCreate always assigned them.
        ClassicBtService btService = ClassicBtService.getInstance(this);
        if( btService != null ) btService.destroy();
		mContentManager.destroy();
        mPrinterService.destroy();
        mGoogleServiceManager.destroy();
        mRssManager.destroy();
	}
	
	
	//////////////////////////////////////////////////////////////////////
	// Service helper methods
	//////////////////////////////////////////////////////////////////////
	public void startService(boolean doBind)
	{
		Intent intent = new Intent(this, PrinterLabService.class);
		// Starting before binding keeps the service running after an unbind until stopService is
		// called.
		startService(intent);
		if(doBind) {
			bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		}
		// Set even when doBind is false, since the service was started either way.
		mServiceAlive = true;
	}
	
	public void unbindService()
	{
		if(mServiceBound) {
			unbindService(mConnection);
			// Reset here because Android does not call onServiceDisconnected for a deliberate
			// unbind.
			mServiceBound = false;
		}
	}

	public void stopService()
	{
		Intent intent = new Intent(this, PrinterLabService.class);
		// A service that is still bound keeps running until it is also unbound.
		stopService(intent);				
		mServiceAlive = false;
	}
	
	public boolean isServiceBound() { return mServiceBound; }
	public boolean isServiceAlive() { return mServiceAlive; }
}
