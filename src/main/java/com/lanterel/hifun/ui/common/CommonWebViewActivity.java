/*
 * Shows the page named by EXTRA_URL in a WebView, keeps every followed link inside that view, and
 * puts each finished page's title on the top bar, whose left button closes the screen.
 */
package com.lanterel.hifun.ui.common;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;

/**
 * A web page of the extra EXTRA_URL (a banner's link), under a top bar with its title; the links
 * it follows open in place.
 */
public class CommonWebViewActivity extends AbsBaseFragmentActivity {
    public static final String EXTRA_URL = "url";
    private Topbar topbar;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_introductions;
    }

    @Override
    protected void initContent(View v) {
        topbar = getView(R.id.topbar);
        webView = getView(R.id.web_view);
        // The title stays blank until the first page finishes, when onPageFinished fills it in.
        topbar.setTitle("");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View leftView) {
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                topbar.setTitle(view.getTitle());
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        // webView is assigned only in initContent, so this check skips destroy when that never
        // ran.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
