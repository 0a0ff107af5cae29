/*
 * Connects the fragment's layout to its fields when constructed and takes that connection apart in
 * unbind. For each id the constructor looks the view up, casts it into the fragment's field where
 * it has one, and keeps its own reference in a private field. It then attaches a debounced
 * listener that passes the tapped view to the fragment's single click handler, which has to tell
 * the views apart by that argument. unbind removes the listeners only through those private
 * references, so the constructor and unbind must cover the same views.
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

/**
 * Binds MainToolboxFragment's weather, contact, calendar and RSS widgets from the given source
 * view, and their clicks to onClickView. unbind() reverses this, and only once.
 */
public class MainToolboxFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first in unbind. A null here marks the bindings as gone, so
   * a second unbind throws.
   */
  private MainToolboxFragment target;

  /**
   * These views are kept for unbind only. The fragment's fields are cleared there, and these
   * references are still needed afterwards to remove the listeners. The search-city button and the
   * RSS description text have no fragment field, so these are the only references to them.
   */
  private View buttonWeatherPrintView;
  private View buttonContactView;
  private View buttonContactPrintView;
  private View buttonContactResetView;
  private View buttonRssAddView;
  private View buttonRssDeleteView;
  private View buttonRssListView;
  private View buttonRssPrintView;
  private View buttonRssResetView;
  private View buttonCalendarView;
  private View buttonSearchCityView;
  private View textRssDescView;

  /**
   * Every lookup is required. If the layout lacks one of these ids, or holds a view of another
   * type, findRequiredView or castView throws at that point, and the fields bound before it stay
   * set.
   */
  @UiThread
  public MainToolboxFragment_ViewBinding(final MainToolboxFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a failed lookup reports which
    // binding needed this id.
    view = Utils.findRequiredView(source, R.id.button_weather_print, "field 'mButtonWeatherPrint' and method 'onClickView'");
    target.mButtonWeatherPrint = Utils.castView(view, R.id.button_weather_print, "field 'mButtonWeatherPrint'", BootstrapButton.class);
    buttonWeatherPrintView = view;
    // DebouncingOnClickListener ignores further taps until its posted re-enable runs, so two quick
    // taps reach onClickView only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view. It is the only thing that tells the handler which of the many
        // listened views fired.
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_contact, "field 'mButtonContact' and method 'onClickView'");
    target.mButtonContact = Utils.castView(view, R.id.button_contact, "field 'mButtonContact'", BootstrapButton.class);
    buttonContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_contact_print, "field 'mButtonContactPrint' and method 'onClickView'");
    target.mButtonContactPrint = Utils.castView(view, R.id.button_contact_print, "field 'mButtonContactPrint'", BootstrapButton.class);
    buttonContactPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_contact_reset, "field 'mButtonContactReset' and method 'onClickView'");
    target.mButtonContactReset = Utils.castView(view, R.id.button_contact_reset, "field 'mButtonContactReset'", BootstrapButton.class);
    buttonContactResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_rss_add, "field 'mButtonRssAdd' and method 'onClickView'");
    target.mButtonRssAdd = Utils.castView(view, R.id.button_rss_add, "field 'mButtonRssAdd'", BootstrapButton.class);
    buttonRssAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_rss_delete, "field 'mButtonRssDelete' and method 'onClickView'");
    target.mButtonRssDelete = Utils.castView(view, R.id.button_rss_delete, "field 'mButtonRssDelete'", BootstrapButton.class);
    buttonRssDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_rss_list, "field 'mButtonRssList' and method 'onClickView'");
    target.mButtonRssList = Utils.castView(view, R.id.button_rss_list, "field 'mButtonRssList'", BootstrapButton.class);
    buttonRssListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_rss_print, "field 'mButtonRssPrint' and method 'onClickView'");
    target.mButtonRssPrint = Utils.castView(view, R.id.button_rss_print, "field 'mButtonRssPrint'", BootstrapButton.class);
    buttonRssPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_rss_reset, "field 'mButtonRssReset' and method 'onClickView'");
    target.mButtonRssReset = Utils.castView(view, R.id.button_rss_reset, "field 'mButtonRssReset'", BootstrapButton.class);
    buttonRssResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // Input fields are bound but have no click listener. findRequiredViewAsType looks up and casts
    // in one step, and no view is kept for them because unbind has no listener to remove.
    target.mEditCity = Utils.findRequiredViewAsType(source, R.id.edit_weather_city, "field 'mEditCity'", EditText.class);
    target.mEditContact = Utils.findRequiredViewAsType(source, R.id.edit_contact, "field 'mEditContact'", EditText.class);
    target.mEditRssName = Utils.findRequiredViewAsType(source, R.id.edit_rss_name, "field 'mEditRssName'", EditText.class);
    target.mEditRssUrl = Utils.findRequiredViewAsType(source, R.id.edit_rss_url, "field 'mEditRssUrl'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_calendar, "field 'mButtonCalendarPrint' and method 'onClickView'");
    target.mButtonCalendarPrint = Utils.castView(view, R.id.button_calendar, "field 'mButtonCalendarPrint'", BootstrapButton.class);
    buttonCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.mSpinnerRssInterval = Utils.findRequiredViewAsType(source, R.id.spinner_rss_interval, "field 'mSpinnerRssInterval'", Spinner.class);
    // This button is bound for its click only and has no fragment field, so the description names
    // just the method.
    view = Utils.findRequiredView(source, R.id.button_search_city, "method 'onClickView'");
    buttonSearchCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // A text view, not a button, also sends its click to the same handler.
    view = Utils.findRequiredView(source, R.id.text_rss_desc, "method 'onClickView'");
    textRssDescView = view;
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
    MainToolboxFragment target = this.target;
    // A repeated call finds target already null and throws, rather than failing later on the
    // nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's references so it no longer holds views of the torn-down layout.
    target.mButtonWeatherPrint = null;
    target.mButtonContact = null;
    target.mButtonContactPrint = null;
    target.mButtonContactReset = null;
    target.mButtonRssAdd = null;
    target.mButtonRssDelete = null;
    target.mButtonRssList = null;
    target.mButtonRssPrint = null;
    target.mButtonRssReset = null;
    target.mEditCity = null;
    target.mEditContact = null;
    target.mEditRssName = null;
    target.mEditRssUrl = null;
    target.mButtonCalendarPrint = null;
    target.mSpinnerRssInterval = null;

    // Each anonymous listener captures target, so removing it also ends the view's hold on the
    // fragment.
    buttonWeatherPrintView.setOnClickListener(null);
    buttonWeatherPrintView = null;
    buttonContactView.setOnClickListener(null);
    buttonContactView = null;
    buttonContactPrintView.setOnClickListener(null);
    buttonContactPrintView = null;
    buttonContactResetView.setOnClickListener(null);
    buttonContactResetView = null;
    buttonRssAddView.setOnClickListener(null);
    buttonRssAddView = null;
    buttonRssDeleteView.setOnClickListener(null);
    buttonRssDeleteView = null;
    buttonRssListView.setOnClickListener(null);
    buttonRssListView = null;
    buttonRssPrintView.setOnClickListener(null);
    buttonRssPrintView = null;
    buttonRssResetView.setOnClickListener(null);
    buttonRssResetView = null;
    buttonCalendarView.setOnClickListener(null);
    buttonCalendarView = null;
    buttonSearchCityView.setOnClickListener(null);
    buttonSearchCityView = null;
    textRssDescView.setOnClickListener(null);
    textRssDescView = null;
  }
}
