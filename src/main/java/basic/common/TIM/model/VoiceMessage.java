/*
 * Wraps an IM voice message as a chat row. It builds an outgoing message from a recorded file and
 * its length. For display it shows the length, and on a tap it fetches the sound to a local file
 * and plays it. All voice rows share one MediaPlayer, so starting a clip releases the player of
 * the one before.
 */
package basic.common.TIM.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.TIM.FileUtil;
import basic.common.log.Logger;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import java.io.IOException;

/**
 * A voice recording: the row shows its length in seconds; a tap plays it (stopping the one
 * playing).
 */
public class VoiceMessage extends ChatMessage {

    private static final String TAG = "VoiceMessage";
    /**
     * One player for all voice rows: each play releases the one before, so only the latest clip
     * sounds.
     */
    private static MediaPlayer player;

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * duration in seconds, path the recorded file.
     */
    public VoiceMessage(long duration, String path) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return LXApplication.getInstance().getString(R.string.summary_voice);
    }

    @Override
    protected void showContent(RelativeLayout bubble, Context context) {
        // The sound is always read from the first element; the row is built only for a message
        // whose first element is a sound.
        final TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        TextView textView = new TextView(context);
        textView.setTextSize(16);
        textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        // Shows the length followed by a double prime, e.g. 7 gives 7″.
        textView.setText(elem.getDuration() + "\u2033");
        bubble.addView(textView);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local file is named by the message's unique id, so each message fetches to
                // its own path. Fetching is asynchronous, and playing waits for its success.
                final String path = FileUtil.getFilePath("voice_" + message.getMsgUniqueId());
                elem.getSoundToFile(path, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Logger.error(TAG, "get sound failed: " + code + " " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        play(path);
                    }
                });
            }
        });
    }

    private static void play(String path) {
        if (player != null) {
            // Releasing frees the previous clip's player and stops it if it is still playing.
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare runs synchronously, so start can follow at once; a file that can't be read
            // is only logged and nothing plays.
            player.prepare();
            player.start();
        } catch (IOException e) {
            Logger.error(TAG, "play failed: " + e);
        }
    }
}
