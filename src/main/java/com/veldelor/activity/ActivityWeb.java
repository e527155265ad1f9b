/*
 * Opens a URL in a WebView, both taken from the intent extras. The title bar shows the title
 * passed in, or, when none was given, the title the page reports once it loads. JavaScript and DOM
 * storage are switched on for the page.
 */
package com.veldelor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldelor.R;
import com.veldelor.base.BaseActivity;
import com.veldelor.view.TitleView;

/**
 * 网页：没有传标题时显示网页自己的标题
 */
public class ActivityWeb extends BaseActivity {
    private TitleView mTitleView;
    private WebView mWebView;

    public static void startToActivityWeb(Context context, String url) {
        // A null title lets the page's own title fill the bar.
        startToActivityWeb(context, url, null);
    }

    public static void startToActivityWeb(Context context, String url, String title) {
        Intent intent = new Intent(context, ActivityWeb.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_web;
    }

    @Override
    protected void init() {
        mTitleView = findViewById(R.id.title_layout);
        mWebView = findViewById(R.id.activity_web_view);
        // Final so the chrome client below can read it after init returns.
        final String title = getIntent().getStringExtra("title");
        mTitleView.setTitle(title);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // isEmpty treats null and "" alike, so either lets the page title through; a given
                // title is never replaced.
                if (TextUtils.isEmpty(title)) {
                    mTitleView.setTitle(pageTitle);
                }
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
