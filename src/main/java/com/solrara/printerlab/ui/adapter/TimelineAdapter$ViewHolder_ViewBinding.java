/*
 * Fills the three view fields of a TimelineAdapter.ViewHolder from img_icon, text_feed_content and
 * text_feed_desc in the given view, each required to exist with the right type. unbind nulls those
 * fields and drops the holder, so a second unbind finds no target and throws
 * IllegalStateException.
 */
package com.solrara.printerlab.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrara.printerlab.R;

public class TimelineAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TimelineAdapter.ViewHolder target;

  @UiThread
  public TimelineAdapter$ViewHolder_ViewBinding(TimelineAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mImageIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'mImageIcon'", ImageView.class);
    target.mTextContent = Utils.findRequiredViewAsType(source, R.id.text_feed_content, "field 'mTextContent'", TextView.class);
    target.mTextDesc = Utils.findRequiredViewAsType(source, R.id.text_feed_desc, "field 'mTextDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimelineAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind call fails fast.
    this.target = null;

    target.mImageIcon = null;
    target.mTextContent = null;
    target.mTextDesc = null;
  }
}
