/*
 * Builds print jobs for the image tab and gives MainImageFragment access to the shared image
 * cache. The cached URI and bitmap are held by the ContentManager singleton, so they outlive a
 * recreated fragment; the presenter reads and writes them through thin wrappers. printImage
 * reloads the image from the cached URI, downscales large files, rotates it for the paper width
 * and renders an optional caption before handing both bitmaps to PrinterService.
 */
package com.solrara.printerlab.ui.fragment.maintab;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.solrara.printerlab.controller.ContentManager;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.ControllerEvent;
import com.solrara.printerlab.controller.printer.PrinterService;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.ui.activity.base.BaseFragment;
import com.solrara.printerlab.ui.activity.base.BasePresenter;
import com.solrara.printerlab.utils.FileUtils;
import com.solrara.printerlab.utils.GraphicUtil;
import com.solrara.printerlab.utils.ImageFilePath;
import com.solrara.printerlab.utils.Logs;

import java.io.FileNotFoundException;
import java.io.IOException;

public class MainImagePresenter extends BasePresenter {
    private static final String RX_BUS_ID = "MainImagePresenter";

    private MainImageFragment mFragment;

    /**
     * The listener reads the event code and does nothing else with it.
     */
    private RxBus.EventListener<ControllerEvent> mRxControllerEventListener = (event) -> event.getCode();

    @Override
    public void attachFragment(Context context, BaseFragment fragment) {
        super.attachFragment(context, fragment);
        // The cast requires that this presenter be attached only to a MainImageFragment; any other
        // fragment type throws ClassCastException.
        mFragment = (MainImageFragment) fragment;

        // Rx event subscribe
        RxBus.subscribe(RxBus.SUBJECT_CONTROLLER, RX_BUS_ID, mRxControllerEventListener, RxBus.THREAD_MAIN);

        // Triggers the fragment's first redraw from the cache, so the fragment's views must
        // already be bound.
        mFragment.setInitView();
    }

    @Override
    public void detachFragment() {
        super.detachFragment();

        // Uses the same key as the subscribe call in attachFragment.
        RxBus.unregister(RX_BUS_ID);
    }

    public Uri getCachedImageUri() {
        return ContentManager.getInstance(null).getImageUri();
    }

    public void setImageCache(Bitmap bitmap) {
        ContentManager.getInstance(null).setImageCache(bitmap);
    }

    public Bitmap getImageCache() {
        return ContentManager.getInstance(null).getImageCache();
    }

    public boolean printImage(String text) {
        Uri imageUri = ContentManager.getInstance(null).getImageUri();

        try {
            if (imageUri != null) {
                // Files of at least 2 MiB are decoded with a downscale ratio equal to their size
                // in whole MiB, e.g. a 3 MiB file gives 3; smaller files, and URIs with no
                // resolvable path, are loaded at full size through MediaStore.
                String realPath = ImageFilePath.getPath(getContext(), imageUri);

                Bitmap bitmap = null;
                if(realPath != null && realPath.length() > 0) {
                    long fileSize = FileUtils.getFileSize(realPath);
                    Logs.d("##### File size = " + fileSize/1024);

                    if(fileSize >= 2097152L) {
                        // Reduce bitmap size if it's too large
                        int reduceRatio = (int) (fileSize / (1024 * 1024));
                        bitmap = GraphicUtil.convertJpgToScaledBitmap(realPath, reduceRatio);
                    } else
                        bitmap = MediaStore.Images.Media.getBitmap(mFragment.getActivity().getContentResolver(), imageUri);
                } else {
                    bitmap = MediaStore.Images.Media.getBitmap(mFragment.getActivity().getContentResolver(), imageUri);
                }

                if (bitmap != null) {
                    // Check paper setting
                    boolean is58mm = PreferenceUtil.getInstance(getContext()).getSettingsUse58mm();
                    boolean isLargeFont = PreferenceUtil.getInstance(getContext()).getSettingsUseLargeFont();

                    // Rotate image
                    Bitmap rotatedImage = GraphicUtil.rotateIfLandscapeImage(bitmap, is58mm);

                    // Process text image
                    Bitmap textImage = null;
                    // A null or whitespace-only caption produces no text image and null is passed
                    // to the printer; the large-font setting picks size 22 instead of 18.
                    if (text != null && text.trim().length() > 0) {
                        if (isLargeFont)
                            textImage = GraphicUtil.createTextBoxBitmap(text,
                                    22.0F,
                                    is58mm);
                        else
                            textImage = GraphicUtil.createTextBoxBitmap(text,
                                    18.0F,
                                    is58mm);

                    }
                    // Returns true once the job is handed over; this says nothing about whether
                    // the printer succeeds.
                    PrinterService.getInstance(null).printImage(rotatedImage, true, textImage);
                    return true;
                }
            }
        } catch (FileNotFoundException e) {
            // Load failures are logged and fall through to false, which the fragment shows as an
            // error dialog.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
