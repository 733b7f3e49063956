/*
 * Callbacks for a recording's start, zoom, duration, progress, stop and cancellation.
 */
package basic.common.camera.listener;

public interface RecordCallback {
    void onStart();

    void onZoom(float zoom);

    void onDurationChanged(long duration);

    void onStop();

    void onProgress(long time);

    void onCancel();
}
