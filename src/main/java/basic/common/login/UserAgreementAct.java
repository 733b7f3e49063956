/*
 * Shows the privacy page from H5Urls.userPrivacyUrl in a WebView and keeps every followed link
 * inside it. After each page finishes loading, it checks the page against the privacy URL's
 * scheme, host and port, and only on a match calls the page's getToken script function with the
 * app token. The back button in the top bar closes the screen.
 */
package basic.common.login;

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

public class UserAgreementAct extends AbsBaseFragmentActivity {
    private Topbar topbar;
    private WebView webView;
    private static String TAG = "UserAgreementAct";

    @Override
    protected int getLayoutId() {
        // Reuses a shared layout, which must contain the topbar and web_view ids looked up below.
        return R.layout.activity_withdraw_introductions;
    }

    @Override
    protected void initContent(View view) {
        topbar = (Topbar) getView(R.id.topbar);
        webView = (WebView) getView(R.id.web_view);
        setupViews();
    }

    private void setupViews() {
        topbar.setTitle("Agreements & Privacy Policies");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE loads each page from the network rather than from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new AgreementWebViewClient());
        webView.loadUrl(H5Urls.userPrivacyUrl);
    }

    private class AgreementWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link, whatever its host, loads in this same WebView; returning true keeps the
            // system from handling it.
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
            Log.e(TAG, "loadfinish" + url);
            // Pages reached by links from other origins get no token injected.
            if (!isAgreementOrigin(url)) {
                return;
            }
            // evaluateJavascript is only available from API 19 on
            if (Build.VERSION.SDK_INT < 19) {
                // Both branches call getToken with the app token wrapped in single quotes; the
                // older branch does it by loading a javascript: URL.
                String jsStr = "javascript:getToken('" + LXApplication.getInstance().getToken2() + "')";
                webView.loadUrl(jsStr);
            } else {
                String jsStr = "javascript:getToken('" + LXApplication.getInstance().getToken2() + "')";
                // The script's return value is ignored.
                webView.evaluateJavascript(jsStr, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        }

    }

    /**
     * Scheme and host compare without regard to case, ports compare exactly, and the path is
     * ignored. Uri.getPort gives -1 when no port is written, so an explicit :443 on one side with
     * no port on the other fails the check. A null url or null base returns false.
     */
    private static boolean isAgreementOrigin(String url) {
        if (url == null || H5Urls.userPrivacyUrl == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(H5Urls.userPrivacyUrl);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }
}
