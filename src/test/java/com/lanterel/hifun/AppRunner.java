package com.lanterel.hifun;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, no test (surefire runs it only when it is named):
 * <pre>mvn -B test -Dtest=AppRunner [-Dactivity=CLASS]</pre>
 * runs the app as Android would, from the manifest's launcher activity or from the activity
 * given (a class name, ".ui.common.MainActivity" or "com.lanterel.hifun/.ui.common.MainActivity",
 * as for am start -n), with the backend stand-in running. It follows each activity the app
 * starts, idling the main looper with its clock kept to the wall clock while the answers arrive,
 * and prints each screen reached with its visible texts; a picture of it goes to
 * target/screens/NUMBER-ACTIVITY.png. A screen that finishes is paused, stopped and destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    /** How long a screen is given to load and to start the next one (the launch screen waits 5 s). */
    private static final long SETTLE_MS = 6500;
    /**
     * The cap ends a chain of screens that keep starting one another.
     */
    private static final int MAX_SCREENS = 10;

    @BeforeClass
    public static void startBackend() {
        // The backend is started before the app makes its first request.
        BackendServer.shared();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            // This is null when there is no launcher activity, and then the loop never runs.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // indexOf gives -1 without a slash, so the whole name is kept. "pkg/.X" becomes ".X".
            name = name.substring(name.indexOf('/') + 1);
            // A leading dot puts the app's package first, as am start does.
            intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        }
        System.out.println("backend stand-in at " + BackendServer.address());
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            // asSubclass throws if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            screens.add(screen);
            // Only the earlier screens are cleared while settling. The new one is shown before it
            // can be destroyed.
            intent = settle(app, screens.subList(0, screens.size() - 1));
            show(n, screen.get());
            // The new screen is destroyed here too if it finished.
            destroyFinished(screens);
        }
    }

    /**
     * Takes each screen that is finishing through pause, stop and destroy, as Android does.
     */
    private static void destroyFinished(List<ActivityController<? extends Activity>> screens) {
        // The iterator is used so that finished screens can be removed while walking the list.
        for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> screen = it.next();
            if (screen.get().isFinishing()) {
                // This is the lifecycle order Android takes a finishing activity through.
                screen.pause().stop().destroy();
                it.remove();
                System.out.println("   (" + screen.get().getClass().getName() + " finished: destroyed)");
            }
        }
    }

    /**
     * Idles the main looper until the screen starts another (which is returned) or its time is up;
     * meanwhile the earlier screens that finish are destroyed.
     */
    private static Intent settle(Application app, List<ActivityController<? extends Activity>> earlier)
            throws InterruptedException {
        Intent next = null;
        long begin = System.currentTimeMillis();
        long last = begin;
        long end = begin + SETTLE_MS;
        while (System.currentTimeMillis() < end) {
            // The thread really sleeps, and the looper is then moved forward by the time that
            // really passed. This keeps its clock with the wall clock, so the 5 s launch wait
            // takes about 5 s.
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            // This is usually about 50 ms, plus however long the last pass took.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            destroyFinished(earlier);
            // All started intents are drained. Only the first one that names a component is
            // followed, and later ones are dropped.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                // A null component means the intent named no class of the app.
                if (started.getComponent() == null) {
                    System.out.println("   (starts " + started + ", which is outside the app)");
                } else if (next == null) {
                    next = started;
                    // After the first start there is 500 ms more for the screen to finish itself.
                    // The deadline is never pushed back: a start at 2000 ms ends settling at 2500
                    // ms at the latest.
                    end = Math.min(end, now + 500);
                }
            }
        }
        return next;
    }

    private static void show(int n, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The exact 480×800 size matches the bitmap drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("== screen " + n + ": " + activity.getClass().getName());
        printTexts(root);
        // For example, target/screens/1-MainActivity.png.
        File file = new File("target/screens", n + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and Android ignores the quality for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped, including its visible children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
