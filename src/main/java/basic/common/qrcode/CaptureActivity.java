/*
 * Scans QR codes from the live camera preview or from one picture picked in the album. The camera
 * is opened in onResume and released in onPause, and the preview starts when both the camera and a
 * valid surface exist, in whichever of onResume and surfaceCreated comes second. Frames are asked
 * for one at a time with a one-shot preview callback and decoded on a single background thread.
 * Each outcome is posted back to the main thread, where the scanning flag decides whether to hand
 * a code to QrCodeScanner or to ask for the next frame. Album pictures are decoded on the same
 * thread.
 */
package basic.common.qrcode;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import basic.common.util.PicSelector;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.view.Topbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanterel.hifun.R;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans a QR code: from the camera's picture, under the ViewfinderView, or from a picture picked
 * in the album (the top bar's right button). A code found is handled as QrCodeScanner says; a
 * picture without one is refused with a message.
 */
public class CaptureActivity extends AbsBaseFragmentActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQUEST_PICK_PICTURE = 3001;

    private SurfaceView previewView;
    private ViewfinderView viewfinderView;
    private Camera camera;
    /**
     * Set in onResume and cleared by onPause or by a found code. It is checked when a frame
     * arrives and again on the main thread, because either of those can happen while a frame is
     * still decoding.
     */
    private boolean scanning;
    private QrCodeScanner scanner;
    /**
     * One thread, so frames and album pictures are decoded one at a time, in order. It is shut
     * down in onDestroy.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.act_qrcode_capture;
    }

    @Override
    protected void initContent(View view) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Made here, on the main thread: its handler belongs to this looper.
        scanner = QrCodeScanner.getInstance();
        previewView = getView(R.id.preview_view);
        viewfinderView = getView(R.id.viewfinder_view);
        previewView.getHolder().addCallback(this);
        Topbar topbar = getView(R.id.topbar);
        topbar.setTitle(getString(R.string.qrcode_scan_title));
        topbar.setRightText(getString(R.string.qrcode_scan_album), 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {
                // At most one picture. The chosen paths come back in onActivityResult under
                // REQUEST_PICK_PICTURE.
                PicSelector.getInstance().openPicSelect(activity, 1, new ArrayList<String>(), false, false, 0,
                        REQUEST_PICK_PICTURE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws RuntimeException when the camera is busy or not permitted, and
            // returns null when there is no back-facing camera. Both cases end in the toast.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            showToast(R.string.qrcode_camera_error);
            return;
        }
        // The sensor's frames are landscape, so the display is turned a quarter to fit the
        // portrait screen. ViewfinderView gets the unturned preview size and undoes the same turn
        // when it places points.
        camera.setDisplayOrientation(90);
        Camera.Size size = camera.getParameters().getPreviewSize();
        viewfinderView.setPreviewSize(size.width, size.height);
        scanning = true;
        // Exactly one frame is delivered. onPreviewFrame re-arms the callback only after a frame
        // without a code, so at most one frame is being decoded at a time.
        camera.setOneShotPreviewCallback(this);
        // When the surface already exists, surfaceCreated does not fire again, so the preview
        // starts here. Otherwise surfaceCreated starts it.
        if (previewView.getHolder().getSurface() != null && previewView.getHolder().getSurface().isValid()) {
            startPreview(previewView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanning = false;
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulled so that startPreview and posted frame results find the camera gone after a
            // pause.
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        decoder.shutdownNow();
    }

    private void startPreview(SurfaceHolder holder) {
        // surfaceCreated can come when the camera failed to open or after onPause released it.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            showToast(R.string.qrcode_camera_error);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here; the camera stays open until onPause releases it.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * One camera frame (NV21): looked at on the decoding thread; without a code the next frame is
     * asked for.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (!scanning || data == null) {
            return;
        }
        // The size is read here, on the main thread, because the camera may already be released
        // when the decoding task runs.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
                hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
                // Lets the points ZXing is looking at reach the overlay during decoding;
                // addPossibleResultPoint locks its list and redraws with postInvalidate for this.
                hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultCallback(viewfinderView));
                Result result = null;
                try {
                    // The whole frame is used, with no crop or flip. A 1280x720 preview reads its
                    // luminance from the first 1280*720 bytes, which are NV21's Y plane.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                            0, 0, size.width, size.height, false);
                    // The decode throws when the frame holds no code; the exception is swallowed
                    // and result stays null.
                    result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
                } catch (Exception e) {
                    // no code in this frame
                }
                final Result found = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onPause may have come after this frame was taken.
                        if (!scanning) {
                            return;
                        }
                        if (found != null) {
                            // Cleared before handing the code over, so a result posted later is
                            // not handled a second time.
                            scanning = false;
                            scanner.handleResult(activity, found, true);
                        } else if (camera != null) {
                            // The camera is null after onPause, so the next frame is asked for
                            // only while it is open.
                            camera.setOneShotPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request is ignored.
        if (requestCode != REQUEST_PICK_PICTURE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Read under the key the picker returns; only the first path is decoded.
        List<String> paths = data.getStringArrayListExtra("images_strlist");
        if (paths == null || paths.isEmpty()) {
            return;
        }
        final String path = paths.get(0);
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = scanner.decodeFromPath(path);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            showToast(R.string.qrcode_not_found);
                        } else {
                            scanner.handleResult(activity, result, true);
                        }
                    }
                });
            }
        });
    }
}
