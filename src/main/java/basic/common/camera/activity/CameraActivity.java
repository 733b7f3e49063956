/*
 * Full-screen portrait capture screen that sets up a camera view from the "mode" extra and returns
 * the captured photo path or video URL to the calling activity. Capture callbacks put the result
 * under the public key constants, set RESULT_OK and finish. A camera error returns code 103
 * instead, and the left button finishes with no result. Resume, pause and destroy are forwarded to
 * the camera view.
 */
package basic.common.camera.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import basic.common.camera.listener.ErrorListener;
import basic.common.camera.listener.CaptureListener;
import basic.common.camera.listener.SingleClickListener;
import basic.common.camera.view.JCameraViewOKCancle;
import basic.common.util.BitmapUtil;
import basic.common.util.StorageUtil;
import basic.common.util.VideoUtil;
import basic.common.widget.activity.AbsBaseFragmentActivity;

import com.lanterel.hifun.R;

public class CameraActivity extends AbsBaseFragmentActivity {
    private JCameraViewOKCancle cameraView;
    /**
     * Defaults to 2, which falls to the last branch in initContent and shows both the tap and the
     * long-press tips.
     */
    private int                    mode        = 2;
    /**
     * Result extra keys read by the caller: keyPic holds a saved image path, keyVideo the video
     * URL and keyVideoFileTime its duration from VideoUtil.
     */
    public static String           keyPic      = "RETURN_KEY_PIC";
    public static String           keyVideo    = "RETURN_KEY_VIDEO";
    public static String           keyVideoFileTime    = "RETURN_KEY_VIDEO_FILE_TIME";

    @Override
    protected void onReceiveExtras(Bundle extras) {
        if (extras != null) {
            // A missing "mode" key keeps the current value, so mode stays 2 unless the caller sets
            // it.
            mode = extras.getInt("mode", mode);
        }
    }

    @Override
    protected void initContent(View view) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        cameraView = (JCameraViewOKCancle) getView(R.id.jcameraview);
        cameraView.setSaveVideoPath(StorageUtil.BASE_DIR + "/VIDEO");
        // Modes 0 and 1 each pick their own feature code and tip; any other value, negatives
        // included, falls to the last branch.
        if (mode == 0) {
            cameraView.setFeatures(257);
            cameraView.setTip("Take photos lightly");
        } else if (mode == 1) {
            cameraView.setFeatures(258);
            cameraView.setTip("Long press shooting");
        } else {
            cameraView.setFeatures(259);
            cameraView.setTip("Take photos lightly,Long press shooting");
        }
        cameraView.setMediaQuality(1600000);
        //JCameraView监听
        cameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                Log.i("CJT", "camera error");
                // An empty result intent carries code 103, so the caller can tell it apart from
                // RESULT_OK and RESULT_CANCELED.
                Intent intent = new Intent();
                setResult(103, intent);
                finish();
            }

            @Override
            public void onPermissionRequired() {
                showToast("Give voice recording permission?");
            }
        });
        cameraView.setJCameraLisenter(new CaptureListener() {
            @Override
            public void onPictureTaken(Bitmap bitmap) {
                // The bitmap is written to a temporary file, and only its path goes back in the
                // intent, not the bitmap itself.
                String path = BitmapUtil.saveTempBitmap(CameraActivity.this, bitmap, false);
                cameraView.getImageRight().setImageBitmap(bitmap);
                Intent intent = new Intent();
                intent.putExtra(keyPic, path);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public boolean onUrlCaptured(String url, Bitmap bitmap) {
                // saveTempBitmap runs here only to build the log text, yet it still writes a file
                // on each video capture; its path is not returned.
                Log.i("CJT", "url = " + url + ", Bitmap = " + BitmapUtil.saveTempBitmap(CameraActivity.this,
                        bitmap, false));
                cameraView.getImageRight().setImageBitmap(bitmap);
                Intent intent = new Intent();
                intent.putExtra(keyVideo, url);
                intent.putExtra(keyVideoFileTime, VideoUtil.getDuration(url)); //获取视频长度

                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        });
        // Cancelling finishes without setResult, so the caller receives RESULT_CANCELED with no
        // data.
        cameraView.setLeftClickListener(new SingleClickListener() {
            @Override
            public void onClick() {
                //取消
                finish();
            }
        });
        cameraView.setRightClickListener(new SingleClickListener() {
            @Override
            public void onClick() {
                showToast("Right");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Immersive sticky mode needs API 19; older devices only hide the status bar. It is
        // applied in onStart so it comes back each time the screen becomes visible.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航条
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While finishing, the view is not paused here; onDestroy below releases it instead.
        if (!isFinishing()) {
            cameraView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraView.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_cus_camera;
    }
}
