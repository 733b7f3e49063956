package com.lanterel.hifun.config;

import basic.common.config.ApiConfig;

import com.lanterel.hifun.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's own roots and settings. The roots are paths on the one server ApiConfig.apiHost
 * names, fixed when the class loads.
 */
public class AppConfig {

    /**
     * The server; TlsCompatHelper strips it from the URLs it reports.
     */
    public static final String DEFAULT_HOST = ApiConfig.apiHost;

    /**
     * Root of the app API (ServiceApi, UserApi, LoginApi and the Retrofit services).
     */
    public static final String apiRootUrl = DEFAULT_HOST + "/api/";

    /**
     * Root of the game SDK calls (GameSdkApi "sdk/...").
     */
    public static final String BASE_URL = apiRootUrl;

    /**
     * Root of the ad-statistics reports ("client.starts.php", ...).
     */
    public static final String apiBaseUrl = DEFAULT_HOST + "/stat/";

    /**
     * The share-link host without its scheme: ShareConfig puts the game URL's scheme in front.
     */
    public static final String cdnHost = DEFAULT_HOST.substring(DEFAULT_HOST.indexOf("://"));

    /**
     * Path between cdnHost and the shared pages ("/frontend/share_link/...").
     */
    public static final String staticPathPrefix = "";

    /**
     * Sent as "gameid" and "serverid" with the device parameters: the app itself, not a game.
     */
    public static final int appIdSecondary = 0;
    public static final int thirdPartyAppId = 0;

    /**
     * Seconds after an extra reward before AdSwitchUtil lets the next ad show.
     */
    public static final int heartbeatIntervalSeconds = 60;

    /**
     * Milliseconds PageHelper keeps the refresh spinner after a page arrived.
     */
    public static final int imageCacheSize = 500;

    /**
     * How many pictures the photo picker lets the user check; PicSelector sets it before it opens
     * the picker.
     */
    public static int pollIntervalSeconds = 9;

    /**
     * There is no range check. The value lives only in memory, so it applies to every picker
     * opened afterwards until the process ends.
     */
    public static void setPollIntervalSeconds(int count) {
        pollIntervalSeconds = count;
    }

    /**
     * Button text of each task, at index taskId - 1 (the task ids MissionFragment.dispatchTask
     * knows: 1 to 13).
     */
    public static final List<String> missionButtonTexts = Collections.unmodifiableList(Arrays.asList(
            "Play", "Check", "Redeem", "Chat", "Log in", "Spin", "Watch",
            "Check", "Invite", "Play", "Play", "Draw", "Open"));

    /**
     * Icon of each task, at index taskId - 1.
     */
    public static final List<Integer> missionIconIds = Collections.unmodifiableList(Arrays.asList(
            R.mipmap.mission_icon_play, R.mipmap.mission_icon_wallet, R.mipmap.mission_icon_store,
            R.mipmap.mission_icon_chat, R.mipmap.mission_icon_login, R.mipmap.mission_icon_wheel,
            R.mipmap.mission_icon_video, R.mipmap.mission_icon_wallet, R.mipmap.mission_icon_invite,
            R.mipmap.mission_icon_play, R.mipmap.mission_icon_play, R.mipmap.mission_icon_lottery,
            R.mipmap.mission_icon_box));
}
