/*
 * Builds a test screen where each button triggers one action: a toast, an APK download from the
 * configured API host, a sign-in dialog, or starting or stopping the shared WebSocket handler.
 * initContent finds the views in the root view it is given and attaches a click listener to each
 * button. The open and close buttons both act on the same WebSocketHander singleton.
 */
package com.lanterel.hifun.ui.common;

import android.view.View;
import android.widget.TextView;

import basic.common.config.ApiConfig;
import basic.common.log.Logger;
import basic.common.update.ApkDownloader;
import basic.common.util.StringUtils;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.CusSignIn24Dialog;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;
import com.lanterel.hifun.service.WebSocketHander;

public class TestButtonAct extends AbsBaseFragmentActivity {
    private TextView payButton;
    private TextView apkDownloadView;
    private TextView appNameView;
    private TextView signInView;
    private TextView openButton;
    private TextView closeButton;

    @Override
    protected void initContent(View v) {
        // The casts assume the layout has these ids with TextView-compatible types; a missing id
        // gives null and the listener setup below would throw.
        Topbar topbar = (Topbar) v.findViewById(R.id.topbar);
        appNameView = (TextView) v.findViewById(R.id.appName);
        payButton = (TextView) v.findViewById(R.id.tv_zhifu);
        apkDownloadView = (TextView) v.findViewById(R.id.apk_download);
        signInView = (TextView) v.findViewById(R.id.sign_in);
        openButton = (TextView) v.findViewById(R.id.tv_open);
        closeButton = (TextView) v.findViewById(R.id.tv_close);
        topbar.setTitle("测试按钮");
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("支付功能");
            }
        });
        apkDownloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is ApiConfig.apiHost plus a fixed path, so the download follows
                // whichever host is configured at click time.
                ApkDownloader.getInstance().download(ApiConfig.apiHost + "/static/downLoad/android/app.apk", "小游戏", "小游戏");
            }
        });
        signInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on every tap, using the activity inherited from the base
                // class as its context.
                CusSignIn24Dialog cusSignIn24Dialog = new CusSignIn24Dialog(activity);
                cusSignIn24Dialog.show();
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting needs both a WebSocket server and a non-empty second token; otherwise
                // the click only logs under the "BackService" tag.
                if (LXApplication.getInstance().getWsServer() == null || StringUtils.isEmpty(LXApplication.getInstance().getToken2())) {
                    Logger.log("BackService", "参数不全");
                } else {
                    WebSocketHander.getInstance().start();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close runs even if open never started the handler.
                WebSocketHander.getInstance().close();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_set_test;
    }
}
