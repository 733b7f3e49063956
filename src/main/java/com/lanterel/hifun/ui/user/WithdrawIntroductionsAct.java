/*
 * Screen that shows the withdrawal-questions page in a WebView and passes the login token into it.
 * initViews sets the title and back button and enables JavaScript, DOM storage and zoom, with
 * loads bypassing the cache. It then loads H5Urls.cashWithdrawalProtocolUrl. PageLoadClient keeps
 * every navigation inside this WebView. When a page finishes on the same origin as that URL, it
 * calls the page's getToken function with the token.
 */
package com.lanterel.hifun.ui.user;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import basic.common.config.H5Urls;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;

public class WithdrawIntroductionsAct extends AbsBaseFragmentActivity {
    private static String logTag = "WithdrawIntroductionsAct";
    private Topbar topBar;
    private WebView webView;


    @Override
    protected int getLayoutId() {

        return R.layout.activity_withdraw_introductions;
    }

    @Override
    protected void initContent(View view) {
        topBar = getView(R.id.topbar);
        webView = getView(R.id.web_view);
        initViews();
    }

    private void initViews() {
        topBar.setTitle("提现问题");
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View arg0) {
            }

            @Override
            public void onMiddleClick(View arg0) {
            }
        });
        // Caching is turned off for loads by LOAD_NO_CACHE, so the page is fetched from the
        // network each time even though app cache is enabled.
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new PageLoadClient());
        webView.loadUrl(H5Urls.cashWithdrawalProtocolUrl);


    }

    /**
     * Returns true only when url and the protocol URL share scheme and host (ignoring case) and
     * port. Uri.getPort gives -1 when no port is written, so an explicit default port does not
     * match an omitted one.
     */
    private boolean isProtocolOrigin(String url) {
        if (url == null || H5Urls.cashWithdrawalProtocolUrl == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(H5Urls.cashWithdrawalProtocolUrl);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    private class PageLoadClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Each navigation is loaded in this same view and reported as handled, so links do not
            // open in another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e(logTag, "loadfinish" + url);
            // The token is injected only for pages on the protocol URL's origin; other pages are
            // left as loaded.
            if (!isProtocolOrigin(url)) {
                return;
            }
            // evaluateJavascript exists only from API 19, so older versions run the call as a
            // javascript: URL. The result is ignored either way.
            if (Build.VERSION.SDK_INT < 19) {
                webView.loadUrl("javascript:getToken('" + LXApplication.getInstance().getToken2() + "')");
            } else {
                webView.evaluateJavascript("javascript:getToken('" + LXApplication.getInstance().getToken2() + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }


        }

    }
}
