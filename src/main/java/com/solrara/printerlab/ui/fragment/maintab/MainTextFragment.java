/*
 * Lets the user print free text, generated fortune or wise messages, QR codes and barcodes.
 * onClickView reads the input and checks it. For text it renders a bitmap with a small icon mark,
 * sized from the large-font and 58 mm preferences, and passes the work to MainTextPresenter. A
 * true result from the presenter starts a five-second timer that disables the print buttons until
 * activatePrintButton re-enables them on the UI thread; a false result shows an error dialog.
 * setInitView installs the character counters, the barcode type spinner and the QR size checkbox.
 * onDestroy tears down in order: bus, timer, dialog, presenter, then the view bindings.
 */
package com.solrara.printerlab.ui.fragment.maintab;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.solrara.printerlab.R;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.UiEvent;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.ui.activity.base.BaseFragment;
import com.solrara.printerlab.utils.GraphicUtil;
import com.rey.material.widget.Spinner;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class MainTextFragment extends BaseFragment {

    private static final String RX_BUS_ID = "MainTextFragment";

    // Widgets
    @BindView(R.id.edit_barcode) BootstrapEditText mEditBarcode;
    @BindView(R.id.edit_text)    BootstrapEditText mEditTextPrint;
    @BindView(R.id.edit_qr)      BootstrapEditText mEditQrCode;
    @BindView(R.id.spinner_barcode_type) Spinner mSpinnerBarcode;
    @BindView(R.id.button_wise) BootstrapButton mButtonWise;
    @BindView(R.id.button_fortune) BootstrapButton mButtonFortune;
    @BindView(R.id.button_print) BootstrapButton mButtonTextPrint;
    @BindView(R.id.button_qr_print) BootstrapButton mButtonQrPrint;
    @BindView(R.id.button_barcode_print) BootstrapButton mButtonBarcodePrint;
    @BindView(R.id.text_count) TextView mTextCount;
    @BindView(R.id.text_qr_count) TextView mTextQrCount;
    @BindView(R.id.text_barcode_count) TextView mTextBarcodeCount;

    @BindView(R.id.checkbox_qr_size) CheckBox mCheckQrSize;


    /**
     * Variable
     */
    private MainTextPresenter mPresenter;
    /**
     * Spinner position of the chosen barcode type, passed unchanged to the presenter; 0 is the
     * first entry of array_barcode_type.
     */
    private int mBarcodeType = 0;
    private Activity mActivity;
    private MaterialDialog mDialog;
    /**
     * Null until the first successful print; it holds the pending re-enable timer so onDestroy can
     * cancel it.
     */
    private Subscription mPrintTimer;
    private Unbinder mUnbinder;


    public static MainTextFragment newInstance() {
        return new MainTextFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_text, container, false);
        // The widgets are bound first so their fields are set before the presenter attach and the
        // bus subscription below.
        mUnbinder = ButterKnife.bind(this, view);

        mActivity = getActivity();
        mPresenter = new MainTextPresenter();
        mPresenter.attachFragment(mActivity, this);

        // UI events on the bus feed mRxUiEventListener, for example sample text for the text box.
        RxBus.subscribe(RxBus.SUBJECT_UI, RX_BUS_ID, mRxUiEventListener, RxBus.THREAD_MAIN);

        // Report tracking event
        reportTrackingEvent(RX_BUS_ID, "Fragment", "FM0205");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the spinner back to the last stored type each time the fragment resumes.
        mSpinnerBarcode.setSelection(mBarcodeType);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistered first so no bus event reaches the fragment while it is being torn down.
        RxBus.unregister(RX_BUS_ID);
        // Cancelling stops a pending re-enable from running after destruction.
        if (mPrintTimer != null) mPrintTimer.unsubscribe();
        dismissDialog();

        mPresenter.detachFragment();
        // After this the bound fields are null. activatePrintButton checks them because a timer
        // that fired just before may still have its tasks queued.
        mUnbinder.unbind();
    }

    @Override
    public void onBackPressed() {

    }


    @OnClick({R.id.button_print, R.id.button_fortune, R.id.button_wise, R.id.button_reset,
            R.id.button_qr_print, R.id.button_qr_reset, R.id.button_barcode_print, R.id.button_clipboard,
            R.id.button_qr_clipboard})
    void onClickView(View view) {
        switch(view.getId()) {
            case R.id.button_print: {
                String text = mEditTextPrint.getText().toString();
                // Whitespace-only text counts as empty: "   " trims to length 0 and shows
                // error_no_text.
                if( (text != null) && (text.trim().length() > 0) ) {

                    Bitmap markBitmap = null;
                    Bitmap textBitmap = null;

                    Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_text_fields_white_36dp);
                    // The icon is halved on both axes, so a 96x96 decode becomes a 48x48 mark.
                    markBitmap = Bitmap.createScaledBitmap(icon, icon.getWidth()/2, icon.getHeight()/2, true);

                    boolean use58mm = PreferenceUtil.getInstance(getContext()).getSettingsUse58mm();
                    boolean useLargeFont = PreferenceUtil.getInstance(getContext()).getSettingsUseLargeFont();
                    // Large font gives 22, otherwise 18; the same choice is made for fortune and
                    // wise messages.
                    float fontSize = (useLargeFont == true) ? 22.0f : 18.0f;
                    textBitmap = GraphicUtil.createTextBoxBitmap(text + "\n", fontSize, use58mm);
                    // Only true starts the lockout timer; false shows the cannot-print dialog and
                    // leaves the buttons enabled.
                    boolean res = mPresenter.printText(markBitmap, textBitmap);
                    if(res == true) {
                        startPrintTimer();
                    } else {
                        showDialog(getString(R.string.error), getString(R.string.error_cannot_print));
                    }

                } else {
                    showDialog(getString(R.string.error), getString(R.string.error_no_text));
                }
            } break;
            case R.id.button_fortune: {
                String text = mPresenter.getFortuneMessage();

                // Unlike button_print, a null, blank or 1024-character-or-longer message is
                // skipped silently, with no dialog.
                if( (text != null) && (text.trim().length() > 0) && (text.length() < 1024) ) {
                    Bitmap markBitmap = null;
                    Bitmap textBitmap = null;

                    Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_insert_emoticon_white_36dp);
                    markBitmap = Bitmap.createScaledBitmap(icon, icon.getWidth()/2, icon.getHeight()/2, true);

                    boolean use58mm = PreferenceUtil.getInstance(getContext()).getSettingsUse58mm();
                    boolean useLargeFont = PreferenceUtil.getInstance(getContext()).getSettingsUseLargeFont();
                    float fontSize = (useLargeFont == true) ? 22.0f : 18.0f;
                    textBitmap = GraphicUtil.createTextBoxBitmap(text + "\n", fontSize, use58mm);
                    boolean res = mPresenter.printText(markBitmap, textBitmap);
                    if(res == true) {
                        startPrintTimer();
                    } else {
                        showDialog(getString(R.string.error), getString(R.string.error_cannot_print));
                    }
                }
            } break;
            // Same path as the fortune case; only the message source and the icon differ.
            case R.id.button_wise: {
                String text = mPresenter.getWiseSaying();

                if( (text != null) && (text.trim().length() > 0) && (text.length() < 1024) ) {
                    Bitmap markBitmap = null;
                    Bitmap textBitmap = null;

                    Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_chat_white_36dp);
                    markBitmap = Bitmap.createScaledBitmap(icon, icon.getWidth()/2, icon.getHeight()/2, true);

                    boolean use58mm = PreferenceUtil.getInstance(getContext()).getSettingsUse58mm();
                    boolean useLargeFont = PreferenceUtil.getInstance(getContext()).getSettingsUseLargeFont();
                    float fontSize = (useLargeFont == true) ? 22.0f : 18.0f;
                    textBitmap = GraphicUtil.createTextBoxBitmap(text + "\n", fontSize, use58mm);
                    boolean res = mPresenter.printText(markBitmap, textBitmap);
                    if(res == true) {
                        startPrintTimer();
                    } else {
                        showDialog(getString(R.string.error), getString(R.string.error_cannot_print));
                    }
                }
            } break;
            case R.id.button_reset: {
                // Clearing the field also resets the counter, through the text watcher set in
                // setInitView.
                mEditTextPrint.setText("");
            } break;
            case R.id.button_qr_print: {
                String text = mEditQrCode.getText().toString();
                // No length limit is enforced here; the /64 counter is for display only.
                if( (text != null) && (text.trim().length() > 0) ) {

                    // A false result gives the QR-specific error message, unlike the text cases.
                    boolean res = mPresenter.printQrCode(text);
                    if(res == true) {
                        startPrintTimer();
                    } else {
                        showDialog(getString(R.string.error), getString(R.string.error_qr_print_failed));
                    }

                } else {
                    showDialog(getString(R.string.error), getString(R.string.error_no_text));
                }
            } break;
            case R.id.button_qr_reset: {
                mEditQrCode.setText("");
            } break;
            case R.id.button_clipboard: {
                String clipboard = getTextFromClipboard();
                if(clipboard != null) {
                    // Clipboard text is appended to the print text, whereas the QR clipboard
                    // button below replaces the QR text.
                    mEditTextPrint.append(clipboard);

                } else {
                    showDialog(getString(R.string.error), getString(R.string.error_clipboard_no_text));
                }
            } break;
            case R.id.button_qr_clipboard: {
                String clipboard = getTextFromClipboard();
                if(clipboard != null) {
                    mEditQrCode.setText(clipboard);

                } else {
                    showDialog(getString(R.string.error), getString(R.string.error_clipboard_no_text));
                }
            } break;
            case R.id.button_barcode_print: {
                String text = mEditBarcode.getText().toString();

                // ">= 1" after trim is the same blank check the other cases make.
                if( (text != null) && (text.trim().length() >= 1) ) {

                    // The text is checked against the selected type before printing; invalid input
                    // shows a dialog and nothing is sent.
                    boolean result = mPresenter.checkBarCodeValidity(text, mBarcodeType);
                    if(result == false) {
                        showDialog(getString(R.string.error), getString(R.string.error_invalid_barcode));
                    } else {
                        result = mPresenter.printBarCode(text, mBarcodeType);
                        if(result == true) {
                            startPrintTimer();
                        } else {
                            showDialog(getString(R.string.error), getString(R.string.error_cannot_print));
                        }
                    }
                } else {
                    showDialog(getString(R.string.error), getString(R.string.error_no_text));
                }
            } break;
        }

    }


    /**
     * Returns the text of the first clip item, or null when there is no clip, no item, or an item
     * without text, such as a URI-only clip.
     */
    private String getTextFromClipboard() {
        String ret = null;
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if(cm.hasPrimaryClip() == true) {
            ClipData cd = cm.getPrimaryClip();
            if(cd != null) {
                ClipData.Item item = cd.getItemAt(0);
                if(item != null) {
                    if(item.getText() != null) {
                        // An empty clip text returns "" rather than null, so appending it changes
                        // nothing and no error is shown.
                        ret = item.getText().toString();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Disables the five print buttons; the reset and clipboard buttons stay enabled during the
     * lockout.
     */
    private void startPrintTimer() {
        mButtonTextPrint.setEnabled(false);
        mButtonQrPrint.setEnabled(false);
        mButtonBarcodePrint.setEnabled(false);
        mButtonFortune.setEnabled(false);
        mButtonWise.setEnabled(false);

        // onDestroy cancels the timer. It fires off the UI thread, which is why
        // activatePrintButton rechecks state and posts to the UI thread.
        mPrintTimer = Observable.timer(5, TimeUnit.SECONDS).subscribe(tick -> {
            // Runs once, five seconds after a successful print.
            activatePrintButton();
        });
    }


    @Override
    public void setInitView() {
        // Text count watcher
        mEditTextPrint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence != null) {
                    // Shows the current length against 1024, for example "12/1024"; the field
                    // itself is not limited here.
                    mTextCount.setText(charSequence.length() + "/1024");
                }
            }
        });

        // QR text count watcher
        mEditQrCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence != null) {
                    // Same counter pattern for the QR text against 64.
                    mTextQrCount.setText(charSequence.length() + "/64");
                }
            }
        });

        // Barcode text count watcher
        mEditBarcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence != null) {
                    // Same counter pattern for the barcode text against 24.
                    mTextBarcodeCount.setText(charSequence.length() + "/24");
                }
            }
        });

        // Setup barcode spinner
        String [] barcodeArray = mActivity.getResources().getStringArray(R.array.array_barcode_type);
        // Spinner positions match the entries of array_barcode_type one to one, and that position
        // becomes mBarcodeType.
        ArrayAdapter adapterBarcodeType = new ArrayAdapter<String>(getActivity(), R.layout.layout_spinner, barcodeArray);
        adapterBarcodeType.setDropDownViewResource(R.layout.layout_spinner_item);
        mSpinnerBarcode.setAdapter(adapterBarcodeType);

        mSpinnerBarcode.setOnItemSelectedListener((parent, view, position, id) -> {
            // Only the index is stored; onResume and the barcode print case read it.
            mBarcodeType = position;
        });

        // initialize QR size option
        mCheckQrSize.setChecked(PreferenceUtil.getInstance(mActivity).getSettingsUseLargeQr());
        // The preference is written on every tap, not when printing.
        mCheckQrSize.setOnClickListener((view)-> {
            CheckBox checkBox = (CheckBox)view;
            if(checkBox.isChecked() == true) {
                PreferenceUtil.getInstance(mActivity).setSettingsUseLargeQr(true);
            } else {
                PreferenceUtil.getInstance(mActivity).setSettingsUseLargeQr(false);
            }
        });

    }


    // Show dialog message
    public void showDialog(String title, String message) {
        // Any visible dialog is closed first, so at most one of this fragment's dialogs is showing
        // at a time.
        dismissDialog();
        mDialog = new MaterialDialog.Builder(mActivity)
                .title(title)
                .content(message)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {

                })
                .show();
    }


    // Close dialog window
    public void dismissDialog() {
        // A dialog the user has already closed keeps mDialog set, but isShowing is false, so it is
        // skipped.
        if(mDialog != null && mDialog.isShowing() == true) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    public void activatePrintButton() {
        // Each button is re-enabled by its own runnable, which rechecks the bound field and the
        // detach state when it runs.
        if(!MainTextFragment.this.isDetached()) {
            getActivity().runOnUiThread(() -> {
                if ((mButtonTextPrint != null) && (!MainTextFragment.this.isDetached())) {
                    mButtonTextPrint.setEnabled(true);
                }
            });
            getActivity().runOnUiThread(() -> {
                if ((mButtonQrPrint != null) && (!MainTextFragment.this.isDetached())) {
                    mButtonQrPrint.setEnabled(true);
                }
            });
            getActivity().runOnUiThread(() -> {
                if ((mButtonBarcodePrint != null) && (!MainTextFragment.this.isDetached())) {
                    mButtonBarcodePrint.setEnabled(true);
                }
            });
            getActivity().runOnUiThread(() -> {
                if ((mButtonFortune != null) && (!MainTextFragment.this.isDetached())) {
                    mButtonFortune.setEnabled(true);
                }
            });
            getActivity().runOnUiThread(() -> {
                if ((mButtonWise != null) && (!MainTextFragment.this.isDetached())) {
                    mButtonWise.setEnabled(true);
                }
            });
        }
    }


    /***************************************************************************
     * RxBus Event Listeners
     */

    private RxBus.EventListener<UiEvent> mRxUiEventListener = (s -> {
        switch(s.getCode()) {
            // Code 31 carries sample text; null is ignored, and setText replaces the box contents
            // and updates the counter.
            case 31: {
                String sampleText = s.getString();
                if(sampleText != null) {
                    // The text field is only touched through runOnUiThread.
                    getActivity().runOnUiThread(() -> {
                        mEditTextPrint.setText(sampleText);
                    });
                }
            } break;
        }
    });

}
