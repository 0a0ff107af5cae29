/*
 * Sets a MainActivity's view fields from views found under one source view, and later clears them
 * through unbind(). The scan button is looked up once and used twice: it is cast into
 * target.mButtonScan and also kept in buttonScanView as the click source. The other two fields get
 * views only and no listeners. Lookups fail at once, naming the field, if an id is missing or the
 * view has the wrong type.
 */
package com.solrara.printerlab.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.solrara.printerlab.R;

/**
 * Binds MainActivity's scan button, device info text and FAB from the given source view, and the
 * scan button's click to onClickView. unbind() reverses this, and only once.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept apart from the target field so unbind() can still detach the listener after
   * target.mButtonScan is nulled.
   */
  private View buttonScanView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_scan, "field 'mButtonScan' and method 'onClickView'");
    target.mButtonScan = Utils.castView(view, R.id.button_scan, "field 'mButtonScan'", BootstrapButton.class);
    buttonScanView = view;
    // Clicks pass through the library's debouncing listener, which hands the clicked view on to
    // onClickView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.mTextDeviceInfo = Utils.findRequiredViewAsType(source, R.id.text_device_info, "field 'mTextDeviceInfo'", TextView.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is nulled on the first call, so a second unbind() throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonScan = null;
    target.mTextDeviceInfo = null;
    target.mFab = null;

    // Removing the listener drops the inner class's reference to the activity held by the button.
    buttonScanView.setOnClickListener(null);
    buttonScanView = null;
  }
}
