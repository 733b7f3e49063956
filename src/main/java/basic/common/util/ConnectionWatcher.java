/*
 * Reports when the app as a whole moves between foreground and background by counting started
 * minus stopped activities through one set of lifecycle callbacks. register stores the listener
 * and hooks the callbacks into the application. Only the started and stopped events change
 * anything.
 */
package basic.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ConnectionWatcher {
    private ConnectionListener listener;

    private Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        // Activities started before register are never counted, so their later stop can push this
        // below zero; registering early avoids that.
        private int activityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            ++activityCount;
            // Only the step from 0 to 1 fires. Moving between two of this app's activities starts
            // the new one before stopping the old, so the count does not touch 0 in between.
            if (activityCount == 1) {//1:foreground
                if (listener != null) {
                    listener.onForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            --activityCount;
            // Fires once the last started activity stops; a null listener just lets the count keep
            // changing silently.
            if (activityCount == 0) {//0:background
                if (listener != null) {
                    listener.onBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };


    /**
     * Registers the activity lifecycle callbacks on the application
     *
     * @param application Application
     */
    public void register(Application application, ConnectionListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public interface ConnectionListener {
        /**
         * Foreground
         */
        void onForeground();

        /**
         * Background
         */
        void onBackground();
    }
}
