/*
 * Sets RssBrowserActivity's web view and FAB fields from views found under the source view,
 * failing with the field name if either id is absent or has the wrong type. Neither view gets a
 * listener, so unbind() only has to null the two fields.
 */
package com.solrara.printerlab.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrara.printerlab.R;

/**
 * Binds RssBrowserActivity's web view and FAB from the given source view. unbind() clears them,
 * and only once.
 */
public class RssBrowserActivity_ViewBinding implements Unbinder {
  private RssBrowserActivity target;

  @UiThread
  public RssBrowserActivity_ViewBinding(RssBrowserActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RssBrowserActivity target = this.target;
    // The first unbind() nulls target, so any later call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mFab = null;
  }
}
