/*
 * Binds one button. The constructor looks up the calendar button, stores it in the fragment, and
 * forwards its debounced clicks to onClickView. unbind clears the field and the listener, then
 * throws if called a second time.
 */
package com.solrara.printerlab.ui.fragment.maintab.temp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.solrara.printerlab.R;

/**
 * Binds MainScheduleFragment's calendar button from the given source view, and its click to
 * onClickView. unbind() reverses this, and only once.
 */
public class MainScheduleFragment_ViewBinding implements Unbinder {
  private MainScheduleFragment target;

  private View buttonCalendarView;

  @UiThread
  public MainScheduleFragment_ViewBinding(final MainScheduleFragment target, View source) {
    this.target = target;

    View view;
    // A layout without button_calendar makes this throw. The description names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.button_calendar, "field 'mButtonCalendarPrint' and method 'onClickView'");
    target.mButtonCalendarPrint = Utils.castView(view, R.id.button_calendar, "field 'mButtonCalendarPrint'", BootstrapButton.class);
    buttonCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainScheduleFragment target = this.target;
    // target is nulled right after this check, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonCalendarPrint = null;

    // The listener captures the fragment, so it is removed before the view reference is dropped.
    buttonCalendarView.setOnClickListener(null);
    buttonCalendarView = null;
  }
}
