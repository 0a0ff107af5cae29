/*
 * Entry screen that checks Bluetooth and runtime permissions, then moves on to MainActivity.
 * onCreate records a SEND share of plain text, an image or a vCard, and keeps mAction and mType
 * only when the shared payload is present. initialize then moves on at once for a share, or after
 * a two-second timer otherwise. If Bluetooth is off or permissions are missing, initialize stops
 * and the system result callbacks run it again; a refusal shows a dialog that closes the activity.
 */
package com.solrara.printerlab.ui.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solrara.printerlab.R;
import com.solrara.printerlab.controller.bluetooth.BluetoothConnector;
import com.solrara.printerlab.controller.bluetooth.BtAdapterStatus;
import com.solrara.printerlab.ui.activity.base.BaseActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";
    private Context mContext;
    private Unbinder mUnbinder;
    private SplashPresenter mPresenter;
    /**
     * mAction and mType are set or cleared together; null means no share is forwarded.
     */
    private String mAction;
    private String mType;

    /**
     * Only the branch that matches the shared type assigns one of these three fields.
     */
    private String mSharedText;
    private Uri mSharedImage;
    private Uri mSharedVcard;
    /**
     * Pending delayed move to MainActivity; onDestroy unsubscribes it so it cannot fire after the
     * activity is gone.
     */
    private Subscription mSplashTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;
        mUnbinder = ButterKnife.bind(this);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // SEND intent로 실행하면 공유 데이터 처리
        if (Intent.ACTION_SEND.equals(action) && type != null) {

            if ("text/plain".equals(type)) {
                mAction = action;
                mType = type;
                mSharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                // Missing or blank text cancels the share, and the launch is then treated as an
                // ordinary start with the timer.
                if (mSharedText == null || mSharedText.trim().length() < 1) {
                    mAction = null;
                    mType = null;
                }

            } else if (type.startsWith("image/")) {
                mAction = action;
                mType = type;
                mSharedImage = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (mSharedImage == null) {
                    mAction = null;
                    mType = null;
                }
            } else if (type.equals("text/x-vcard")) {
                mAction = action;
                mType = type;
                mSharedVcard = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (mSharedVcard == null) {
                    mAction = null;
                    mType = null;
                }
            }
        }

        // Controller 초기화
        mPresenter = new SplashPresenter();
        // attachView starts the content thread and calls setInitView, which does nothing in this
        // activity.
        mPresenter.attachView(this);

        // Activity 내부 초기화
        initialize();

        reportTrackingEvent(TAG, "Activity", "AM0001");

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
        // The timer may still be pending if the activity closes within two seconds.
        if (mSplashTimer != null) mSplashTimer.unsubscribe();
        mUnbinder.unbind();
        mPresenter.detachView();
    }

    @Override
    // 윈도우에 포커스가 오고 갈 때
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void setInitView() {

    }

////////////////////////////////////////////////////////////////////////////////////////////////
// Helpers
////////////////////////////////////////////////////////////////////////////////////////////////

    private void initialize() {

        // Because of short-circuit evaluation, permissions are checked only once Bluetooth is on,
        // so the enable prompt and the permission prompt never appear together.
        if (checkBtEnabled() && checkPermission()) {

            if ((mAction != null) && (mType != null)) {
                moveToMain();
            } else {
                // Observable.timer emits once after two seconds. With no scheduler given, RxJava 1
                // emits on its computation scheduler, so moveToMain runs off the main thread.
                mSplashTimer = Observable.timer(2L, TimeUnit.SECONDS)
                        .subscribe((Long tick) -> moveToMain());

            }
        }
    }

    private void moveToMain() {

        Intent i = new Intent(this, MainActivity.class);
        // Forwards only the payload that was captured, checking text, then image, then vCard.
        if (mAction != null && mType != null) {
            if (mSharedText != null) {
                i.setAction(mAction);
                i.setType(mType);
                i.putExtra(Intent.EXTRA_TEXT, mSharedText);
            } else if (mSharedImage != null) {
                i.setAction(mAction);
                i.setType(mType);
                i.putExtra(Intent.EXTRA_STREAM, mSharedImage);
            } else if (mSharedVcard != null) {
                i.setAction(mAction);
                i.setType(mType);
                i.putExtra(Intent.EXTRA_STREAM, mSharedVcard);
            }
        }

        startActivity(i);
        // Finishing removes the splash screen from the back stack.
        finishApp();
    }

    private void finishApp() {

        finish();
    }

////////////////////////////////////////////////////////////////////////////////////////////////
// Bluetooth
////////////////////////////////////////////////////////////////////////////////////////////////

    private boolean checkPermission() {

        // All four permissions are requested together when any one is missing;
        // onRequestPermissionsResult matches request code 1.
        boolean result = true;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

            // 결과는 onRequestPermissionsResult()로 전달됨
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.CAMERA},
                    1);

            // A false result stops initialize until the grant callback calls it again.
            result = false;
        }

        return result;
    }

    /**
     * Returns true only when the adapter is on. Unsupported hardware returns false with no prompt
     * or message.
     */
    public boolean checkBtEnabled() {

        boolean result = false;

        if (BluetoothConnector.checkBluetoothStatus() ==
                BtAdapterStatus.BT_NOT_SUPPORTED) {

        } else if (BluetoothConnector.checkBluetoothStatus() ==
                BtAdapterStatus.BT_TURN_OFF) {
            Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The user's answer arrives in onActivityResult with request code 11.
            startActivityForResult(i, 11);

        } else {
            result = true;
        }

        return result;
    }

////////////////////////////////////////////////////////////////////////////////////////////////
// Callback method
////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                boolean success = true;
                // An empty array, as from a cancelled request, leaves success true, so initialize
                // runs again and checkPermission asks once more.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        success = false;
                }

                if (success) {
                    initialize();

                } else {
                    // Any button on the warning finishes the activity.
                    new MaterialDialog.Builder(this)
                            .title(R.string.alert)
                            .content(R.string.missing_permission_warning)
                            .positiveText(R.string.ok)
                            .onAny((dialog, which) -> finishApp())
                            .show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 11:
                // RESULT_OK means Bluetooth was turned on; initialize then continues to the
                // permission check.
                if (resultCode == RESULT_OK) {

                    initialize();
                } else {
                    new MaterialDialog.Builder(this)
                            .title(R.string.alert)
                            .content(R.string.bt_off_warning)
                            .positiveText(R.string.ok)
                            .onAny((dialog, which) -> finishApp())
                            .show();
                }
                break;

            default:
                break;
        }
    }
}
