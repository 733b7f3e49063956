package basic.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Gathers a burst of requests into one: schedule() answers false and fires the listener once,
 * delay ms after the first request of the burst, on the main thread; the listener then calls
 * skipNext() and repeats its request, which schedule() lets through once.
 */
public class DelayedTrigger {

    public interface TriggerListener {
        void onTriggered(int id);
    }

    private final int id;
    private final long delay;
    private TriggerListener listener;
    private boolean pending;
    private boolean skipNext;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            // Cleared before the listener runs, so a request it makes without skipNext opens a new
            // burst.
            pending = false;
            if (listener != null) {
                listener.onTriggered(id);
            }
        }
    };

    public DelayedTrigger(int id, long delay) {
        this.id = id;
        this.delay = delay;
    }

    public void setListener(TriggerListener listener) {
        this.listener = listener;
    }

    /**
     * True when the caller may go ahead now (after skipNext); otherwise the request is deferred to
     * the listener, and a request while one is already deferred joins it.
     */
    public boolean schedule() {
        // Taken by the very next schedule() call, whoever makes it.
        if (skipNext) {
            skipNext = false;
            return true;
        }
        if (!pending) {
            pending = true;
            // The delay counts from the first request: with 500 ms and requests at 0, 200 and 450
            // ms, the listener fires once at 500 ms.
            handler.postDelayed(fire, delay);
        }
        return false;
    }

    public void skipNext() {
        skipNext = true;
    }
}
