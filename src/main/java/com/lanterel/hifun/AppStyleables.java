package com.lanterel.hifun;

/**
 * The styleable attribute arrays the custom views read, as aapt generates them from the
 * declare-styleable entries in res/values/widgets.xml. The views use fixed indexes into these
 * arrays, which follow the alphabetical order of the attributes there.
 */
public final class AppStyleables {

    /**
     * An attribute added to or removed from widgets.xml shifts the later indexes, so the views'
     * fixed indexes must shift with it.
     */
    public static final class CustomProgressStyleable {
        /** 0 redPointStyle */
        public static final int[] CusRedPointView = R.styleable.CusRedPointView;
        /**
         * 0 direction, 1 inside_color, 2 max_progress, 3 outside_color, 4 outside_radius,
         * 5 progress, 6 progress_text_color, 7 progress_text_size, 8 progress_width
         */
        public static final int[] CustomCircleProgressBar = R.styleable.CustomCircleProgressBar;
        /**
         * 0 sidebarBackgroundColor, 1 sidebarItemHeight, 2 sidebarTextColor,
         * 3 sidebarTextColorChoose, 4 sidebarTextSize, 5 sidebarTextSizeChoose
         */
        public static final int[] QuickSideBarView = R.styleable.QuickSideBarView;
    }
}
