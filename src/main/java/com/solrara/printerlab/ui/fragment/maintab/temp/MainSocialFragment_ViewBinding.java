/*
 * Binding object for MainSocialFragment: it looks up button_facebook and sends its clicks through
 * a debouncing listener to onClickView, and unbind removes that listener again.
 */
package com.solrara.printerlab.ui.fragment.maintab.temp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrara.printerlab.R;

public class MainSocialFragment_ViewBinding implements Unbinder {
  private MainSocialFragment target;

  private View view2131296315;

  @UiThread
  public MainSocialFragment_ViewBinding(final MainSocialFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no button_facebook; the text names the method that needed the view.
    view = Utils.findRequiredView(source, R.id.button_facebook, "method 'onClickView'");
    view2131296315 = view;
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
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296315.setOnClickListener(null);
    view2131296315 = null;
  }
}
