package basic.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import basic.common.widget.application.LXApplication;

/**
 * Whether this process has gone through the launch screen. The launch state is 0 until an
 * instance of the launch activity (LXApplication.getLaunchActivityClass) has been created in
 * this process, and 1 from then on; a process the system restarted straight into an inner screen
 * is still at 0, and AbsBaseFragmentActivity sends it back through the launcher.
 * <p>
 * The state is read off activity creations, which the instance watches from its first
 * getInstance() on; LXApplication.onCreate makes that first call so that the launch activity's
 * own creation is seen.
 */
public class AppConfigUtil implements Application.ActivityLifecycleCallbacks {

    private static AppConfigUtil instance;

    private int launchState = 0;

    /**
     * Synchronised so only one instance is made and the callbacks are registered once.
     */
    public static synchronized AppConfigUtil getInstance() {
        if (instance == null) {
            instance = new AppConfigUtil();
            // Only activities created after this call are seen; a launch activity created before
            // it would leave the state at 0.
            LXApplication.getInstance().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public int getLaunchState() {
        return launchState;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Exact class match: a subclass of the launch activity does not count.
        if (activity.getClass() == LXApplication.getInstance().getLaunchActivityClass()) {
            // Never goes back to 0 within this process; a new process starts again at 0.
            launchState = 1;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
