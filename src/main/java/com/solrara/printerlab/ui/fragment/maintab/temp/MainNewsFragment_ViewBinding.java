/*
 * Binds the fragment's RSS form. Three input fields are bound by type. Five buttons are bound to
 * fields and wired to clicks. The description text is wired to clicks but has no field. Every
 * click reaches the fragment's onClickView with the tapped view as its argument. unbind detaches
 * the listeners only through the private references, so the six listened views in the constructor
 * and in unbind must match.
 */
package com.solrara.printerlab.ui.fragment.maintab.temp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.solrara.printerlab.R;
import com.rey.material.widget.Spinner;

/**
 * Binds MainNewsFragment's RSS form from the given source view, and its buttons and the
 * description text to onClickView. unbind() reverses this, and only once.
 */
public class MainNewsFragment_ViewBinding implements Unbinder {
  /**
   * Nulled at the start of unbind. A null marks the bindings as cleared and makes a second unbind
   * throw.
   */
  private MainNewsFragment target;

  /**
   * Kept for unbind only, to remove the listeners after the fragment's fields are cleared.
   * textRssDescView has no fragment field, so this is its only reference.
   */
  private View buttonRssResetView;
  private View buttonRssDeleteView;
  private View buttonRssPrintView;
  private View buttonRssListView;
  private View buttonRssAddView;
  private View textRssDescView;

  /**
   * Each lookup is required. A missing id, or a view of the wrong type, throws at that lookup, and
   * the fields bound before it stay set.
   */
  @UiThread
  public MainNewsFragment_ViewBinding(final MainNewsFragment target, View source) {
    this.target = target;

    View view;
    // Input fields are looked up and cast in one step. They get no listener, so no view is kept
    // for them.
    target.mEditRssName = Utils.findRequiredViewAsType(source, R.id.edit_rss_name, "field 'mEditRssName'", EditText.class);
    target.mSpinnerRssInterval = Utils.findRequiredViewAsType(source, R.id.spinner_rss_interval, "field 'mSpinnerRssInterval'", Spinner.class);
    target.mEditRssUrl = Utils.findRequiredViewAsType(source, R.id.edit_rss_url, "field 'mEditRssUrl'", EditText.class);
    // The description names the field and the method, so a failed lookup reports which binding
    // needed button_rss_reset.
    view = Utils.findRequiredView(source, R.id.button_rss_reset, "field 'mButtonRssReset' and method 'onClickView'");
    target.mButtonRssReset = Utils.castView(view, R.id.button_rss_reset, "field 'mButtonRssReset'", BootstrapButton.class);
    buttonRssResetView = view;
    // The debounced listener ignores a second tap until its posted re-enable runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler receives the tapped view and must tell which control fired from it.
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_rss_delete, "field 'mButtonRssDelete' and method 'onClickView'");
    target.mButtonRssDelete = Utils.castView(view, R.id.button_rss_delete, "field 'mButtonRssDelete'", BootstrapButton.class);
    buttonRssDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_rss_print, "field 'mButtonRssPrint' and method 'onClickView'");
    target.mButtonRssPrint = Utils.castView(view, R.id.button_rss_print, "field 'mButtonRssPrint'", BootstrapButton.class);
    buttonRssPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_rss_list, "field 'mButtonRssList' and method 'onClickView'");
    target.mButtonRssList = Utils.castView(view, R.id.button_rss_list, "field 'mButtonRssList'", BootstrapButton.class);
    buttonRssListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_rss_add, "field 'mButtonRssAdd' and method 'onClickView'");
    target.mButtonRssAdd = Utils.castView(view, R.id.button_rss_add, "field 'mButtonRssAdd'", BootstrapButton.class);
    buttonRssAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // This view is bound for its click only, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.text_rss_desc, "method 'onClickView'");
    textRssDescView = view;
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
    MainNewsFragment target = this.target;
    // A second call finds target null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to views of the torn-down layout.
    target.mEditRssName = null;
    target.mSpinnerRssInterval = null;
    target.mEditRssUrl = null;
    target.mButtonRssReset = null;
    target.mButtonRssDelete = null;
    target.mButtonRssPrint = null;
    target.mButtonRssList = null;
    target.mButtonRssAdd = null;

    // Each listener captures target, so removing it also ends the view's hold on the fragment.
    buttonRssResetView.setOnClickListener(null);
    buttonRssResetView = null;
    buttonRssDeleteView.setOnClickListener(null);
    buttonRssDeleteView = null;
    buttonRssPrintView.setOnClickListener(null);
    buttonRssPrintView = null;
    buttonRssListView.setOnClickListener(null);
    buttonRssListView = null;
    buttonRssAddView.setOnClickListener(null);
    buttonRssAddView = null;
    textRssDescView.setOnClickListener(null);
    textRssDescView = null;
  }
}
