/*
 * Settings tab that loads stored preferences into switches, spinners and a PIN field, and writes
 * changes back. Most controls save straight away from their change listeners, but the print
 * interval and PIN are saved only by their buttons. setInitView, called from the presenter's
 * attachFragment during onCreateView, fills the controls and installs listeners; onResume then
 * restores spinner selections. The presenter must therefore be attached after views are bound. The
 * paper-width switch is stored inverted: checked means the 58mm setting is off.
 */
package com.solrara.printerlab.ui.fragment.maintab;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.solrara.printerlab.R;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.ui.activity.base.BaseFragment;
import com.solrara.printerlab.utils.Logs;
import com.solrara.printerlab.utils.StringUtil;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.Switch;

public class MainSettingsFragment extends BaseFragment {
    @BindView(R.id.button_auto_conn) BootstrapButton mButtonAutoConn;
    @BindView(R.id.switch_auto_conn) Switch mSwitchAutoConn;
    @BindView(R.id.edit_auto_conn_pin) EditText mEditPinPass;
    @BindView(R.id.button_auto_print_save) BootstrapButton mButtonAutoPrint;
    @BindView(R.id.spinner_auto_print) Spinner mSpinnerPrintInterval;
    @BindView(R.id.switch_auto_print) Switch mSwitchAutoPrint;
    @BindView(R.id.switch_width) Switch mSwitchWidth;   // Checked when not using 58mm paper
    @BindView(R.id.spinner_rss_limit) Spinner mSpinnerFeedLimit;
    @BindView(R.id.switch_font) Switch mSwitchFont;     // Large font
    @BindView(R.id.spinner_alignment) Spinner mSpinnerAlignment;
    @BindView(R.id.switch_feed_qr) Switch mSwitchFeedQr;

    private Activity mActivity;
    private Unbinder mUnbinder;
    /**
     * Copies of stored settings, kept in step by the change listeners.
     */
    private boolean mPrintEnabled;
    /**
     * Spinner position of the chosen interval; the position itself, not the item's text, is what
     * the save button stores.
     */
    private int mPrintInterval = 0;
    private String[] mPrintIntervalStringArray;
    private boolean mLargeFontEnabled = false;
    private boolean mUse58mm;
    /**
     * Spinner labels; a numeric label is parsed and stored as the feed limit.
     */
    private String[] mFeedLimitStrings;
    private boolean mUseFeedQr;
    private int mAlignment = 0;

    public static MainSettingsFragment newInstance() { return new MainSettingsFragment(); }

    private MainSettingsPresenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_settings, container, false);
        mUnbinder = ButterKnife.bind(this, root);
        mActivity = getActivity();

        // Create Presenter
        mPresenter = new MainSettingsPresenter();
        // Must follow ButterKnife.bind, since attachFragment calls setInitView, which uses the
        // bound views.
        mPresenter.attachFragment(getActivity(), this);

        reportTrackingEvent("MainSettingsFragment", "Fragment", "FM0205");

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPrintInterval was loaded in setInitView or changed by the spinner since, so reselecting
        // it here keeps an unsaved choice.
        mSpinnerPrintInterval.setSelection(mPrintInterval);

        // Feed limit
        int feedLimitItem = 5;  // Default
        // Maps the stored limit to a spinner position: values 1 to 5 go to positions 0 to 4, 20
        // goes to 6, and any other value, such as 10, goes to position 5. This depends on the
        // order of the feed-limit array.
        int feedLimitValue = PreferenceUtil.getInstance(getContext()).getFeedLimit();
        if(feedLimitValue == 1)
            feedLimitItem = 0;
        else if(feedLimitValue == 2)
            feedLimitItem = 1;
        else if(feedLimitValue == 3)
            feedLimitItem = 2;
        else if(feedLimitValue == 4)
            feedLimitItem = 3;
        else if(feedLimitValue == 5)
            feedLimitItem = 4;
        else if(feedLimitValue == 20)
            feedLimitItem = 6;
        mSpinnerFeedLimit.setSelection(feedLimitItem);

        // Alignment
        mAlignment = PreferenceUtil.getInstance(getContext()).getSettingsAlignment();
        mSpinnerAlignment.setSelection(mAlignment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();

        // The null checks let destruction proceed even if onCreateView never ran.
        if(mPresenter != null)
            mPresenter.detachFragment();

        if(mUnbinder != null)
            mUnbinder.unbind();
    }

    @Override
    public void onBackPressed() {

    }

    @OnClick({R.id.button_auto_conn, R.id.button_auto_print_save,
            R.id.text_copyright_desc2, R.id.text_copyright_desc3})
    void onClickView(View view) {
        switch(view.getId()) {
            case R.id.button_auto_conn:
                // Save PIN password
                String pinPass = mEditPinPass.getText().toString();
                // A PIN is saved only if it has at least four characters and StringUtil.isNumber
                // accepts it; "123" is rejected and shows an error.
                if(pinPass != null && pinPass.length() > 3 && StringUtil.isNumber(pinPass)) {
                    PreferenceUtil.getInstance(getContext()).setPinPassword(pinPass);
                    showDialog(getString(R.string.noti), getString(R.string.setting_saved_pin_pass));
                } else {
                    showDialog(getString(R.string.error), getString(R.string.setting_check_pin_pass));
                }
                break;
            case R.id.button_auto_print_save:
                // Saves the spinner position held in mPrintInterval, not the label.
                PreferenceUtil.getInstance(getContext()).setAutoPrintInterval(mPrintInterval);
                showDialog(getString(R.string.noti), getString(R.string.setting_saved_auto_print));
                break;
            case R.id.text_copyright_desc2:
                // Opens a fixed web page through whatever app handles ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.printer-site.example"));
                startActivity(intent);
                break;
            case R.id.text_copyright_desc3:
                // Prefills the recipient of a plain-text send; ACTION_SEND is started directly,
                // without a chooser.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                String emailAddr[] = {"contact@mail.example"};
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddr);
                startActivity(emailIntent);
                break;
            default:
                break;
        }
    }

    /****************************************************************
     * Dialog
     *****************************************************************/
    private MaterialDialog mDialog;

    public void showDialog(String title, String message) {
        dismissDialog();
        mDialog = new MaterialDialog.Builder(mActivity)
                .title(title)
                .content(message)
                .positiveText(R.string.ok)
                .onPositive((materialDialog, dialogAction) -> { })
                .show();
    }

    private void dismissDialog() {
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /****************************************************************
     * Init and View event methods
     *****************************************************************/
    @Override
    public void setInitView() {
        // Auto Connection
        boolean isEnable = PreferenceUtil.getInstance(getContext()).getUseAutoConn();
        // The checked state is set before the listener is attached, so loading does not write the
        // value back.
        mSwitchAutoConn.setChecked(isEnable);
        mSwitchAutoConn.setOnCheckedChangeListener((view, isChecked) -> {
            PreferenceUtil.getInstance(getContext()).setUseAutoConn(isChecked);
        });

        String pinPass = PreferenceUtil.getInstance(getContext()).getPinPassword();
        // Shows "0000" when no PIN is stored; that default is not saved unless the button is
        // pressed.
        if(pinPass != null)
            mEditPinPass.setText(pinPass);
        else
            mEditPinPass.setText("0000");

        // Initialize print enable switch
        mPrintEnabled = PreferenceUtil.getInstance(getContext()).getUseAutoPrint();
        mPrintInterval = PreferenceUtil.getInstance(getContext()).getAutoPrintInterval();

        // Auto print interval spinner
        mPrintIntervalStringArray = mActivity.getResources().getStringArray(R.array.rss_interval);
        ArrayAdapter<String> printIntervalAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.layout_spinner, mPrintIntervalStringArray);
        printIntervalAdapter.setDropDownViewResource(R.layout.layout_spinner_item);
        mSpinnerPrintInterval.setAdapter(printIntervalAdapter);
        // Only updates the field; nothing is stored until the auto-print save button is clicked.
        mSpinnerPrintInterval.setOnItemSelectedListener((parent, view, position, id) -> {
            Logs.d("##### Rss interval item selected = " + position);
            mPrintInterval = position;
        });

        // Auto print enable
        mSwitchAutoPrint.setChecked(mPrintEnabled);
        // Unlike the interval, the auto-print switch is saved as soon as it changes.
        mSwitchAutoPrint.setOnCheckedChangeListener((view, isChecked) -> {
            PreferenceUtil.getInstance(getContext()).setUseAutoPrint(isChecked);
            mPrintEnabled = isChecked;
        });

        // Large font
        mLargeFontEnabled = PreferenceUtil.getInstance(getContext()).getSettingsUseLargeFont();
        mSwitchFont.setChecked(mLargeFontEnabled);
        mSwitchFont.setOnCheckedChangeListener((view, isChecked) -> {
            PreferenceUtil.getInstance(getContext()).setSettingsUseLargeFont(isChecked);
            mLargeFontEnabled = isChecked;
        });

        // Text Alignment
        String[] alignmentSpinnerStrings = mActivity.getResources().getStringArray(R.array.array_text_alignment);
        ArrayAdapter<String> alignmentAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.layout_spinner, alignmentSpinnerStrings);
        alignmentAdapter.setDropDownViewResource(R.layout.layout_spinner_item);
        mSpinnerAlignment.setAdapter(alignmentAdapter);
        // Each selected position is saved straight away.
        mSpinnerAlignment.setOnItemSelectedListener(((parent, view, position, id) -> {
            mAlignment = position;
            PreferenceUtil.getInstance(getContext()).setSettingsAlignment(mAlignment);
        }));

        // Paper width
        mUse58mm = PreferenceUtil.getInstance(getContext()).getSettingsUse58mm();
        // Inverted: a stored true shows the switch off, and turning it on stores false.
        mSwitchWidth.setChecked(!mUse58mm);
        mSwitchWidth.setOnCheckedChangeListener((view, isChecked) -> {
            PreferenceUtil.getInstance(getContext()).setSettingsUse58mm(!isChecked);
            mUse58mm = !isChecked;
        });

        // Feed limit
        mFeedLimitStrings = mActivity.getResources().getStringArray(R.array.array_feed_limit);
        ArrayAdapter<String> feedLimitAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.layout_spinner, mFeedLimitStrings);
        feedLimitAdapter.setDropDownViewResource(R.layout.layout_spinner_item);
        mSpinnerFeedLimit.setAdapter(feedLimitAdapter);
        mSpinnerFeedLimit.setOnItemSelectedListener(((parent, view, position, id) -> {
            // -1 marks nothing to save. A position out of range or a non-numeric label leaves the
            // stored limit as it is, while a label of "20" stores 20.
            int feedLimit = -1;
            if(position > -1 && position < mFeedLimitStrings.length && StringUtil.isNumber(mFeedLimitStrings[position])) {
                feedLimit = Integer.parseInt(mFeedLimitStrings[position]);
            }

            // Save setting
            if (feedLimit != -1)
                PreferenceUtil.getInstance(getContext()).setFeedLimit(feedLimit);
        }));

        // Use feed QR
        mUseFeedQr = PreferenceUtil.getInstance(getContext()).getSettingsUseFeedQr();
        // As with the other switches, the state is set before the listener, and each toggle is
        // saved immediately.
        mSwitchFeedQr.setChecked(mUseFeedQr);
        mSwitchFeedQr.setOnCheckedChangeListener((view, isChecked) -> {
            PreferenceUtil.getInstance(getContext()).setSettingsUseFeedQr(isChecked);
            mUseFeedQr = isChecked;
        });
    }
}
