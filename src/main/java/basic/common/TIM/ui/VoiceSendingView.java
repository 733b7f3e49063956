/*
 * Overlay shown while a voice message is being recorded. It inflates the voice_sending layout and
 * plays a frame animation set as the microphone image's background. It switches a hint text
 * between two states. The sendVoice flag records which hint is up: true by default and after
 * showSlideToCancelHint, false after showReleaseToCancelHint.
 */
package basic.common.TIM.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.hifun.R;

public class VoiceSendingView extends RelativeLayout {

    private ImageView microphoneImage;
    private AnimationDrawable voiceAnimation;
    private TextView hintText;
    private boolean sendVoice = true;

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.voice_sending, this);

        microphoneImage = (ImageView) findViewById(R.id.microphone);
        hintText = (TextView) findViewById(R.id.hite_text);
        // The background must be an animation-list drawable or the cast below fails; setting it
        // first means getBackground returns the instance that start and stop control.
        microphoneImage.setBackgroundResource(R.drawable.animation_voice);
        voiceAnimation = (AnimationDrawable) microphoneImage.getBackground();
    }

    public void startAnimation() {
        voiceAnimation.start();
    }

    public void stopAnimation() {
        voiceAnimation.stop();
    }

    public void showSlideToCancelHint() {
        // It only acts while the release hint is showing, so repeated calls do not reset the text
        // and background each time.
        if (!sendVoice) {
            hintText.setText("Slip your finger and cancel sending");
            hintText.setBackgroundResource(R.color.transparent);
            sendVoice = true;
        }
    }

    public void showReleaseToCancelHint() {
        hintText.setText("Release your finger and cancel sending");
        hintText.setBackgroundResource(R.drawable.img_audio_cancel_text_bg);
        // Cleared so that the next showSlideToCancelHint call restores the normal hint.
        sendVoice = false;
    }

    public boolean isSendVoice() {
        return sendVoice;
    }

    public void setSendVoice(boolean sendVoice) {
        this.sendVoice = sendVoice;
    }
}
