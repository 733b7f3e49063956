/*
 * Reads a video file's length through the platform's MediaMetadataRetriever, giving 0 instead of
 * throwing when the file cannot be read.
 */
package basic.common.util;

import android.media.MediaMetadataRetriever;

public class VideoUtil {

    /**
     * The video's length in milliseconds, as its file says; 0 when it cannot be read.
     */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is a decimal string of milliseconds; a missing key gives 0, and text
            // that is not a number throws into the catch below.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                // This runs on success and failure alike, so the retriever is released either way.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
