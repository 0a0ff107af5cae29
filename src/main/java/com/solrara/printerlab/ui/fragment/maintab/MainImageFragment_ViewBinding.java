/*
 * Sets MainImageFragment's photo, caption and print button fields and hooks three click listeners
 * to views under the source view. The album and camera buttons have no field in the fragment;
 * their views are kept only here, in buttonImageAlbumView and buttonImageCameraView, so unbind()
 * can reach them. unbind() first nulls the three fragment fields, then removes each listener
 * through the kept views. Each lookup fails with the field or method name if the id is missing.
 */
package com.solrara.printerlab.ui.fragment.maintab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.beardedhen.androidbootstrap.BootstrapThumbnail;
import com.solrara.printerlab.R;

/**
 * Binds MainImageFragment's photo, caption and print button from the given source view, and the
 * album, camera and print clicks to onClickView. unbind() reverses this, and only once.
 */
public class MainImageFragment_ViewBinding implements Unbinder {
  private MainImageFragment target;

  /**
   * Three kept views, one per click listener; unbind() needs every one of them to detach its
   * listener.
   */
  private View buttonImagePrintView;
  private View buttonImageAlbumView;
  private View buttonImageCameraView;

  @UiThread
  public MainImageFragment_ViewBinding(final MainImageFragment target, View source) {
    this.target = target;

    View view;
    target.mImagePhoto = Utils.findRequiredViewAsType(source, R.id.img_photo, "field 'mImagePhoto'", BootstrapThumbnail.class);
    target.mEditPhotoDesc = Utils.findRequiredViewAsType(source, R.id.edit_image_desc, "field 'mEditPhotoDesc'", BootstrapEditText.class);
    // One lookup serves both the typed field and the click target, so the field and the listener
    // sit on the same view.
    view = Utils.findRequiredView(source, R.id.button_image_print, "field 'mButtonPrint' and method 'onClickView'");
    target.mButtonPrint = Utils.castView(view, R.id.button_image_print, "field 'mButtonPrint'", BootstrapButton.class);
    buttonImagePrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // The album button only dispatches clicks, so its view is stored here and not on the fragment.
    view = Utils.findRequiredView(source, R.id.button_image_album, "method 'onClickView'");
    buttonImageAlbumView = view;
    // All three listeners call the same onClickView, which has to tell the buttons apart by the
    // view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_image_camera, "method 'onClickView'");
    buttonImageCameraView = view;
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
    MainImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind() throw at the check above.
    this.target = null;

    target.mImagePhoto = null;
    target.mEditPhotoDesc = null;
    target.mButtonPrint = null;

    // The print button is reached through buttonImagePrintView, since target.mButtonPrint was just
    // cleared.
    buttonImagePrintView.setOnClickListener(null);
    buttonImagePrintView = null;
    buttonImageAlbumView.setOnClickListener(null);
    buttonImageAlbumView = null;
    buttonImageCameraView.setOnClickListener(null);
    buttonImageCameraView = null;
  }
}
