/*
 * Sets MainTimelineFragment's list, print button and empty layout fields and hooks two click
 * listeners to views under the source view. The print button is looked up once, then stored both
 * in the fragment and in buttonPrintView. The delete-all button has no fragment field and is
 * reachable only through buttonDeleteAllView. unbind() nulls the three fields before it detaches
 * both listeners through the kept views.
 */
package com.solrara.printerlab.ui.fragment.maintab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.solrara.printerlab.R;

/**
 * Binds MainTimelineFragment's feed list, print button and empty layout from the given source
 * view, and the print and delete-all clicks to onClickView. unbind() reverses this, and only once.
 */
public class MainTimelineFragment_ViewBinding implements Unbinder {
  private MainTimelineFragment target;

  /**
   * Held so unbind() can detach the listeners after the fragment's own fields are gone.
   */
  private View buttonPrintView;
  private View buttonDeleteAllView;

  @UiThread
  public MainTimelineFragment_ViewBinding(final MainTimelineFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerTimeline = Utils.findRequiredViewAsType(source, R.id.recycler_timeline, "field 'mRecyclerTimeline'", RecyclerView.class);
    // The error text names both the field and the method, as this one view feeds both.
    view = Utils.findRequiredView(source, R.id.button_print, "field 'mButtonPrint' and method 'onClickView'");
    target.mButtonPrint = Utils.castView(view, R.id.button_print, "field 'mButtonPrint'", BootstrapButton.class);
    buttonPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.mLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'mLayoutEmpty'", LinearLayout.class);
    // Only a listener is bound here, so a missing button_delete_all fails at this line with the
    // method name.
    view = Utils.findRequiredView(source, R.id.button_delete_all, "method 'onClickView'");
    buttonDeleteAllView = view;
    // Print and delete-all both end in onClickView, which has to tell them apart by the clicked
    // view.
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
    MainTimelineFragment target = this.target;
    // A second unbind() throws here, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerTimeline = null;
    target.mButtonPrint = null;
    target.mLayoutEmpty = null;

    // Both listeners are removed through the kept views, which lets go of the click lambdas' hold
    // on the fragment.
    buttonPrintView.setOnClickListener(null);
    buttonPrintView = null;
    buttonDeleteAllView.setOnClickListener(null);
    buttonDeleteAllView = null;
  }
}
