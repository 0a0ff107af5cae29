/*
 * Runs the main screen: a five-page ViewPager tied to a bottom NavigationTabBar, a scan/disconnect
 * button with device-info text for a Bluetooth link, and a FAB. Bluetooth work and image or vcard
 * URIs go through MainPresenter, attached in onCreate and detached in onDestroy; the public
 * methods addScanResult, onScanFinished, showBtStatus and showDeviceInfo take scan results and
 * connection status back into the UI. ACTION_SEND intents switch to a matching tab and pass the
 * shared content on as UiEvents over RxBus. Every dialog uses the single mDialog slot, so opening
 * one dismisses the previous one. Tab badges all appear at start, are hidden by a 5 s timer, and
 * after that only the selected tab shows its badge.
 */
package com.solrara.printerlab.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.solrara.printerlab.R;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.bluetooth.BluetoothStatus;
import com.solrara.printerlab.controller.bluetooth.ClassicBtService;
import com.solrara.printerlab.controller.event.UiEvent;
import com.solrara.printerlab.ui.activity.base.BaseActivity;
import com.solrara.printerlab.ui.fragment.maintab.MainImageFragment;
import com.solrara.printerlab.ui.fragment.maintab.MainSettingsFragment;
import com.solrara.printerlab.ui.fragment.maintab.MainTextFragment;
import com.solrara.printerlab.ui.fragment.maintab.MainTimelineFragment;
import com.solrara.printerlab.ui.fragment.maintab.MainToolboxFragment;
import com.solrara.printerlab.utils.ActivityManager;
import com.solrara.printerlab.utils.Logs;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";

    @BindView(R.id.button_scan) BootstrapButton mButtonScan;
    @BindView(R.id.text_device_info) TextView mTextDeviceInfo;
    @BindView(R.id.fab) FloatingActionButton mFab;

    private Unbinder mUnbinder;
    private Context mContext;
    private MaterialDialog mDialog;
    private ViewPager mViewPager;
    private NavigationTabBar mNavigationTabBar;
    /**
     * Delay in milliseconds before startTabBadgeHideTimer hides every badge.
     */
    private static final long    TAB_BADGE_HIDE_DELAY = 5000;
    /**
     * Step in milliseconds between badges when all are shown or hidden, and the delay used for a
     * single badge.
     */
    private static final int     TAB_BADGE_SHOW_HIDE_DELAY = 100;

    /**
     * Pending hide-all timer; kept so that hideBadgeOnTabBar(-1) and onDestroy can cancel it.
     */
    private Subscription mTabBadgeHideTimer;
    private MainPresenter mPresenter;
    /**
     * Device strings for the scan dialog; startScan clears it and addScanResult fills it.
     */
    private ArrayList<String> mScanResult = new ArrayList<>();
    /**
     * Set once every badge has been hidden; from then on, selecting a tab shows only that tab's
     * badge.
     */
    private boolean mTabHideAll = false;
    /**
     * Current page index, updated from both the tab bar and the pager; setFabEnable reads it.
     */
    private int mSelectedTab = 0;
    /**
     * Decides whether the scan button disconnects or scans; only setBtConnected changes it.
     */
    private boolean mIsBtConnected = false;
    private Handler mHandler = new Handler();

    /**
     * Copies of the share intent's action, type and payload, set only for ACTION_SEND with a
     * non-null type.
     */
    private String mAction;
    private String mType;
    private String mSharedText;
    private Uri mSharedImage;
    private Uri mSharedVcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;

        // ButterKnife
        mUnbinder = ButterKnife.bind(this);

        // Save instance
        setActivity(this);

        // Get shared data
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Presenter
        mPresenter = new MainPresenter();
        // Attached before the share handling below, which already calls setImageUri or setVcardUri
        // on it.
        mPresenter.attachView(this);

        // Only ACTION_SEND with a MIME type is handled; any other launch skips straight to the
        // connectivity check.
        if(Intent.ACTION_SEND.equals(action) && type != null) {
            mAction = action;
            mType = type;

            if("text/plain".equals(type)) {
                mSharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if(mSharedText != null) {
                    // Index 1 is MainTextFragment in mViewPagerAdapter; setCurrentItem needs
                    // mViewPager to be assigned already, which setInitView does.
                    mSelectedTab = 1;
                    mViewPager.setCurrentItem(mSelectedTab);
                    UiEvent uiEvent = new UiEvent(31);
                    uiEvent.setString(mSharedText);
                    // Event code 31 carries the text; unlike the publishes in onActivityResult,
                    // this one passes 1000 as a delay.
                    RxBus.publish(RxBus.SUBJECT_UI, uiEvent, 1000);
                }
            } else if(type.startsWith("image/")) {
                // Any image subtype, e.g. "image/png" or "image/jpeg", takes this branch; the URI
                // is stored in the presenter and also sent as the event object.
                mSharedImage = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if(mSharedImage != null) {
                    mPresenter.setImageUri(mSharedImage);
                    mSelectedTab = 2;
                    mViewPager.setCurrentItem(mSelectedTab);
                    UiEvent uiEvent = new UiEvent(32);
                    uiEvent.setObject(mSharedImage);
                    RxBus.publish(RxBus.SUBJECT_UI, uiEvent, 1000);
                }

            } else if(type.startsWith("text/x-vcard")) {
                // Checked after the image branch, and a prefix match, so a type such as
                // "text/x-vcard; charset=utf-8" also lands here.
                mSharedVcard = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if(mSharedVcard != null) {
                    mPresenter.setVcardUri(mSharedVcard);
                    mSelectedTab = 3;
                    mViewPager.setCurrentItem(mSelectedTab);
                    UiEvent uiEvent = new UiEvent(33);
                    // Event 33 carries no payload; the vcard URI reaches only the presenter, and
                    // index 3 is MainToolboxFragment.
                    RxBus.publish(RxBus.SUBJECT_UI, uiEvent, 1000);
                }
            }
        }

        // Check BT connectivity
        mPresenter.checkBtConnectivity();

        // Tracking record request
        reportTrackingEvent(TAG, "Activity", "AM0101");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timer and dialog are cleared before unbinding, so callbacks that touch views meet the
        // null checks in the setters instead of stale views.
        stopTabBadgeHideTimer();
        dismissDialog();
        mUnbinder.unbind();
        mPresenter.detachView();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; the exit dialog decides.
        showExitDialog();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @OnClick({R.id.button_scan})
    void onClickView(View view) {
        switch(view.getId()) {
            case R.id.button_scan:
                // The same button scans or disconnects; its label is kept in step with
                // mIsBtConnected by setBtConnected.
                if(mIsBtConnected) {
                    // Disconnect
                    mPresenter.disconnect();

                } else {
                    // Scan and connect
                    startScan();
                }
                break;

        }
    }

    /**
     * Show badge of tab (if you use NTB)
     * @param index If -1, show badge of all tabs
     */
    private void showBadgeOnTabBar(int index) {
        // A negative index staggers the badges: with five tabs, they appear at 0, 100, 200, 300
        // and 400 ms.
        if(index < 0) {
            for(int i=0; i<mNavigationTabBar.getModels().size(); i++) {
                final NavigationTabBar.Model model = mNavigationTabBar.getModels().get(i);

                mNavigationTabBar.postDelayed(
                        () -> model.showBadge()
                        , i * TAB_BADGE_SHOW_HIDE_DELAY);
            }
        } else {
            // A single index gets one fixed 100 ms delay; an index outside the tab list matches
            // nothing and shows no badge.
            for(int i=0; i<mNavigationTabBar.getModels().size(); i++) {
                if(index == i) {
                    final NavigationTabBar.Model model = mNavigationTabBar.getModels().get(i);
                    mNavigationTabBar.postDelayed(
                            () -> model.showBadge()
                            , TAB_BADGE_SHOW_HIDE_DELAY);
                }
            }
        }
    }

    /**
     * Hide badge of tab (if you use NTB)
     * @param index If -1, hide badge of all tabs
     */
    private void hideBadgeOnTabBar(int index) {
        // Hiding everything also cancels a pending hide-all timer and sets mTabHideAll, which
        // switches the tab listener to one-badge mode.
        if(index < 0) {
            stopTabBadgeHideTimer();
            mTabHideAll = true;
            for(int i=0; i<mNavigationTabBar.getModels().size(); i++) {
                final NavigationTabBar.Model model = mNavigationTabBar.getModels().get(i);
                // Same stagger as showing, e.g. the third tab hides after 200 ms.
                mNavigationTabBar.postDelayed(
                        () -> model.hideBadge()
                        , i * TAB_BADGE_SHOW_HIDE_DELAY);
            }

        } else {
            for(int i=0; i<mNavigationTabBar.getModels().size(); i++) {
                if(index == i) {
                    final NavigationTabBar.Model model = mNavigationTabBar.getModels().get(i);
                    mNavigationTabBar.postDelayed(
                            () -> model.hideBadge()
                            , TAB_BADGE_SHOW_HIDE_DELAY);
                }
            }
        }
    }

    private void setFabEnable(boolean isEnabled) {
        if(mFab != null) {
            if(isEnabled) {
                // When enabled, the FAB shows only on tab 0 (timeline) and tab 2 (image); on every
                // other tab it stays gone.
                switch(mSelectedTab) {
                    case 2:
                    case 0:
                        mFab.setVisibility(View.VISIBLE);
                        break;

                    default:
                        mFab.setVisibility(View.GONE);
                        break;
                }
            } else {
                mFab.setVisibility(View.GONE);
            }
        }
    }

    private void startTabBadgeHideTimer() {
        // Observable.timer emits on a background scheduler, so observeOn moves the hide onto the
        // main thread where the views can be changed.
        mTabBadgeHideTimer = Observable.timer(TAB_BADGE_HIDE_DELAY, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t ->
                                hideBadgeOnTabBar(-1)  // Hide all badges
                );
    }

    private void stopTabBadgeHideTimer() {
        // Checking isUnsubscribed keeps repeated calls, e.g. from hideBadgeOnTabBar(-1) and then
        // onDestroy, harmless.
        if(mTabBadgeHideTimer != null && !mTabBadgeHideTimer.isUnsubscribed()) {
            mTabBadgeHideTimer.unsubscribe();
        }
    }

    // No tab has a FAB action
    private void fabFunction() {
    }

    private void setBtConnected(boolean isConnected) {
        if(mButtonScan != null) {
            // The flag changes only while the button is bound, so after unbinding the state and
            // the label cannot drift apart.
            mIsBtConnected = isConnected;
            if(mIsBtConnected) {
                mButtonScan.setText(R.string.disconnect);
            } else {
                mButtonScan.setText(R.string.scan);
            }
        }
    }

    private void dismissDialog() {
        // mDialog is cleared only when a showing dialog is dismissed; a dialog that is no longer
        // showing keeps its reference until it is replaced.
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void showDialog(String title, String message) {
        dismissDialog();
        // The OK button has no action of its own and relies on the dialog closing.
        mDialog = new MaterialDialog.Builder(this)
                .title(title)
                .content(message)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    /* Do nothing */
                })
                .show();
    }

    private void startFabTimer() {
        // The FAB stays disabled for 3 s; the timer fires off the main thread, hence runOnUiThread
        // and the null check in case the views were unbound meanwhile.
        mFab.setEnabled(false);
        Observable.timer(3, TimeUnit.SECONDS)
                .subscribe(tick -> {
                    runOnUiThread(
                            () -> {
                                if(mFab != null) {
                                    mFab.setEnabled(true);
                                }
                            });

                });
    }

    @Override
    public void setInitView() {
        // ViewPager and ViewPager adapter
        mViewPager = findViewById(R.id.vp_horizontal_ntb);
        // Five pages; the adapter's positions must match the tab order built below and the loop
        // bound of 5 in mTabBarSelectedListener.
        mViewPager.setAdapter(mViewPagerAdapter);

        // Bottom tab menu
        String[] colors = getResources().getStringArray(R.array.default_preview);

        // Each tab takes its color from the same index of the default_preview array, so that array
        // needs at least five parseable color strings.
        mNavigationTabBar = findViewById(R.id.ntb_horizontal);
        final ArrayList<NavigationTabBar.Model> tabs = new ArrayList<>();

        // The order of the tabs added here (timeline, text, image, toolbox, settings) is the index
        // order used by mSelectedTab, setFabEnable and the share handling in onCreate.
        tabs.add(new NavigationTabBar.Model.Builder(
                getResources().getDrawable(R.drawable.ic_timeline_black_36dp), Color.parseColor(colors[0]))
                .title(getResources().getString(R.string.tab_timeline))
                .badgeTitle(getResources().getString(R.string.tab_timeline))
                .build());

        tabs.add(new NavigationTabBar.Model.Builder(
                getResources().getDrawable(R.drawable.ic_text_fields_black_36dp), Color.parseColor(colors[1]))
                .title(getResources().getString(R.string.tab_text))
                .badgeTitle(getResources().getString(R.string.tab_text))
                .build());

        tabs.add(new NavigationTabBar.Model.Builder(
                getResources().getDrawable(R.drawable.ic_image_black_36dp), Color.parseColor(colors[2]))
                .title(getResources().getString(R.string.tab_image))
                .badgeTitle(getResources().getString(R.string.tab_image))
                .build());

        tabs.add(new NavigationTabBar.Model.Builder(
                getResources().getDrawable(R.drawable.ic_extension_black_36dp), Color.parseColor(colors[3]))
                .title(getResources().getString(R.string.tab_toolbox))
                .badgeTitle(getResources().getString(R.string.tab_toolbox))
                .build());

        tabs.add(new NavigationTabBar.Model.Builder(
                getResources().getDrawable(R.drawable.ic_settings_black_36dp), Color.parseColor(colors[4]))
                .title(getResources().getString(R.string.tab_settings))
                .badgeTitle(getResources().getString(R.string.tab_settings))
                .build());

        // Models must be set before showBadgeOnTabBar(-1) below, which walks getModels().
        mNavigationTabBar.setModels(tabs);

        // Links the bar to the pager starting on page 0, so tapping a tab pages the pager and
        // swiping moves the tab.
        mNavigationTabBar.setViewPager(mViewPager, 0);
        mNavigationTabBar.setBehaviorEnabled(true);

        // Tab selection listener
        mNavigationTabBar.setOnTabBarSelectedIndexListener(mTabBarSelectedListener);

        // Page change listener
        mNavigationTabBar.setOnPageChangeListener(mPageChangeListener);

        // Show badges and start timer
        showBadgeOnTabBar(-1);
        // All badges show first, and five seconds later the timer hides them all and sets
        // mTabHideAll.
        startTabBadgeHideTimer();

        // FAB listener
        final CoordinatorLayout coordinatorLayout = findViewById(R.id.parent);
        // The FAB action is posted to the coordinator layout so that it runs after the current
        // click has been handled.
        mFab.setOnClickListener(view ->
                coordinatorLayout.post(() -> fabFunction()));

        // Toolbar title colors
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.layout_toolbar);
        // A fully transparent expanded title hides the text until the toolbar collapses, when it
        // turns white.
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.white_alpha_00));
        collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.white));

        // The FAB starts hidden whichever tab is selected.
        setFabEnable(false);
    }

    // Start BT scanning
    public void startScan() {
        // The loading state stays on until onScanFinished turns it off and opens the device list.
        setLoading(true);
        dismissDialog();
        // Clearing first keeps devices from an earlier scan out of the new dialog.
        mScanResult.clear();

        mPresenter.scan();
    }

    // Show connection dialog
    public void showScanDialog() {
        dismissDialog();

        // Items are the strings collected by addScanResult, shown in the order they arrived; an
        // empty list gives a dialog with only Cancel.
        mDialog = new MaterialDialog.Builder(this)
                .title(R.string.bt_select_device)
                .items(mScanResult)
                .itemsCallback((dialog, view, which, text) -> {
                    // User selected the device
                    showBtStatus(BluetoothStatus.STATUS_CONNECTING, null);
                    // The selected item's text is passed unchanged, so connect gets exactly the
                    // string that addScanResult stored.
                    mPresenter.connect(text.toString());
                }
                )
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> dismissDialog())
                .show();
    }

    public void addScanResult(String result) {
        // Null results are dropped; duplicates are kept and appear twice in the dialog.
        if(result != null) mScanResult.add(result);
    }

    public void onScanFinished() {
        // Ends the loading state before the scan dialog replaces any dialog still open.
        setLoading(false);
        showScanDialog();
    }

    // Display bluetooth connection status
    public void showBtStatus(int status, BluetoothDevice device) {
        // Connecting, connected, cannot connect and connection lost each show a snackbar. Any
        // other value shows nothing. Each snackbar is indefinite until another replaces it.
        switch(status) {
            case BluetoothStatus.STATUS_CONNECTING:
                showSnackBar(mNavigationTabBar, getResources().getString(R.string.connecting), Snackbar.LENGTH_INDEFINITE);
                break;

            case BluetoothStatus.STATUS_CONNECTED:
                showSnackBar(mNavigationTabBar, getResources().getString(R.string.connected), Snackbar.LENGTH_INDEFINITE);
                break;

            case BluetoothStatus.STATUS_CANNOT_CONNECT:
                showSnackBar(mNavigationTabBar, getResources().getString(R.string.cannot_connect), Snackbar.LENGTH_INDEFINITE);
                break;

            case BluetoothStatus.STATUS_CONNECTION_LOST:
                showSnackBar(mNavigationTabBar, getResources().getString(R.string.connection_lost), Snackbar.LENGTH_INDEFINITE);
                break;
        }
    }

    // Show device information
    public void showDeviceInfo(int status, BluetoothDevice device) {
        // Connected needs both the device and the tab bar, otherwise nothing changes. The info
        // text appears 1 s later, e.g. "Name = undefined" when the device reports no name. Cannot
        // connect and connection lost restore the guide text, hide the FAB and reset the button
        // to "scan".
        switch(status) {
            case BluetoothStatus.STATUS_CONNECTED:
                if(device != null && mNavigationTabBar != null) {
                    StringBuilder deviceInfo = new StringBuilder();
                    deviceInfo.append("Name = ").append(device.getName() != null ? device.getName() : "undefined").append("\n");
                    deviceInfo.append("MAC = ").append(device.getAddress()).append("\n");
                    // The type line depends on ClassicBtService's mapping of the numeric device
                    // type.
                    deviceInfo.append("Type = ").append(ClassicBtService.getDeviceTypeString(device.getType()));

                    final String fDeviceInfo = deviceInfo.toString();
                    // Posting through the tab bar delays the text by 1000 ms, and the null check
                    // covers views unbound in the meantime.
                    mNavigationTabBar.postDelayed(() -> {
                        if(mTextDeviceInfo != null) mTextDeviceInfo.setText(fDeviceInfo);
                    }, 1000);

                    // Runs right away, so the button reads "disconnect" before the info text
                    // appears.
                    setBtConnected(true);
                }
                break;

            case BluetoothStatus.STATUS_CONNECTION_LOST:
            case BluetoothStatus.STATUS_CANNOT_CONNECT:
                // Both failure states share one reset path; any other status leaves the info text
                // and button unchanged.
                if(mTextDeviceInfo != null) mTextDeviceInfo.setText(R.string.bt_connect_guide);
                setFabEnable(false);
                setBtConnected(false);
                break;
        }
    }

    public void showExitDialog() {
        dismissDialog();

        // Cancel only closes the dialog; OK calls ActivityManager.killApp with this activity, so
        // this is the only way the back key ends the screen.
        mDialog = new MaterialDialog.Builder(this)
                .title(R.string.alert)
                .content(R.string.exit_confirm)
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> dismissDialog())
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> ActivityManager.killApp(this, true))
                .show();
    }

    public void showCommonDialog(String title, String msg) {
        dismissDialog();

        // Same as showDialog, except that OK also clears mDialog through dismissDialog.
        mDialog = new MaterialDialog.Builder(this)
                .title(title)
                .content(msg)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    dismissDialog();
                })
                .show();
    }

    // Return tab bar
    public NavigationTabBar getTabBar() {
        // Null until setInitView has run; onActivityResult and the snackbars use it as their
        // anchor view.
        return this.mNavigationTabBar;
    }

    // View pager adapter
    private FragmentPagerAdapter mViewPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            // Fixed at five to match the five tab models.
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 4 return null; getCount keeps the pager inside that range.
            Fragment fragment = null;

            switch(position) {
                case 0:
                    fragment = MainTimelineFragment.newInstance();
                    break;

                case 1:
                    fragment = MainTextFragment.newInstance();
                    break;

                case 2:
                    fragment = MainImageFragment.newInstance();
                    break;

                case 3:
                    fragment = MainToolboxFragment.newInstance();
                    break;

                case 4:
                    fragment = MainSettingsFragment.newInstance();
                    break;

            }
            return fragment;
        }

    };

    // Tab bar menu selection listener
    private NavigationTabBar.OnTabBarSelectedIndexListener mTabBarSelectedListener = new NavigationTabBar.OnTabBarSelectedIndexListener() {
        @Override
        public void onStartTabSelected(NavigationTabBar.Model model, int index) {
            // Do nothing
        }

        @Override
        public void onEndTabSelected(NavigationTabBar.Model model, int index) {
            // UI animation
            if (mTabHideAll) {
                // Runs only after the hide-all timer has fired: the chosen tab's badge shows again
                // and each of the other four gets a hide, each after 100 ms.
                for(int i=0; i<5; i++) {
                    if(index == i) {
                        showBadgeOnTabBar(i);
                    } else {
                        hideBadgeOnTabBar(i);
                    }
                }
            }

            // Updated on every selection, whether or not badges are being handled.
            mSelectedTab = index;
        }
    };

    // Tab page change listener
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Do nothing
        }

        @Override
        public void onPageSelected(int position) {
            // Tracks swipes as well as taps, so the FAB logic sees the page actually shown.
            mSelectedTab = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Do nothing
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled
        if(resultCode != RESULT_OK) {
            // Any result other than RESULT_OK, for any request code, shows the image error and
            // stops here.
            showSnackBar(getTabBar(), getString(R.string.error_cannot_process_image), Snackbar.LENGTH_INDEFINITE);
            return;
        }

        switch(requestCode) {
            // Request 21: after a success, the presenter's image URI is added to the gallery and
            // sent as UiEvent 21; any exception is only logged.
            case 21:
                try {
                    // Add image into media gallery
                    if(mPresenter.getImageUri() != null) {
                        mPresenter.addPictureToGallery();
                        // Resets the image URI to its current value, so the presenter goes through
                        // its setter again.
                        mPresenter.setImageUri(mPresenter.getImageUri());

                        UiEvent uiEvent = new UiEvent(21);
                        uiEvent.setObject(mPresenter.getImageUri());
                        // Published without a delay, unlike the share events in onCreate.
                        RxBus.publish(RxBus.SUBJECT_UI, uiEvent);
                    }

                } catch(Exception e) {
                    Logs.e(e.toString());
                }
                break;

            case 31:
                // Request 31 needs a non-null data intent; the picked URI goes to the presenter
                // only when present.
                if(data.getData() != null) {
                    mPresenter.setAlbumImage(data.getData());
                }
                break;

            case 41:
                // Request 41 adds to the gallery before checking the album URI, and then has that
                // URI replace the image URI and sends it as the same UiEvent 21 as request 21.
                mPresenter.addPictureToGallery();

                if(mPresenter.getAlbumUri() != null) {
                    mPresenter.setImageUri(mPresenter.getAlbumUri());

                    UiEvent uiEvent = new UiEvent(21);
                    uiEvent.setObject(mPresenter.getAlbumUri());
                    RxBus.publish(RxBus.SUBJECT_UI, uiEvent);
                }

                break;
        }
    }
}
