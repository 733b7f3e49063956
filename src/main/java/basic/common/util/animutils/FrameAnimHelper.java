/*
 * Plays a looping frame animation on an ImageView. The helper holds an array resource id and a
 * frame rate. Each FrameAnimator it creates reads the array's drawable ids once, then reposts
 * itself on the view's queue, showing one frame per tick until stop removes it.
 */
package basic.common.util.animutils;

import android.content.res.TypedArray;
import android.widget.ImageView;

/**
 * Frame animations from an array resource of drawables, played on an ImageView at a given number
 * of frames per second, looping until stopped.
 */
public class FrameAnimHelper {

    private final int framesRes;
    private final int fps;

    private FrameAnimHelper(int framesRes, int fps) {
        this.framesRes = framesRes;
        this.fps = fps;
    }

    public static FrameAnimHelper getInstance(int framesRes, int fps) {
        return new FrameAnimHelper(framesRes, fps);
    }

    public FrameAnimator createAnimator(ImageView view) {
        return new FrameAnimator(view);
    }

    public class FrameAnimator implements Runnable {
        private final ImageView view;
        private final int[] frames;
        private int index;
        private boolean posted;

        private FrameAnimator(ImageView view) {
            this.view = view;
            // The ids are copied out so the TypedArray can be recycled at once; an entry that is
            // not a resource reads as 0.
            TypedArray array = view.getResources().obtainTypedArray(framesRes);
            frames = new int[array.length()];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = array.getResourceId(i, 0);
            }
            array.recycle();
        }

        /**
         * Plays from the first frame.
         */
        public void start() {
            // Removing first stops a second start from leaving two copies of the runnable queued,
            // which would play frames twice as often.
            view.removeCallbacks(this);
            index = 0;
            posted = true;
            view.post(this);
        }

        public void stop() {
            posted = false;
            view.removeCallbacks(this);
        }

        /**
         * True from start() until stop().
         */
        public boolean isPosted() {
            return posted;
        }

        @Override
        public void run() {
            view.setImageResource(frames[index]);
            // Wraps to 0 after the last frame; with 3 frames the index runs 0, 1, 2, 0.
            index = (index + 1) % frames.length;
            // Integer division sets the delay; at 12 fps each frame waits 83 ms.
            view.postDelayed(this, 1000 / fps);
        }
    }
}
