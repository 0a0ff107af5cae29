/*
 * Shows the image chosen for printing, lets the user ask for a new one from the camera or album,
 * and prints it with an optional caption. The fragment creates a MainImagePresenter in
 * onCreateView; the presenter reads and writes the shared image cache and URI and builds the print
 * job, while the fragment only renders. New images arrive as UiEvent objects on the RxBus UI
 * subject. They are decoded, downscaled when large, shown, and the bitmap is pushed back through
 * the presenter so onResume and setInitView can redraw it. After a successful print, the button is
 * disabled for three seconds by a timer that onDestroy cancels.
 */
package com.solrara.printerlab.ui.fragment.maintab;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.beardedhen.androidbootstrap.BootstrapThumbnail;
import com.solrara.printerlab.R;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.ControllerEvent;
import com.solrara.printerlab.controller.event.UiEvent;
import com.solrara.printerlab.ui.activity.base.BaseFragment;
import com.solrara.printerlab.utils.FileUtils;
import com.solrara.printerlab.utils.GraphicUtil;
import com.solrara.printerlab.utils.ImageFilePath;
import com.solrara.printerlab.utils.Logs;

import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.Subscription;

public class MainImageFragment extends BaseFragment {
    /**
     * Key used both to subscribe and to unregister on the bus, so the two calls must use the same
     * value.
     */
    private static final String RX_BUS_ID = "MainImageFragment";
    // Permission for READ_EXTERNAL_STORAGE
    private static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 1101;
    private Uri mImageCaptureUri;

    // Bitmap for image and text
    private Bitmap mImageCache;

    private Activity mActivity;
    private Unbinder mUnbinder;

    @BindView(R.id.img_photo) BootstrapThumbnail mImagePhoto;
    @BindView(R.id.edit_image_desc) BootstrapEditText mEditPhotoDesc;
    @BindView(R.id.button_image_print) BootstrapButton mButtonPrint;

    public static MainImageFragment newInstance() { return new MainImageFragment(); }

    private MainImagePresenter mPresenter;

    /****************************************************************
     * Override methods
     *****************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_image, container, false);
        // Binding must come before the presenter is attached, because attachFragment calls
        // setInitView, which touches the bound views.
        mUnbinder = ButterKnife.bind(this, root);
        mActivity = getActivity();

        // Rx event subscribe
        RxBus.subscribe(RxBus.SUBJECT_UI, RX_BUS_ID, mRxUiEventListener, RxBus.THREAD_MAIN);

        // Create Presenter
        mPresenter = new MainImagePresenter();
        // attachFragment also redraws the cached image through setInitView, so this runs after
        // binding and after the bus subscription.
        mPresenter.attachFragment(getActivity(), this);

        reportTrackingEvent(RX_BUS_ID, "Fragment", "FM0203");

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the image is redrawn; the button ends up enabled only if the presenter
        // already holds an image URI.
        setPrintButton(true);
        // Set image view
        Bitmap photo = mPresenter.getImageCache();
        // A downscaled bitmap takes priority; otherwise the view is reloaded from the URI, and
        // with neither the view is left as it is.
        if(photo != null)
            mImagePhoto.setImageBitmap(photo);
        else {
            Uri imageUri = mPresenter.getCachedImageUri();
            if (imageUri != null) {
                mImagePhoto.setImageBitmap(null);
                mImagePhoto.setImageURI(imageUri);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops bus events from reaching this fragment once it is destroyed; the timer is
        // cancelled so its callback cannot touch the view afterwards.
        RxBus.unregister(RX_BUS_ID);
        if (mPrintTimer != null) mPrintTimer.unsubscribe();
        dismissDialog();
        // The presenter unregisters its own bus key here; views are unbound last, after everything
        // that might use them has stopped.
        mPresenter.detachFragment();
        mUnbinder.unbind();
    }

    @Override
    public void onBackPressed() {

    }

    @OnClick({R.id.button_image_album, R.id.button_image_camera, R.id.button_image_print})
    void onClickView(View view) {
        switch(view.getId()) {
            case R.id.button_image_camera:
                // The camera and album actions each publish a controller event only when storage
                // read access is already held; otherwise checkPermission starts the request and
                // this click does nothing more.
                if(checkPermission())
                    RxBus.publish(RxBus.SUBJECT_CONTROLLER, new ControllerEvent(1101));
                break;
            case R.id.button_image_album:
                if(checkPermission())
                    RxBus.publish(RxBus.SUBJECT_CONTROLLER, new ControllerEvent(1111));
                break;
            case R.id.button_image_print:
                // printImage returns false when there is no image URI or the bitmap cannot be
                // loaded, which shows an error dialog; on success the button is locked by the
                // timer.
                if(!mPresenter.printImage(mEditPhotoDesc.getText().toString()))
                    showDialog(getText(R.string.error).toString(), getText(R.string.image_load_failed).toString());
                else
                    startPrintTimer();
                break;
            default:
                break;
        }
    }

    // Print button should be disabled for certain seconds
    private void startPrintTimer() {
        // Observable.timer emits off the main thread, so the button update is posted to the UI
        // thread. onDestroy cancels the timer; the isDetached check skips it if the fragment has left.
        setPrintButton(false);
        mPrintTimer = Observable.timer(3L, TimeUnit.SECONDS)
                .subscribe(value -> {
                    getActivity().runOnUiThread(() -> {
                        if (!isDetached())
                            setPrintButton(true);
                    });
                });
    }

    private void setPrintButton(boolean enabled) {
        // Returns without change when the fragment is detached or the views are unbound, which the
        // delayed timer callback can reach.
        if(isDetached() || mButtonPrint == null)
            return;

        // Example: enabled=true with no cached URI still gives a disabled button, and
        // enabled=false disables it whatever the URI.
        if(mPresenter.getCachedImageUri() != null && enabled)
            mButtonPrint.setEnabled(true);
        else
            mButtonPrint.setEnabled(false);
    }

    private void setImageView(Uri uri) {
        // Resolves the content URI to a file path; when no path is found, the image is shown
        // straight from the URI with no size check.
        String realPath = ImageFilePath.getPath(getContext(), uri);
        if(realPath != null && realPath.length() > 0) {
            long fileSize = FileUtils.getFileSize(realPath);
            // The size is logged in KiB.
            Logs.d("##### File size = " + fileSize/1024);

            // Only files of at least 2 MiB (2097152 bytes) are downscaled, with a ratio equal to
            // the size in whole MiB: a 5,500,000-byte file gives 5,500,000 / 1,048,576 = 5. The
            // scaled bitmap is also stored through the presenter so onResume can redraw it.
            if(fileSize >= 2097152L) {
                // Reduce bitmap size if it's too large
                int reduceRatio = (int) (fileSize / (1024 * 1024));
                mImageCache = GraphicUtil.convertJpgToScaledBitmap(realPath, reduceRatio);
                mImagePhoto.setImageBitmap(mImageCache);
                mPresenter.setImageCache(mImageCache);
                return;
            }
        }
        // Smaller files clear the cached bitmap, so onResume falls back to the URI instead of an
        // earlier downscaled image.
        mPresenter.setImageCache(null);
        mImagePhoto.setImageBitmap(null);
        mImagePhoto.setImageURI(uri);
    }

    /****************************************************************
     * Check Permission
     *****************************************************************/
    /**
     * Check read_external_storage permission is valid or not.
     */
    private boolean checkPermission() {
        // Returns true only if the permission is already held; otherwise a request is started and
        // false makes the caller skip its action.
        boolean res = true;
        // Permission for READ_EXTERNAL_STORAGE
        if (!EasyPermissions.hasPermissions(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.image_permission),
                    REQUEST_PERMISSION_READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            res = false;
        }
        return res;
    }

    /****************************************************************
     * Init and View event methods
     *****************************************************************/
    @Override
    public void setInitView() {
        // Set image view
        Bitmap photo = mPresenter.getImageCache();
        // Same redraw as onResume; this one runs from the presenter's attachFragment during
        // onCreateView.
        if(photo != null)
            mImagePhoto.setImageBitmap(photo);
        else {
            Uri imageUri = mPresenter.getCachedImageUri();
            if (imageUri != null) {
                mImagePhoto.setImageBitmap(null);
                mImagePhoto.setImageURI(imageUri);
            }
        }
    }

    /****************************************************************
     * Rx event handler
     *****************************************************************/
    private RxBus.EventListener<UiEvent> mRxUiEventListener = (event) -> {
        // Both handled codes carry a Uri in the event object and trigger the same update; events
        // with a null object, and any other code, are ignored.
        switch (event.getCode()) {
            case 21:
                Object o = event.getObject();
                if(o != null) {
                    Uri imageUri = (Uri) o;

                    // Posted to the UI thread, where the caption is cleared before the new image
                    // is shown.
                    getActivity().runOnUiThread(() -> {
                        mEditPhotoDesc.setText("");
                        setImageView(imageUri);
                        // Enables the button directly, without setPrintButton's URI check.
                        mButtonPrint.setEnabled(true);
                    });

                }
                break;
            case 32:
                Object o1 = event.getObject();
                if(o1 != null) {
                    Uri imageUri = (Uri) o1;
                    getActivity().runOnUiThread(() -> {
                        mEditPhotoDesc.setText("");
                        setImageView(imageUri);
                        mButtonPrint.setEnabled(true);
                    });
                }
                break;
            default:
                break;
        }
    };

    /****************************************************************
     * Dialog
     *****************************************************************/
    private MaterialDialog mDialog;
    /**
     * Handle for the three-second print lock, kept so onDestroy can cancel it.
     */
    private Subscription mPrintTimer;

    public void showDialog(String title, String message) {
        // Only one dialog at a time: any dialog still showing is dismissed first.
        dismissDialog();
        mDialog = new MaterialDialog.Builder(mActivity)
                .title(title)
                .content(message)
                .positiveText(R.string.ok)
                .onPositive((materialDialog, dialogAction) -> { })
                .show();
    }

    public void dismissDialog() {
        // The reference is cleared only when the dialog was still showing; otherwise it stays
        // until the next showDialog replaces it.
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
