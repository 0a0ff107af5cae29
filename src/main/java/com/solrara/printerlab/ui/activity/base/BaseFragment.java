package com.solrara.printerlab.ui.activity.base;

import android.support.v4.app.Fragment;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

/**
 * The BaseFragment that contains the calls common to the tab fragments. The presenters call
 * setInitView from attachFragment.
 */
public class BaseFragment extends Fragment {

	public void setInitView() {
	}

	public void onBackPressed() {
	}

	protected void reportTrackingEvent(String contentName, String contentType, String contentId) {
		Answers.getInstance().logContentView(new ContentViewEvent()
				.putContentName(contentName)
				.putContentType(contentType)
				.putContentId(contentId));
	}
}
