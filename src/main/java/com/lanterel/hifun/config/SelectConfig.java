package com.lanterel.hifun.config;

/**
 * Settings of the photo picker, set by the screen that opens it.
 */
public class SelectConfig {

    private static int maxCount = 9;

    public static void setMaxCount(int count) {
        maxCount = count;
    }

    public static int getMaxCount() {
        return maxCount;
    }
}
