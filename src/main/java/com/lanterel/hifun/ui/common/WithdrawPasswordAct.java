/*
 * Hosts a web page that collects a withdrawal password. It loads H5Urls.tutorialUrl with the app
 * token appended and exposes a JavaScript bridge named withdrawPassword. The page calls
 * inputSuccess to store the password as the money token on the cached contact and close the
 * screen, or showErrorToast to show a message. Navigation stays inside the WebView and only
 * follows URLs whose scheme, host and port match the start URL. After each matching page loads,
 * the token is passed to the page's getToken function.
 */
package com.lanterel.hifun.ui.common;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import basic.common.config.H5Urls;
import basic.common.model.CloudContact;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;

public class WithdrawPasswordAct extends AbsBaseFragmentActivity {
    private static String LOG_TAG = WithdrawPasswordAct.class.getSimpleName();
    private WebView webView;
    private Topbar topbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_introductions;
    }

    @Override
    protected void initContent(View v) {
        topbar = getView(R.id.topbar);
        webView = getView(R.id.web_view);
        initViews();
    }

    private void initViews() {
        topbar.setTitle("提现口令");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMoreClick(View moreView) {

            }

            @Override
            public void onLeftClick(View leftView) {
                finish();
            }

            @Override
            public void onRightClick(View rightView) {
            }
        });
        // 启用javascript
        WebSettings settings = webView.getSettings();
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
        // Page scripts reach the methods below as withdrawPassword.inputSuccess and
        // withdrawPassword.showErrorToast; on API 17 and later only @JavascriptInterface methods
        // are visible to them.
        webView.addJavascriptInterface(new WithdrawJsInterface(), "withdrawPassword");
        webView.setWebViewClient(new PasswordWebViewClient());

        // The token is appended to the base URL as is, with no encoding.
        String url = H5Urls.tutorialUrl + LXApplication.getInstance().getToken2() ;
        webView.loadUrl(url);
    }

    class WithdrawJsInterface {
        @JavascriptInterface
        public void inputSuccess(String password) {
            // Stores the password on the application's cached contact, saves it back through
            // updateCloudContact, and then closes the screen.
            CloudContact cc = LXApplication.getInstance().getContact2();
            cc.setMoney_token(password);
            LXApplication.getInstance().updateCloudContact(cc);
            showToast("Verify successfully");
            finish();
        }
        @JavascriptInterface
        public void showErrorToast(String message){
            showToast(message);
        }
    }

    private class PasswordWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always returns true, so the WebView never navigates by itself. Matching URLs are
            // reloaded explicitly and all others are dropped without notice.
            if (isTrustedUrl(url)) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e(LOG_TAG, "loadfinish" + url);
            // The token is injected only into pages that match the start URL.
            if (!isTrustedUrl(url)) {
                return;
            }
            // Below KitKat the script runs through a javascript: URL; from KitKat on it runs
            // through evaluateJavascript, and the returned value is ignored.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
                webView.loadUrl("javascript:getToken('"+LXApplication.getInstance().getToken2() +"')");
            }else {
                webView.evaluateJavascript("javascript:getToken('" + LXApplication.getInstance().getToken2()+ "')", value -> {

                });
            }
        }
    }

    private boolean isTrustedUrl(String url) {
        if (url == null) return false;
        Uri target = Uri.parse(url);
        Uri trusted = Uri.parse(H5Urls.tutorialUrl);
        // Uri.getPort returns -1 when no port is written, so a URL with an explicit default port
        // such as :443 does not match one that omits it, even though both reach the same server.
        return trusted.getHost() != null && trusted.getHost().equalsIgnoreCase(target.getHost())
                && trusted.getScheme() != null && trusted.getScheme().equalsIgnoreCase(target.getScheme())
                && trusted.getPort() == target.getPort();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so it stops running once the activity
        // goes away.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
