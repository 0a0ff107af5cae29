/*
 * Gives every activity shared behaviour: onCreate colours the status bar and subscribes to the UI
 * bus under a per-instance key that onDestroy unregisters, and bus events with code 1 become
 * indefinite snackbars. Subclasses call setActivity once their layout is inflated, so that the
 * loading overlay, its progress view and the fab are looked up. setLoading then toggles them and
 * records the state that isLoading reads. Snackbars, short toasts and analytics content-view
 * reports are also offered here.
 */
package com.solrara.printerlab.ui.activity.base;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.solrara.printerlab.R;
import com.solrara.printerlab.constants.ActivityConst;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.UiEvent;
import com.rey.material.widget.ProgressView;

import java.util.Random;

/**
 * The BaseActivity that contains common methods and calls
 */
public class BaseActivity extends AppCompatActivity implements ActivityConst {
	/**
	 * Prefix of the bus key; onCreate appends a random suffix so each live instance has its own
	 * subscription.
	 */
	private static final String RX_BUS_ID = "BaseActivity";

	private LinearLayout mLayoutLoading;
	private ProgressView mProgressView;
	private FloatingActionButton mFab;

	private BaseActivity mActivityInstance;
	private Snackbar mSnackBar;

	private boolean mIsHomeActivity;

	/**
	 * Runs for each event on the UI bus, on the main thread as requested at subscribe time. Only
	 * code 1 with a non-null object acts, and that object is cast to String, so any other type
	 * throws ClassCastException.
	 */
	private RxBus.EventListener<UiEvent> mRxBusEventListener = event -> {
		switch(event.getCode()) {
			case 1:
				Object obj = event.getObject();
				if(obj != null) {
					showSnackBar(null, (String)obj, Snackbar.LENGTH_INDEFINITE);
				}
				break;
		}
	};
	
	/**
	 * Stays false until setLoading runs with the overlay found, since setLoading changes nothing
	 * otherwise.
	 */
	private boolean mIsLoading;
	private String mTagNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			// Let the window draw the status bar background itself
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		// setStatusBarColor exists only from API 21.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
		}

		// Example: nextInt returning -42 gives the key BaseActivity_42, and onDestroy rebuilds the
		// same key from this field.
		mTagNum = "_" + Math.abs(new Random().nextInt());
		RxBus.subscribe(RxBus.SUBJECT_UI, RX_BUS_ID + mTagNum, mRxBusEventListener, RxBus.THREAD_MAIN);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@Override
	protected void onDestroy() {
		RxBus.unregister(RX_BUS_ID + mTagNum);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void setInitView() {
	}
	
	/**
	 * Must run after the subclass sets its content view, or the lookups return null and setLoading
	 * does nothing.
	 */
	protected void setActivity(BaseActivity instance) {
		mActivityInstance = instance;

		mLayoutLoading = mActivityInstance.findViewById(R.id.layout_loading);
		mProgressView = mActivityInstance.findViewById(R.id.progress_loading);
		mFab = mActivityInstance.findViewById(R.id.fab);
	}
	
	/**
	 * Looks up no views, so setLoading stays inert unless setActivity also runs.
	 */
	protected void setMainMenuActivity(BaseActivity instance, boolean isHome) {
		mIsHomeActivity = isHome;
		mActivityInstance = instance;
	}

	protected void reportTrackingEvent(String contentName, String contentType, String contentId) {
		Answers.getInstance().logContentView(new ContentViewEvent()
				.putContentName(contentName)
				.putContentType(contentType)
				.putContentId(contentId));
	}

	/* To show a SnackBar view with an OK action */
	public void showSnackBar(View parentView, String msg, int period) {
		// Hides any snackbar still showing so only the latest message stays on screen.
		dismissSnackBar();

		View parent = parentView;
		if(parentView == null) {
			parent = getWindow().getDecorView().getRootView();
		}

		mSnackBar = Snackbar.make(parent, msg, period);
		mSnackBar.getView().setBackgroundColor(getResources().getColor(R.color.base6));		// Set background color
		((TextView)mSnackBar.getView().findViewById(R.id.snackbar_text)).setTextColor(getResources().getColor(R.color.base1));
		// Indefinite snackbars from the bus never time out, so this OK action is their way to
		// close.
		mSnackBar.setAction(getString(R.string.ok), view -> dismissSnackBar());
		mSnackBar.show();
	}
	
	protected void dismissSnackBar() {
		if(mSnackBar != null && mSnackBar.isShown()) {
			mSnackBar.dismiss();
		}
	}

	/* To show Short-time Toast view */
	protected void showToast(String msg) {
		if(msg != null && msg.length() > 0) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Expects progress_loading to exist whenever layout_loading does; the fab is optional.
	 */
	public void setLoading(boolean isShow) {
		if(mLayoutLoading != null) {
			if(isShow) {
				mLayoutLoading.setVisibility(View.VISIBLE);
				mProgressView.start();
				if(mFab != null) mFab.setEnabled(false);
				mIsLoading = true;
			} else {
				mLayoutLoading.setVisibility(View.GONE);
				mProgressView.stop();
				if(mFab != null) mFab.setEnabled(true);
				mIsLoading = false;
			}
		}
	}
	
	public boolean isLoading() {
		return mIsLoading;
	}
}
