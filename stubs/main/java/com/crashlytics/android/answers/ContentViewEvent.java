// Stand-in for Crashlytics' com.crashlytics.android.answers.ContentViewEvent: the content-view
// event the app builds for Answers.logContentView.
package com.crashlytics.android.answers;

public class ContentViewEvent {

	String mContentName;
	String mContentType;
	String mContentId;

	public ContentViewEvent putContentName(String contentName) {
		mContentName = contentName;
		return this;
	}

	public ContentViewEvent putContentType(String contentType) {
		mContentType = contentType;
		return this;
	}

	public ContentViewEvent putContentId(String contentId) {
		mContentId = contentId;
		return this;
	}
}
