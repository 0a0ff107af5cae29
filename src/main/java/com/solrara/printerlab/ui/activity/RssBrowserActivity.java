/*
 * Shows web pages in a WebView and lets the user register the page being viewed as an RSS source.
 * setInitView, called from the presenter's attachView, loads a start page chosen by device country
 * and tracks the current URL as links are followed. The floating button offers that URL in a
 * confirm dialog, and OK asks the presenter to add it. Back steps through WebView history and
 * switches to MainActivity when none is left. mDialog holds at most one dialog, because both
 * dialog builders dismiss the previous one first.
 */
package com.solrara.printerlab.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solrara.printerlab.R;
import com.solrara.printerlab.ui.activity.base.BaseActivity;

import java.util.Locale;

public class RssBrowserActivity extends BaseActivity {

    private static final String TAG = "RssBrowserActivity";
    private Context mContext;
    private Unbinder mUnbinder;
    private RssBrowserPresenter mPresenter;

    private MaterialDialog mDialog;
    /**
     * URL offered by the button: set to the start page in setInitView, then updated on link clicks
     * and on back navigation.
     */
    private String mCurrentUrl;

    @BindView(R.id.webview) WebView mWebView;
    @BindView(R.id.fab) FloatingActionButton mFab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss_browser);
        mContext = this;
        mUnbinder = ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.acti_rss_browser);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_36dp);

        // Controller 초기화
        mPresenter = new RssBrowserPresenter();
        // attachView calls back into setInitView, which uses the bound views, so ButterKnife.bind
        // must run before this line.
        mPresenter.attachView(this);

        // Activity 내부 초기화
        initialize();

        reportTrackingEvent(TAG, "Activity", "AM0201");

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
        // Closes any open dialog so it does not outlive the window.
        dismissDialog();
        mUnbinder.unbind();
        mPresenter.detachView();
    }

    @Override
    // 뒤로 버튼을 누를 때
    public void onBackPressed() {

        // 웹뷰의 뒤로가기
        if (!goBack())
            moveToMain();
    }

    private void initialize() {

    }

    /**
     * Starts MainActivity and finishes this activity, so back on the first page leaves the
     * browser.
     */
    private void moveToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void dismissDialog() {
        if ((mDialog != null) && (mDialog.isShowing())) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void fabFunction() {

        if (mCurrentUrl != null && mCurrentUrl.trim().length() > 7)
            showAddRssDialog(mCurrentUrl);
    }

    /**
     * Cancel reloads the URL in the WebView; OK asks the presenter to add it and reports the
     * outcome in a second dialog.
     */
    private void showAddRssDialog(String url) {

        dismissDialog();

        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.acti_add_rss_desc));
        sb.append("\n\n");
        sb.append(url);

        mDialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.noti))
                .content(sb.toString())
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> {
                    dismissDialog();
                    mWebView.loadUrl(url);
                })
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    dismissDialog();

                    if (mPresenter.addRssSource(url)) {
                        showCommonDialog(getString(R.string.noti),
                                getString(R.string.news_rss_add_success));
                    } else {
                        showCommonDialog(getString(R.string.error),
                                getString(R.string.news_rss_add_failed));
                    }

                })
                .show();
    }

    // 뒤로가기
    private boolean goBack() {
        boolean result = false;
        if (mWebView.canGoBack()) {
            // The button offers the page that going back shows.
            WebBackForwardList history = mWebView.copyBackForwardList();
            // canGoBack guarantees that an entry exists at currentIndex - 1.
            mCurrentUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
            mWebView.goBack();
            result = true;
        }
        return result;
    }

    @Override
    public void setInitView() {

        CoordinatorLayout coordinatorLayout = findViewById(R.id.parent);

        mFab.setOnClickListener((View v) -> {
            // Posting defers the dialog to a later pass of the main message loop instead of
            // building it inside the click.
            coordinatorLayout.post(this::fabFunction);
        });

        // get default locale
        Locale locale = getApplicationContext().getResources().getConfiguration().locale;
        String strCountry = locale.getCountry();
        mWebView.getSettings().setJavaScriptEnabled(true);

        // Example: a ko_KR locale gets the first start page; every other country, including an
        // empty one, gets the second.
        if (strCountry.equalsIgnoreCase("KR")) {
            mCurrentUrl = "http://www.printer-board.example/gnuboard5/bbs/board.php?bo_table=freeboard&wr_id=1387";
        } else {
            mCurrentUrl = "http://www.bogotobogo.com/WebTechnologies/List_of_RSS_Feeds.php";
        }
        mWebView.loadUrl(mCurrentUrl);
        // Returning false lets the WebView load the link itself, while the URL is kept for the
        // button.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mCurrentUrl = url;
                return false;
            }
        });
    }

    /**
     * Used for the add-result messages; OK only closes the dialog.
     */
    public void showCommonDialog(String title,
                           String content) {

        dismissDialog();

        mDialog = new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> dismissDialog())
                .show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // No request codes are handled here.
        switch (requestCode) {

            default:
                break;
        }
    }
}
