/*
 * Shows a real-name verification web page in a WebView under a top bar whose left button closes
 * the screen. The page URL is H5Urls.realnameUrl with the user's token appended. Once a page on
 * that URL's host and scheme finishes loading, the token is passed again to the page's getToken
 * JavaScript function. All navigation stays inside the same WebView.
 */
package com.lanterel.hifun.ui.common;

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

public class RealNameCertificationAct extends AbsBaseFragmentActivity {
    private static String TAG = RealNameCertificationAct.class.getSimpleName();
    private Topbar               topbar;
    private WebView webView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_introductions;
    }

    @Override
    protected void initContent(View baseContentView) {
        topbar = (Topbar) getView(R.id.topbar);
        // Both views must be found before initViews, which configures them.
        webView = (WebView)getView(R.id.web_view);

        initViews();
    }
    private void initViews() {
        topbar.setTitle("《乐玩盒子》实名认证");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        WebSettings webSettings = webView.getSettings();
        // 同意运行javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // 使用宽视口
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        // 允许缓存
        webSettings.setAppCacheEnabled(true);
        // 允许本地存储
        webSettings.setDomStorageEnabled(true);

        // 启动地理定位
        webSettings.setGeolocationEnabled(true);

        // 设置缓存大小
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Pages are fetched from the network instead of the cache, regardless of the app-cache
        // settings above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new RealNameWebViewClient());
        // The token is appended as-is to realnameUrl, with no separator added here.
        webView.loadUrl(H5Urls.realnameUrl+ LXApplication.getInstance().getToken2());
    }


    private class RealNameWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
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
            // 地址中带有token，不写入日志
            Log.e(TAG,"loadfinish");
            // Only pages whose host and scheme match realnameUrl receive the token; links or
            // redirects to other hosts return here.
            if (!isRealNamePage(url)) {
                return;
            }
            // evaluateJavascript 需要 API 19
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // Before KitKat the script runs through a javascript: URL, which gives back no
                // result; the callback below ignores the result anyway.
                webView.loadUrl("javascript:getToken('"+LXApplication.getInstance().getToken2()+"')");
            } else {
                webView.evaluateJavascript("javascript:getToken('"+ LXApplication.getInstance().getToken2()+"')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        }

        /**
         * Returns false for a null URL, a null realnameUrl, or a missing host or scheme on either
         * side. Host names and schemes that differ only in letter case still match, and paths and
         * ports are not compared.
         */
        private boolean isRealNamePage(String url) {
            if (url == null || H5Urls.realnameUrl == null) {
                return false;
            }
            Uri base = Uri.parse(H5Urls.realnameUrl);
            Uri page = Uri.parse(url);
            String baseHost = base.getHost();
            String baseScheme = base.getScheme();
            return baseHost != null && baseHost.equalsIgnoreCase(page.getHost())
                    && baseScheme != null && baseScheme.equalsIgnoreCase(page.getScheme());
        }
    }
}
