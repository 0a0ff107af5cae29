/*
 * Connects the text tab's layout to its fragment: it looks up each widget by id, stores it in the
 * fragment's fields, and routes every button click to the fragment's single onClickView handler.
 * The constructor does all of this at once and fails if any required id is missing from the
 * inflated layout. The button views are also kept here so that unbind can later detach their
 * listeners. unbind clears the fragment's widget fields and those listeners, and it may run only
 * once per binding.
 */
package com.solrara.printerlab.ui.fragment.maintab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.solrara.printerlab.R;
import com.rey.material.widget.Spinner;

public class MainTextFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here is how a second unbind call is detected.
   */
  private MainTextFragment target;

  /**
   * Each button view is kept so unbind can remove its click listener. Four of them (reset,
   * clipboard, QR reset, QR clipboard) are held only here, because the fragment has no field for
   * them.
   */
  private View buttonPrintView;

  private View buttonQrPrintView;

  private View buttonBarcodePrintView;

  private View buttonFortuneView;

  private View buttonWiseView;

  private View buttonResetView;

  private View buttonClipboardView;

  private View buttonQrResetView;

  private View buttonQrClipboardView;

  /**
   * Every lookup is required, so a layout lacking any of these ids fails here rather than leaving
   * a null field. The quoted descriptions only name the field or method in that failure message.
   */
  @UiThread
  public MainTextFragment_ViewBinding(final MainTextFragment target, View source) {
    this.target = target;

    View view;
    target.mEditTextPrint = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditTextPrint'", BootstrapEditText.class);
    // The view is fetched once, then cast for the field and kept for the listener, so the fragment
    // field and the click target are the same object.
    view = Utils.findRequiredView(source, R.id.button_print, "field 'mButtonTextPrint' and method 'onClickView'");
    target.mButtonTextPrint = Utils.castView(view, R.id.button_print, "field 'mButtonTextPrint'", BootstrapButton.class);
    buttonPrintView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap triggers one print.
    // All buttons forward to the same onClickView, which must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_qr_print, "field 'mButtonQrPrint' and method 'onClickView'");
    target.mButtonQrPrint = Utils.castView(view, R.id.button_qr_print, "field 'mButtonQrPrint'", BootstrapButton.class);
    buttonQrPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.mTextCount = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'mTextCount'", TextView.class);
    target.mEditQrCode = Utils.findRequiredViewAsType(source, R.id.edit_qr, "field 'mEditQrCode'", BootstrapEditText.class);
    target.mTextQrCount = Utils.findRequiredViewAsType(source, R.id.text_qr_count, "field 'mTextQrCount'", TextView.class);
    target.mEditBarcode = Utils.findRequiredViewAsType(source, R.id.edit_barcode, "field 'mEditBarcode'", BootstrapEditText.class);
    target.mSpinnerBarcode = Utils.findRequiredViewAsType(source, R.id.spinner_barcode_type, "field 'mSpinnerBarcode'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.button_barcode_print, "field 'mButtonBarcodePrint' and method 'onClickView'");
    target.mButtonBarcodePrint = Utils.castView(view, R.id.button_barcode_print, "field 'mButtonBarcodePrint'", BootstrapButton.class);
    buttonBarcodePrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.mTextBarcodeCount = Utils.findRequiredViewAsType(source, R.id.text_barcode_count, "field 'mTextBarcodeCount'", TextView.class);
    target.mCheckQrSize = Utils.findRequiredViewAsType(source, R.id.checkbox_qr_size, "field 'mCheckQrSize'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.button_fortune, "field 'mButtonFortune' and method 'onClickView'");
    target.mButtonFortune = Utils.castView(view, R.id.button_fortune, "field 'mButtonFortune'", BootstrapButton.class);
    buttonFortuneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_wise, "field 'mButtonWise' and method 'onClickView'");
    target.mButtonWise = Utils.castView(view, R.id.button_wise, "field 'mButtonWise'", BootstrapButton.class);
    buttonWiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // This button is only a click target: no fragment field is assigned, so the cast step is
    // skipped.
    view = Utils.findRequiredView(source, R.id.button_reset, "method 'onClickView'");
    buttonResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_clipboard, "method 'onClickView'");
    buttonClipboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_qr_reset, "method 'onClickView'");
    buttonQrResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_qr_clipboard, "method 'onClickView'");
    buttonQrClipboardView = view;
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
    // Copying target into a local lets the field be nulled first, marking the binding as cleared,
    // while the fragment's references are still reachable for clearing below.
    MainTextFragment target = this.target;
    // A second unbind fails here instead of calling methods on button references that were already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the fragment's widget fields are null, so any fragment code that runs later
    // must not use them.
    target.mEditTextPrint = null;
    target.mButtonTextPrint = null;
    target.mButtonQrPrint = null;
    target.mTextCount = null;
    target.mEditQrCode = null;
    target.mTextQrCount = null;
    target.mEditBarcode = null;
    target.mSpinnerBarcode = null;
    target.mButtonBarcodePrint = null;
    target.mTextBarcodeCount = null;
    target.mCheckQrSize = null;
    target.mButtonFortune = null;
    target.mButtonWise = null;

    // Each listener is removed before its reference is dropped, so a view that outlives the
    // fragment no longer calls back into it.
    buttonPrintView.setOnClickListener(null);
    buttonPrintView = null;
    buttonQrPrintView.setOnClickListener(null);
    buttonQrPrintView = null;
    buttonBarcodePrintView.setOnClickListener(null);
    buttonBarcodePrintView = null;
    buttonFortuneView.setOnClickListener(null);
    buttonFortuneView = null;
    buttonWiseView.setOnClickListener(null);
    buttonWiseView = null;
    buttonResetView.setOnClickListener(null);
    buttonResetView = null;
    buttonClipboardView.setOnClickListener(null);
    buttonClipboardView = null;
    buttonQrResetView.setOnClickListener(null);
    buttonQrResetView = null;
    buttonQrClipboardView.setOnClickListener(null);
    buttonQrClipboardView = null;
  }
}
