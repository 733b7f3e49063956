/*
 * Starts BaseVideoActivity with a video path extra and checks that its window is full screen.
 */
package basic.common.widget.activity;

import android.content.Intent;
import android.view.WindowManager;

import basic.common.widget.application.LXApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The video player opens in its theme, by default the full screen one.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseVideoActivityTest {

    @Test
    public void theVideoPlaysFullScreen() {
        Intent intent = new Intent(LXApplication.getInstance(), BaseVideoActivity.class)
                .putExtra("Key_video_src", "/sdcard/clip.mp4");
        BaseVideoActivity activity = Robolectric.buildActivity(BaseVideoActivity.class, intent).setup().get();
        // The flag is tested as one bit, since the window flags hold several flags together.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
