/*
 * Video player activity driven by intent extras. onPreCreate applies a theme from "Key_theme".
 * onCreate then reads the source from "Key_video_src", turns it into a URI, attaches it to the
 * layout's VideoView with a MediaController and starts playback. Subclasses can hook
 * onIntentReceived, initViews, initVideoView and initVideoListeners. A playback error shows a
 * non-cancelable dialog whose button finishes the activity, and the progress bar hides once the
 * video is prepared.
 */
package basic.common.widget.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import basic.common.util.ImageUrlUtil;

import com.lanterel.hifun.R;

/**
 * 播放video
 */
public class BaseVideoActivity extends AbsBaseFragmentActivity {

    protected ProgressBar progressBar;

    protected VideoView videoView;

    protected String videoSrc;

    @Override
    protected void onPreCreate() {
        applyTheme(getIntent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        onIntentReceived(intent);

        // The order matters: initVideoView needs the videoSrc read just before it, and listeners
        // are attached before playVideo starts playback.
        initViews();
        readVideoSource(intent);
        videoView = initVideoView();
        initVideoListeners();
        playVideo();
    }

    protected void initVideoListeners() {

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Flag 99 makes the dialog's confirm button finish the activity; returning true
                // marks the error as handled.
                showDialog("提示信息", "抱歉！播放视频时遇到错误...", 99);// 0:Normal dialog;
                // 99:Exit dialog
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The bar is hidden only if it exists and is currently shown.
                if (progressBar != null && progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    protected void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.video_progress_bar);
    }

    /**
     * 获取视频播放主题，默认：Theme.Black.NoTitleBar.Fullscreen
     *
     * @param intent 传递参数
     */
    protected void applyTheme(Intent intent) {
        // Without the extra, the full-screen black no-title theme is used.
        int resourceId = intent.getIntExtra("Key_theme", android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setTheme(resourceId);
    }

    protected void onIntentReceived(Intent intent) {
    }

    /**
     * 获取视频播放uri地址
     */
    protected void readVideoSource(Intent intent) {
        try {
            // A missing extra leaves videoSrc null.
            videoSrc = intent.getStringExtra("Key_video_src");
        } catch (Exception e) {
        }
    }

    protected VideoView initVideoView() {
        if (ImageUrlUtil.isLocalFile(videoSrc) && !videoSrc.startsWith("file://")) {
            videoSrc = "file://" + videoSrc;
        } else if (!ImageUrlUtil.isLocalFile(videoSrc)) {
            videoSrc = ImageUrlUtil.resolveUrl(videoSrc);
        }
        Uri uri = Uri.parse(videoSrc);
        VideoView _videoView = (VideoView) findViewById(R.id.video_view);
        // 设置视频控制条
        _videoView.setMediaController(new MediaController(this));
        // 指定视频文件的路径
        _videoView.setVideoURI(uri);
        return _videoView;
    }

    protected void playVideo() {
        videoView.start();// 开始播放视频
        videoView.requestFocus();// 取得焦点
    }

    /**
     * 提示框
     *
     * @param title 提示标题
     * @param text  提示内容
     * @param flag  设置是否退出
     */
    protected void showDialog(String title, String text, final int flag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);

        // Flag 0 gives a confirm button that only dismisses the dialog.
        if (flag == 0) {// Normal dialog
            builder.setPositiveButton("确定", null);
        } else if (flag == 99) {// 发生错误时,退出
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BaseVideoActivity.this.finish();
                }
            });
        }
        Dialog dialog = builder.create();
        // Together with setCancelable(false), the dialog can only be closed through its button.
        dialog.setCanceledOnTouchOutside(false); // 设为false在 Dialog
        // 以外区域触摸无效。
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void initContent(View rootView) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.default_video_view_layout;
    }
}
