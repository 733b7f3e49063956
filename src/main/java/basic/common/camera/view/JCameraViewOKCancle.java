/*
 * Builds the camera screen in code as stacked children of a black FrameLayout: the preview
 * SurfaceView, then the video and image results over it, then bottom controls placed by the dp
 * helpers. The host drives the Camera through onResume and onPause. The private round button turns
 * touches into RecordCallback calls, which start, stop, cancel or zoom a MediaRecorder sharing the
 * camera, or into a photo. Either result swaps the controls for the cancel and OK pair. Cancel
 * deletes the result and returns to the preview; OK hands the photo, or the video path with its
 * thumbnail, to the CaptureListener.
 */
package basic.common.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import basic.common.camera.listener.ButtonClickListener;
import basic.common.camera.listener.CaptureListener;
import basic.common.camera.listener.ErrorListener;
import basic.common.camera.listener.RecordCallback;
import basic.common.camera.listener.SingleClickListener;

import java.io.File;

/**
 * The camera screen's view (CameraActivity): the camera picture, a round button (tap: take a
 * photo; hold: record a video, up to 10 s), a return chevron on its left and a free image on its
 * right, and a tip above. What was taken is then shown with a cancel (take again) and an OK
 * button (StatusIconView); OK hands it to the CaptureListener.
 */
public class JCameraViewOKCancle extends FrameLayout implements SurfaceHolder.Callback {

    /** setFeatures: a tap takes a photo. */
    public static final int FEATURE_CAPTURE = 0x101;
    /** setFeatures: holding records a video. */
    public static final int FEATURE_RECORD = 0x102;
    /** setFeatures: both. */
    public static final int FEATURE_BOTH = 0x103;

    /**
     * Recording stops on its own at MAX_DURATION ms (10 s, a full ring). A hold released before
     * MIN_DURATION (1.5 s) is cancelled and its file deleted instead of being offered.
     */
    private static final long MAX_DURATION = 10000;
    private static final long MIN_DURATION = 1500;

    private final SurfaceView surfaceView;
    private final ImageView resultImage;
    private final VideoView resultVideo;
    private final TextView tipView;
    private final CaptureButton captureButton;
    private final ChevronView returnButton;
    private final ImageView imageRight;
    private final StatusIconView cancelButton;
    private final StatusIconView confirmButton;

    private int features = FEATURE_BOTH;
    /**
     * Default video bit rate: 1600000 bits per second, i.e. 1.6 Mbit/s.
     */
    private int mediaQuality = 1600000;
    /**
     * Folder for recordings; when it is null the app's cache directory is used.
     */
    private String saveVideoPath;
    /**
     * Text the tip shows while nothing is recording. The running seconds replace it, and each
     * stop, cancel or return to capture puts it back.
     */
    private String tip = "";
    private ErrorListener errorListener;
    private CaptureListener captureListener;
    private SingleClickListener leftClickListener;
    private SingleClickListener rightClickListener;

    /**
     * The open camera, or null while paused or when opening failed. recorder is non-null only
     * between a started recording and its stop or cancel.
     */
    private Camera camera;
    private MediaRecorder recorder;
    /**
     * What OK hands on: the rotated photo, or the video's thumbnail. A non-null videoFile marks
     * the result as a video.
     */
    private Bitmap takenPicture;
    private String videoFile;
    /** The longest recording, as the round button says. */
    private long maxDuration = MAX_DURATION;
    /**
     * Main-thread handler that delays the start of recording after a press, so a short tap can
     * still take a photo.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JCameraViewOKCancle(Context context) {
        this(context, null);
    }

    public JCameraViewOKCancle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // The round button is 80 dp (240 px at density 3), and every bottom control below is
        // placed relative to it.
        int buttonSize = dp(80);

        // Children are added back to front: the preview first, then the results covering it, then
        // the controls on top.
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        resultVideo = new VideoView(context);
        resultVideo.setVisibility(GONE);
        addView(resultVideo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        resultImage = new ImageView(context);
        resultImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        resultImage.setBackgroundColor(Color.BLACK);
        resultImage.setVisibility(GONE);
        addView(resultImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Puts the tip 24 dp above the round button, whose bottom sits at 32 dp: 80 + 56 = 136 dp
        // from the bottom, against a button top at 112 dp.
        tipParams.bottomMargin = buttonSize + dp(56);
        addView(tipView, tipParams);

        captureButton = new CaptureButton(context, buttonSize);
        addView(captureButton, bottom(buttonSize, Gravity.CENTER_HORIZONTAL, 0));

        returnButton = new ChevronView(context, buttonSize / 2);
        LayoutParams returnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT);
        returnParams.leftMargin = dp(48);
        // At density 1 this is 32 + 40 - 10 = 62 dp from the bottom.
        returnParams.bottomMargin = dp(32) + buttonSize / 2 - buttonSize / 8;
        addView(returnButton, returnParams);

        imageRight = new ImageView(context);
        imageRight.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageRight, bottom(buttonSize / 2, Gravity.RIGHT, dp(48)));

        // Cancel and OK take the round button's full size at its two sides; showCapturing keeps
        // them hidden until a result is shown.
        cancelButton = new StatusIconView(context, 1, buttonSize);
        addView(cancelButton, bottom(buttonSize, Gravity.LEFT, dp(48)));
        confirmButton = new StatusIconView(context, 2, buttonSize);
        addView(confirmButton, bottom(buttonSize, Gravity.RIGHT, dp(48)));

        returnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick();
                }
            }
        });
        imageRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.onClick();
                }
            }
        });
        // resultButtons is declared further down, but as an instance field its initializer has
        // already run before this constructor body, so it is not null here.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resultButtons.onLeftClick();
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resultButtons.onRightClick();
            }
        });
        // Starts in capture mode, with the result views and the cancel and OK pair hidden.
        showCapturing();
    }

    /**
     * Returns a bottom-anchored square whose centre lines up with the round button's centre. The
     * bottom margin adds half the difference from 80 dp: a 40 dp view gets 32 + 20 = 52 dp, which
     * centres it at 72 dp like the button. Both side margins are set, but only the one on the
     * gravity's side moves the view.
     */
    private LayoutParams bottom(int size, int gravity, int sideMargin) {
        LayoutParams params = new LayoutParams(size, size, Gravity.BOTTOM | gravity);
        params.leftMargin = sideMargin;
        params.rightMargin = sideMargin;
        params.bottomMargin = dp(32) + (dp(80) - size) / 2;
        return params;
    }

    /**
     * Converts dp to whole pixels for this screen's density, truncating; e.g. 56 dp at density
     * 2.75 is 154 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public void setTip(String tip) {
        this.tip = tip;
        tipView.setText(tip);
    }

    /**
     * The video's bit rate (bits per second).
     */
    public void setMediaQuality(int mediaQuality) {
        this.mediaQuality = mediaQuality;
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setJCameraLisenter(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    public void setLeftClickListener(SingleClickListener listener) {
        leftClickListener = listener;
    }

    public void setRightClickListener(SingleClickListener listener) {
        rightClickListener = listener;
    }

    /**
     * The image at the right of the round button (the caller shows what was taken in it).
     */
    public ImageView getImageRight() {
        return imageRight;
    }

    /**
     * The host calls this from its own onResume. The camera is opened here and released in
     * onPause, so it is held only while the screen is in front.
     */
    public void onResume() {
        openCamera();
    }

    public void onPause() {
        // A recording still running when the screen leaves is thrown away, and the recorder is
        // released before the camera it uses.
        cancelRecording();
        releaseCamera();
        resultVideo.stopPlayback();
    }

    public void onDestroy() {
        onPause();
    }

    // ---- camera ----

    private void openCamera() {
        // If the camera is already open (a resume with no pause in between), there is nothing to
        // do.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open throws when the camera is busy or not allowed, and returns null when
            // there is no back camera; both cases end at onError.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (errorListener != null) {
                errorListener.onError();
            }
            return;
        }
        // Turns the preview a quarter turn to match the portrait screen.
        camera.setDisplayOrientation(90);
        SurfaceHolder holder = surfaceView.getHolder();
        // On the first resume the surface may not exist yet; in that case surfaceCreated starts
        // the preview instead.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            startPreview(holder);
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            if (errorListener != null) {
                errorListener.onError();
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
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

    private void takePicture() {
        if (camera == null) {
            return;
        }
        // Stays disabled until the picture arrives, so a second tap can't call takePicture while
        // one is pending; onTouchEvent ignores touches meanwhile.
        captureButton.setEnabled(false);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                captureButton.setEnabled(true);
                // The camera stops its preview after taking a picture, so both this failure path
                // and take-again must start it again.
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    // nothing came: keep looking
                    restartPreview();
                    return;
                }
                // The sensor lies a quarter turn to the left of the portrait screen.
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // Makes a rotated copy, so a 4000×3000 capture becomes 3000×4000.
                takenPicture = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                resultImage.setImageBitmap(takenPicture);
                resultImage.setVisibility(VISIBLE);
                showResultButtons();
            }
        });
    }

    private void restartPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    // ---- video ----

    private final RecordCallback recordCallback = new RecordCallback() {
        @Override
        public void onStart() {
            startRecording();
        }

        @Override
        public void onZoom(float zoom) {
            // Zoom applies only while a recording is running.
            if (camera == null || recorder == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                // zoom runs from 0 to 1 and is scaled to the camera's steps; e.g. 0.5 with a max
                // zoom of 30 gives step 15.
                parameters.setZoom(Math.round(zoom * parameters.getMaxZoom()));
                camera.setParameters(parameters);
            }
        }

        @Override
        public void onDurationChanged(long duration) {
            // startRecording reads this as the recorder's limit, and startRecord sets it before
            // onStart.
            maxDuration = duration;
        }

        @Override
        public void onStop() {
            stopRecording();
        }

        @Override
        public void onProgress(long time) {
            // Shows whole seconds gone; e.g. 3400 ms shows 3s.
            tipView.setText((time / 1000) + "s");
        }

        @Override
        public void onCancel() {
            cancelRecording();
            tipView.setText(tip);
        }
    };

    private void startRecording() {
        if (camera == null) {
            return;
        }
        // Each recording gets a new file named by the current time, so earlier recordings are not
        // overwritten.
        File dir = new File(saveVideoPath == null ? getContext().getCacheDir().getPath() : saveVideoPath);
        dir.mkdirs();
        videoFile = new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getPath();
        try {
            // The camera must be unlocked before the MediaRecorder takes it. releaseRecorder locks
            // it again for the preview and photos.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // The calls follow MediaRecorder's required order: sources, then output format, then
            // encoders and settings, then prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The video uses the preview's size.
            recorder.setVideoSize(size.width, size.height);
            recorder.setVideoEncodingBitRate(mediaQuality);
            // Marks the file for a quarter-turn rotation on playback, matching the portrait
            // display.
            recorder.setOrientationHint(90);
            // The limit is in ms: 10000 for a full hold.
            recorder.setMaxDuration((int) maxDuration);
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.setOutputFile(videoFile);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Most often the microphone isn't allowed.
            releaseRecorder();
            // Returns the round button to idle. reset clears its recording flag, which also ends
            // the progress loop that startRecord posts next.
            captureButton.reset();
            if (errorListener != null) {
                errorListener.onPermissionRequired();
            }
        }
    }

    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            // stop throws when nothing was written, e.g. when called right after start; that case
            // is handled like a cancel.
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any frame was written
            releaseRecorder();
            new File(videoFile).delete();
            videoFile = null;
            tipView.setText(tip);
            restartPreview();
            return;
        }
        releaseRecorder();
        tipView.setText(tip);
        // The thumbnail stands in as takenPicture, so OK can hand it on with the video path.
        takenPicture = ThumbnailUtils.createVideoThumbnail(videoFile, MediaStore.Images.Thumbnails.MINI_KIND);
        resultVideo.setVisibility(VISIBLE);
        resultVideo.setVideoPath(videoFile);
        resultVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The result video replays in a loop until cancel, OK or pause stops it.
                mp.setLooping(true);
            }
        });
        resultVideo.start();
        showResultButtons();
    }

    private void cancelRecording() {
        if (recorder == null) {
            return;
        }
        try {
            // stop may throw when no data has been written yet; the file is deleted either way.
            recorder.stop();
        } catch (RuntimeException e) {
            // nothing written yet
        }
        releaseRecorder();
        new File(videoFile).delete();
        videoFile = null;
        restartPreview();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            // Gives the camera back after the unlock in startRecording.
            camera.lock();
        }
    }

    // ---- result: cancel or OK ----

    private final ButtonClickListener resultButtons = new ButtonClickListener() {
        @Override
        public void onLeftClick() {
            // take again
            if (videoFile != null) {
                // Only a video has a file to stop and delete; a photo is held only in memory and
                // is simply dropped.
                resultVideo.stopPlayback();
                new File(videoFile).delete();
            }
            videoFile = null;
            takenPicture = null;
            showCapturing();
            // The preview stopped when the photo was taken, so it is started again here.
            restartPreview();
        }

        @Override
        public void onRightClick() {
            // Without a listener, OK does nothing and the result stays on screen.
            if (captureListener == null) {
                return;
            }
            // videoFile decides the kind of result: non-null means a video is on show.
            if (videoFile != null) {
                resultVideo.stopPlayback();
                captureListener.onUrlCaptured(videoFile, takenPicture);
            } else {
                captureListener.onPictureTaken(takenPicture);
            }
        }
    };

    private void showCapturing() {
        resultImage.setVisibility(GONE);
        resultVideo.setVisibility(GONE);
        cancelButton.setVisibility(GONE);
        confirmButton.setVisibility(GONE);
        captureButton.setVisibility(VISIBLE);
        returnButton.setVisibility(VISIBLE);
        imageRight.setVisibility(VISIBLE);
        tipView.setVisibility(VISIBLE);
        tipView.setText(tip);
    }

    private void showResultButtons() {
        captureButton.setVisibility(GONE);
        returnButton.setVisibility(GONE);
        imageRight.setVisibility(GONE);
        tipView.setVisibility(GONE);
        cancelButton.setVisibility(VISIBLE);
        confirmButton.setVisibility(VISIBLE);
    }

    /**
     * The round button: a tap takes a photo, holding records (with a ring for the time gone), a
     * drag upwards while recording zooms in. It tells the view through the RecordCallback.
     */
    private class CaptureButton extends View {
        /**
         * A press held this long (ms) starts recording; a release before then counts as a tap.
         */
        private static final long LONG_PRESS = 400;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF ring = new RectF();
        private final int size;
        private boolean pressed;
        private boolean recording;
        private boolean autoStopped;
        private long recordStart;
        private float downY;

        private final Runnable startRecord = new Runnable() {
            @Override
            public void run() {
                recording = true;
                recordStart = System.currentTimeMillis();
                // Sets maxDuration before onStart, so startRecording passes the 10 s limit to the
                // recorder.
                recordCallback.onDurationChanged(MAX_DURATION);
                recordCallback.onStart();
                // progress repeats every 100 ms through the view's own queue until recording is
                // cleared.
                post(progress);
            }
        };

        private final Runnable progress = new Runnable() {
            @Override
            public void run() {
                if (!recording) {
                    return;
                }
                long time = System.currentTimeMillis() - recordStart;
                recordCallback.onProgress(time);
                invalidate();
                // At 10 s the button stops the recording itself. autoStopped keeps the later
                // release from being taken as a tap.
                if (time >= MAX_DURATION) {
                    recording = false;
                    autoStopped = true;
                    recordCallback.onStop();
                } else {
                    postDelayed(this, 100);
                }
            }
        };

        CaptureButton(Context context, int size) {
            super(context);
            this.size = size;
        }

        void reset() {
            recording = false;
            pressed = false;
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!isEnabled()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    autoStopped = false;
                    downY = event.getY();
                    // Bit 0x2 is set by FEATURE_RECORD (0x102) and FEATURE_BOTH (0x103); bit 0x1
                    // is set by FEATURE_CAPTURE (0x101) and FEATURE_BOTH. So with FEATURE_CAPTURE
                    // a hold never records, and with FEATURE_RECORD a tap takes no photo.
                    if ((features & 0x2) != 0) {
                        handler.postDelayed(startRecord, LONG_PRESS);
                    }
                    invalidate();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (recording && downY > event.getY()) {
                        // Dragging up zooms by the distance over four button sizes, capped at 1;
                        // with a 240 px button, a 480 px drag gives 480 / 960 = 0.5.
                        recordCallback.onZoom(Math.min(1f, (downY - event.getY()) / (size * 4f)));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On a release within LONG_PRESS, the pending start is dropped and nothing was
                    // recorded.
                    handler.removeCallbacks(startRecord);
                    pressed = false;
                    if (recording) {
                        recording = false;
                        // A hold shorter than 1.5 s is discarded rather than offered.
                        if (System.currentTimeMillis() - recordStart < MIN_DURATION) {
                            recordCallback.onCancel();
                        } else {
                            recordCallback.onStop();
                        }
                    } else if (!autoStopped && event.getActionMasked() == MotionEvent.ACTION_UP && (features & 0x1) != 0) {
                        // A photo is taken only on a real lift (not a cancel), with no auto stop,
                        // and with the capture bit set.
                        takePicture();
                    }
                    invalidate();
                    return true;
                default:
                    return true;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float center = size / 2f;
            // When pressed, the grey disc grows to the full size and the white core shrinks from
            // 0.6 to 0.5 of the radius.
            float outer = pressed ? center : center * 0.8f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xEEDCDCDC);
            canvas.drawCircle(center, center, outer, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(center, center, pressed ? center * 0.5f : center * 0.6f, paint);
            if (recording) {
                // The ring fills in step with the time gone, drawn clockwise from the top; e.g.
                // 3400 ms gives 360 × 3400 / 10000 = 122.4 degrees.
                float sweep = 360f * (System.currentTimeMillis() - recordStart) / MAX_DURATION;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(size / 20f);
                paint.setColor(0xFF00CC00);
                // Inset by half the stroke width (size/20 / 2 = size/40) so the ring stays inside
                // the view; a 240 px button gets a 12 px stroke inset by 6 px.
                ring.set(size / 40f, size / 40f, size - size / 40f, size - size / 40f);
                canvas.drawArc(ring, -90, sweep, false, paint);
            }
        }
    }
}
