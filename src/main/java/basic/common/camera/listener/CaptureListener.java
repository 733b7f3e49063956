/*
 * Receives a captured photo bitmap, or a recorded URL together with a bitmap.
 */
package basic.common.camera.listener;

import android.graphics.Bitmap;

public interface CaptureListener {
    void onPictureTaken(Bitmap bitmap);

    boolean onUrlCaptured(String url, Bitmap bitmap);
}
