package com.lanterel.hifun.config;

/**
 * Settings of the photo picker, set by the screen that opens it.
 */
public class SelectConfig {

    /**
     * How many pictures the picker lets the user check: the count PicSelector also sets
     * (AppConfig.pollIntervalSeconds, which the picker's grid reads).
     */
    public static void setMaxCount(int count) {
        // This is the same static field PicSelector sets, so whichever call runs last decides the
        // limit.
        AppConfig.setPollIntervalSeconds(count);
    }
}
