/*
 * Contract for binding a presenter to a Context and releasing it.
 */
package com.solrara.printerlab.ui.activity.base;

import android.content.Context;

public interface Presenter{
    void attachView(Context context);
	void detachView();
}
