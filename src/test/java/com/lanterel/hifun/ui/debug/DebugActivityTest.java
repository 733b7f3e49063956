package com.lanterel.hifun.ui.debug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The debug panel (job 50) closes as soon as it is created, as written.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void itFinishesAtOnce() {
        assertTrue(Robolectric.buildActivity(DebugActivity.class).setup().get().isFinishing());
    }
}
