/*
 * Keeps the attached Context as the only attachment state: each attach method stores it, ignoring
 * any fragment argument, and each detach method clears it. isViewAttached tests it for null, and
 * checkViewAttached turns a missing context into MvpViewNotAttachedException for callers that need
 * one.
 */
package com.solrara.printerlab.ui.activity.base;

import android.content.Context;
import android.support.v4.app.Fragment;

public class BasePresenter implements Presenter {
	private Context mContext;

	public BasePresenter() { }
	
	public void attachView(Context context) {
		mContext = context;
	}
	
	public void attachFragment(Context context, Fragment fragment) {
		mContext = context;
	}
	
	public void attachFragment(Context context, BaseFragment fragment) {
		mContext = context;
	}

	public void detachView() {
		mContext = null;
	}
	
	public void detachFragment() {
		mContext = null;
	}

	public boolean isViewAttached() {
		return mContext != null;
	}

	public void checkViewAttached() {
		if (!isViewAttached()) {
			throw new MvpViewNotAttachedException();
		}
	}

	public Context getContext() {
		return mContext;
	}
	
	public static class MvpViewNotAttachedException extends RuntimeException {
		public MvpViewNotAttachedException() {
			super("Please call Presenter.attachView(ViewInterface) before requesting data to the Presenter");
		}
	}
}
