/*
 * Binds a MainSettingsFragment to its inflated layout. The constructor looks up each required view
 * by id and stores it in the fragment's fields. It attaches debounced click listeners that send
 * four views to the fragment's onClickView. Those four views are also kept in this binding's own
 * fields so unbind can remove their listeners later. unbind clears the fragment's view fields and
 * those listeners, and it may run only once.
 */
package com.solrara.printerlab.ui.fragment.maintab;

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
import com.rey.material.widget.Switch;

public class MainSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here as its "already cleared" marker.
   */
  private MainSettingsFragment target;

  /**
   * These four view fields exist only so unbind can detach the click listeners set in the
   * constructor.
   */
  private View mButtonAutoConnView;
  private View mButtonAutoPrintView;
  private View mTextCopyrightDesc2View;
  private View mTextCopyrightDesc3View;

  @UiThread
  public MainSettingsFragment_ViewBinding(final MainSettingsFragment target, View source) {
    this.target = target;

    // The quoted description is the field name that Butter Knife reports in its error when the id
    // is missing from source.
    target.mEditPinPass = Utils.findRequiredViewAsType(source, R.id.edit_auto_conn_pin, "field 'mEditPinPass'", EditText.class);
    View view;
    // One lookup serves both the field and the click handler, so the same view is cast, stored and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.button_auto_conn, "field 'mButtonAutoConn' and method 'onClickView'");
    target.mButtonAutoConn = Utils.castView(view, R.id.button_auto_conn, "field 'mButtonAutoConn'", BootstrapButton.class);
    mButtonAutoConnView = view;
    // The debouncing listener keeps rapid repeated taps from calling onClickView several times in
    // a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.mSwitchAutoConn = Utils.findRequiredViewAsType(source, R.id.switch_auto_conn, "field 'mSwitchAutoConn'", Switch.class);
    target.mSwitchFont = Utils.findRequiredViewAsType(source, R.id.switch_font, "field 'mSwitchFont'", Switch.class);
    target.mSpinnerAlignment = Utils.findRequiredViewAsType(source, R.id.spinner_alignment, "field 'mSpinnerAlignment'", Spinner.class);
    target.mSpinnerPrintInterval = Utils.findRequiredViewAsType(source, R.id.spinner_auto_print, "field 'mSpinnerPrintInterval'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.button_auto_print_save, "field 'mButtonAutoPrint' and method 'onClickView'");
    target.mButtonAutoPrint = Utils.castView(view, R.id.button_auto_print_save, "field 'mButtonAutoPrint'", BootstrapButton.class);
    mButtonAutoPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.mSwitchAutoPrint = Utils.findRequiredViewAsType(source, R.id.switch_auto_print, "field 'mSwitchAutoPrint'", Switch.class);
    target.mSpinnerFeedLimit = Utils.findRequiredViewAsType(source, R.id.spinner_rss_limit, "field 'mSpinnerFeedLimit'", Spinner.class);
    target.mSwitchWidth = Utils.findRequiredViewAsType(source, R.id.switch_width, "field 'mSwitchWidth'", Switch.class);
    target.mSwitchFeedQr = Utils.findRequiredViewAsType(source, R.id.switch_feed_qr, "field 'mSwitchFeedQr'", Switch.class);
    view = Utils.findRequiredView(source, R.id.text_copyright_desc2, "method 'onClickView'");
    mTextCopyrightDesc2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_copyright_desc3, "method 'onClickView'");
    mTextCopyrightDesc3View = view;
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
    MainSettingsFragment target = this.target;
    // A second unbind fails loudly instead of running the cleanup again on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The marker is cleared before the fields, so a call made during cleanup would also be
    // rejected.
    this.target = null;

    target.mEditPinPass = null;
    target.mButtonAutoConn = null;
    target.mSwitchAutoConn = null;
    target.mSwitchFont = null;
    target.mSpinnerAlignment = null;
    target.mSpinnerPrintInterval = null;
    target.mButtonAutoPrint = null;
    target.mSwitchAutoPrint = null;
    target.mSpinnerFeedLimit = null;
    target.mSwitchWidth = null;
    target.mSwitchFeedQr = null;

    // Removing the listener drops the anonymous listener that captures target, so the view no
    // longer refers to the fragment.
    mButtonAutoConnView.setOnClickListener(null);
    mButtonAutoConnView = null;
    mButtonAutoPrintView.setOnClickListener(null);
    mButtonAutoPrintView = null;
    mTextCopyrightDesc2View.setOnClickListener(null);
    mTextCopyrightDesc2View = null;
    mTextCopyrightDesc3View.setOnClickListener(null);
    mTextCopyrightDesc3View = null;
  }
}
