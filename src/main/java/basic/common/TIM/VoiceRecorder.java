/*
 * Records one AMR voice clip for each startRecording and stopRecording pair into the chat files
 * folder. stopRecording frees the recorder and sets the length, which getDuration and getFilePath
 * then report.
 */
package basic.common.TIM;

import android.media.MediaRecorder;

import basic.common.log.Logger;

import java.io.IOException;

/**
 * Records one voice message from the microphone into the chat files folder (AMR), and tells its
 * length in whole seconds.
 */
public class VoiceRecorder {

    private static final String TAG = "VoiceRecorder";

    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long duration;

    public void startRecording() {
        // The name is stamped with the current milliseconds, so successive recordings get separate
        // files.
        filePath = FileUtil.getFilePath("voice_" + System.currentTimeMillis() + ".amr");
        duration = 0;
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            // Taken only after start() succeeds, because stopRecording measures the length from
            // here.
            startTime = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "start recording failed: " + e);
            // On failure the recorder is dropped, so stopRecording returns at once and duration
            // stays 0.
            recorder.release();
            recorder = null;
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when nothing was recorded yet
            Logger.error(TAG, "stop recording failed: " + e);
        }
        recorder.release();
        recorder = null;
        // Whole seconds, rounded down: 2,900 ms gives 2.
        duration = (System.currentTimeMillis() - startTime) / 1000;
    }

    /**
     * Seconds recorded by the last recording.
     */
    public long getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }
}
