/*
 * Process-wide entry point for event upload that forwards to EventReporter. The singleton keeps
 * the Context from its first getInstance call, and later calls return that instance and ignore
 * their argument.
 */
package basic.common.network.request;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 上报事件入口
 */

public class EventManager {

    private static EventManager instance;

    private Context context;

    private EventManager(@NonNull Context context) {
        this.context = context;
    }

    public static synchronized EventManager getInstance(@NonNull Context context) {
        if (instance == null)
            instance = new EventManager(context);
        return instance;
    }

    /**
     * 上报广告事件
     */
    public void reportEvents() {
        EventReporter.getInstance(context).reportEvents();
    }
}
