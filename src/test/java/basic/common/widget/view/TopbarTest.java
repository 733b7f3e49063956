package basic.common.widget.view;

import android.view.MotionEvent;
import android.view.View;

import com.lanterel.hifun.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * A tap on each layer of the Topbar reaches the handler its caller wrote, under whichever name;
 * the callers' setters fill the layers.
 */
@RunWith(RobolectricTestRunner.class)
public class TopbarTest {

    private final List<String> clicks = new ArrayList<>();

    @Test
    public void eachLayerReachesTheLastNameOfItsChain() {
        Topbar topbar = newTopbar();
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLogoClick(View v) {
                clicks.add("logo");
            }

            @Override
            public void onIconClick(View v) {
                clicks.add("icon");
            }

            @Override
            public void onMoreClick(View v) {
                clicks.add("more");
            }

            @Override
            public void onMiddleClick(View v) {
                clicks.add("middle");
            }
        });
        tapAll(topbar);
        assertEquals(Arrays.asList("logo", "icon", "more", "middle"), clicks);
    }

    @Test
    public void eachLayerReachesTheOtherNamesToo() {
        Topbar topbar = newTopbar();
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                clicks.add("back");
            }

            @Override
            public void onRightClick(View v) {
                clicks.add("right");
            }

            @Override
            public void onRight2Click(View v) {
                clicks.add("right2");
            }

            @Override
            public void onCenterClick(View v) {
                clicks.add("center");
            }
        });
        tapAll(topbar);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View v) {
                clicks.add("left");
            }

            @Override
            public void onTitleClick(View v) {
                clicks.add("title");
            }
        });
        tapAll(topbar);
        assertEquals(Arrays.asList("back", "right", "right2", "center", "left", "title"), clicks);
    }

    @Test
    public void theCallersSettersFillTheLayers() {
        Topbar topbar = newTopbar();
        topbar.setRightText("History", 4);
        assertEquals("History", topbar.getButton3().getText().toString());
        topbar.setRightButton("Password login", 4);
        assertEquals("Password login", topbar.getButton3().getText().toString());
        topbar.setButtonTexts("", "", "OK");
        assertEquals("OK", topbar.getButton3().getText().toString());

        topbar.setRightIcon(R.drawable.topbar_back_white, 4);
        assertEquals(View.GONE, topbar.getButton3().getVisibility());
        assertEquals(View.VISIBLE, topbar.getContainer(4).findViewById(R.id.topbar_img).getVisibility());

        topbar.setOptions(true, false, false);
        assertEquals(View.GONE, topbar.getContainer(4).getVisibility());
        topbar.setOptions(true, false, true);
        assertEquals(View.VISIBLE, topbar.getContainer(4).getVisibility());

        topbar.initTitle("Privacy", 0, null);
        assertEquals("Privacy", topbar.getTitle());
        assertEquals(View.GONE, topbar.getContainer(4).getVisibility());
        assertEquals(View.VISIBLE, topbar.getContainer(1).getVisibility());
    }

    private Topbar newTopbar() {
        Topbar topbar = new Topbar(RuntimeEnvironment.getApplication());
        topbar.setIcon(R.drawable.topbar_back_white, 4);
        topbar.setButtonImage(R.drawable.topbar_back_white, 3);
        topbar.setTitleCanClick(true);
        return topbar;
    }

    private void tapAll(Topbar topbar) {
        tap(topbar.getContainer(1));
        tap(topbar.getContainer(4));
        tap(topbar.getContainer(3));
        topbar.getTitleView().performClick();
    }

    private static void tap(View layer) {
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
