/*
 * Keeps user flags, share parameters, reward values, a sign-in status, reward positions and cached
 * game lists on disk through SharedPreferences, as static getter and setter pairs. The two game
 * lists live in the "game_data" file and every other value lives in "user_info". Objects and lists
 * are turned into JSON with Gson before they are stored and are parsed back into new objects on
 * each read. Every setter commits synchronously. loginOut wipes the whole "user_info" file, so
 * nothing stored there survives a logout.
 */
package com.lanterel.hifun.model.manager;

import android.content.Context;

import basic.common.controller.ActivityStack;
import basic.common.widget.application.LXApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.model.game.RewardLoaction;
import com.lanterel.hifun.model.mission.SignStatus;
import com.lanterel.hifun.model.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 持久化的数据
 */
public class UserModel {

    /**
     * In-memory user info; loginOut sets it back to null at the same time as the stored
     * preferences are cleared.
     */
    private static UserInfo userinfo;
    private static String token;
    /**
     * 是否通过fb登陆
     * 
     * @return
     */

    public static boolean getIsLoginWithFb() {
        // Returns false when the key is absent, which includes the first run and any read after
        // loginOut.
        return LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getBoolean("isloginfb", false);
    }

    public static void setIsLoginWithFb(boolean flag) {
        // commit() writes to disk on the calling thread before it returns; its success flag is
        // ignored here and in every other setter of this class.
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("isloginfb", flag)
                .commit();
    }

    /**
     * 是否显示对话框
     * 
     * @return
     */
    public static boolean getIsShowDialog() {
        return LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getBoolean("isshowdialog", false);
    }

    public static void setIsShowDialog(boolean flag) {
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("isshowdialog", flag)
                .commit();
    }

    /**
     * 分享的类型
     * 
     * @return
     */
    public static int getShareFlag() {
        // Returns 0 when unset; setShare writes this value together with the four other share
        // values.
        return LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getInt("shareflag", 0);
    }

    public static void setShareFlag(int share) {
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putInt("shareflag", share)
                .commit();
    }

    public static int getPlatform() {
        return LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getInt("platform", 0);
    }

    public static void setPlatform(int platform) {
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putInt("platform", platform).commit();
    }
    
    public static int getPlatformMethod() {
        return LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getInt("PlatformMethod", 0);
    }

    public static void setPlatformMethod(int platformMethod) {
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putInt("PlatformMethod", platformMethod).commit();
    }

    public static int getShareGameId() {
        return LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getInt("ShareGameId", 0);
    }

    public static void setShareGameId(int gameId) {
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putInt("ShareGameId", gameId).commit();
    }

    public static long getSharetoUid() {
        // The stored key is "toUid", not a name derived from the method; returns 0 when unset.
        return LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getLong("toUid", 0);
    }

    public static void setSharetoUid(long toUid) {
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putLong("toUid", toUid)
                .commit();
    }

    /**
     * Writes the five share values one after another, each with its own commit, so a reader
     * running in between can see a mix of old and new values. For example, setShare(1, 42, 2,
     * 1001L, 3) stores shareflag 1, ShareGameId 42, platform 2, toUid 1001 and PlatformMethod 3.
     */
    public static void setShare(int shareFlag, int gameId, int platform, long toUid,int platformMethod) {
        setShareFlag(shareFlag);
        setShareGameId(gameId);
        setPlatform(platform);
        setSharetoUid(toUid);
        setPlatformMethod(platformMethod);
    }

    public static long getStartTime() {
        // Returns 0 when unset. The unit is whatever the caller stored, because this class does no
        // conversion; the same holds for lastadtime and last_extra_reward_time.
        return LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getLong("starttime", 0);
    }

    public static void setStartTime(long time) {
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putLong("starttime", time)
                .commit();
    }

    public static long getLastAdTime() {
        return LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).getLong("lastadtime", 0);
    }

    public static void setLastAdTime(long time) {
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putLong("lastadtime", time)
                .commit();
    }

    public static boolean getIsFromDeepLink() {
        return LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getBoolean("isfromdeeplink", false);
    }

    public static void setIsFromDeepLink(boolean flag) {
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putBoolean("isfromdeeplink", flag).commit();
    }

    public static int getRewardGold() {
        // The key carries an openbox_ prefix, unlike the two share reward keys below; all three
        // return 0 when unset.
        return LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getInt("openbox_rewardgold", 0);
    }

    public static void setRewardGold(int rewardGold) {
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putInt("openbox_rewardgold", rewardGold).commit();
    }

    public static int getRewardGoldByShareWX() {
        return LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getInt("rewardgold_by_share_wx", 0);
    }

    public static void setRewardGoldByShareWX(int rewardGold) {
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putInt("rewardgold_by_share_wx", rewardGold).commit();
    }

    public static int getRewardGoldByShareQQ() {
        return LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getInt("rewardgold_by_share_qq", 0);
    }

    public static void setRewardGoldByShareQQ(int rewardGold) {
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putInt("rewardgold_by_share_qq", rewardGold).commit();
    }

    public static boolean getShowGoldDialog() {
        // Unlike the other boolean flags here, this one defaults to true, so the gold dialog
        // counts as enabled until false is stored and counts as enabled again after loginOut.
        return LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getBoolean("openbox_show_gold_dialog", true);
    }

    public static void setShowGoldDialog(boolean show) {
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putBoolean("openbox_show_gold_dialog", show).commit();
    }

    public static boolean getNormalToInvitePageFlag() {
        return LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getBoolean("openbox_normal_to_invite_page_flag", false);
    }

    public static void setNormalToInvitePageFlag(boolean flag) {
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putBoolean("openbox_normal_to_invite_page_flag", flag).commit();
    }

    // 连续签到
    public static SignStatus getSignStatus() {
        // A null string means the key was never written or was cleared by loginOut.
        String json = LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("sign_status", null);
        SignStatus status = null;
        if(json != null){
            // Each call parses a new object, so changes made to it are not kept until it is passed
            // back to setSignStatus.
            status = new Gson().fromJson(json, SignStatus.class);
        }else{
            // With nothing stored, callers get a fresh SignStatus rather than null.
            status = new SignStatus();
        }
        return status;
    }

    public static void setSignStatus(SignStatus status) {
        // The whole object is serialised and replaces the previously stored string; no merge with
        // the old value takes place.
        String json = new Gson().toJson(status);
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("sign_status", json).commit();
    }

    /**
     * 注销登录
     */
    public static void loginOut() {
        // Delegates with true.
        loginOut(true);
    }

    public static void loginOut(boolean isClean) {
        userinfo = null;
        // clear() removes every key in "user_info", including the sign status, the reward
        // positions and the share values. The "game_data" lists stay in place. The activity stack
        // is finished after the stored data is gone.
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear()
                .commit();
        // 关闭所有的Activity
        ActivityStack.getInstance().finishAll();
    }

    public static List<RecommendGame> getGameData() {
        // Starting from an empty list means a missing key gives an empty list rather than null.
        List<RecommendGame> games = new ArrayList<>();
        String json = LXApplication.getInstance().getSharedPreferences("game_data", Context.MODE_PRIVATE).getString("game_list", null);
        if (json != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the element type RecommendGame available at
            // runtime, so Gson knows to build RecommendGame objects for the list elements.
            games = gson.fromJson(json, new TypeToken<List<RecommendGame>>(){}.getType());
        }
        return games;
    }

    public static void setGameData(List<RecommendGame> list) {
        // The whole list is serialised and replaces the stored string; passing an empty list
        // stores an empty JSON array.
        String json = new Gson().toJson(list);
        LXApplication.getInstance().getSharedPreferences("game_data", Context.MODE_PRIVATE).edit()
                .putString("game_list", json).commit();
    }

    public static String getFeidouUid() {
        return LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("feidou_uid", "");
    }

    public static void setFeidouUid(String feidouUid) {
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("feidou_uid", feidouUid)
                .commit();
    }
    
    //奖励位置 竖屏
    public static RewardLoaction getPortraitRewardLocation(){
        RewardLoaction location = new RewardLoaction();
        // The object created above is replaced on both branches.
        String json = LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("portrait_location", null);
        if(json != null){
            Gson gson = new Gson();
            location = gson.fromJson(json, RewardLoaction.class);
        }else{
            // With nothing stored, this returns null, unlike getSignStatus, so callers must check
            // for null before use.
            location = null;
        }
        return location;
    }
    public static void setPortraitRewardLocation(RewardLoaction location){
        // Portrait and landscape positions use separate keys, so storing one leaves the other
        // unchanged.
        String json = new Gson().toJson(location);
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
        .putString("portrait_location", json).commit();
    }
    
    //奖励位置 横屏
    public static RewardLoaction getLandscapeRewardLocation(){
        RewardLoaction location = new RewardLoaction();
        String json = LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("landscape_location", null);
        if(json != null){
            Gson gson = new Gson();
            location = gson.fromJson(json, RewardLoaction.class);
        }else{
            // Same null rule as the portrait position: absent or cleared data gives null.
            location = null;
        }
        return location;
    }
    public static void setLandscapeRewardLocation(RewardLoaction location){
        String json = new Gson().toJson(location);
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
        .putString("landscape_location", json).commit();
    }
    
    //最新一次的额外奖励时间
    public static long getLastExtraRewardTime(){
        return LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getLong("last_extra_reward_time", 0);
    }
    
    public static void setLastExtraRewardTime(long time){
        LXApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
        .putLong("last_extra_reward_time", time).commit();
    }
    
    public static List<RecommendGame> getRecommendGame() {
        List<RecommendGame> games = new ArrayList<>();
        // The recommended list has its own key in "game_data", separate from game_list, and
        // follows the same empty-list default.
        String json = LXApplication.getInstance().getSharedPreferences("game_data", Context.MODE_PRIVATE).getString("recommend_list", null);
        if (json != null) {
            Gson gson = new Gson();
            games = gson.fromJson(json, new TypeToken<List<RecommendGame>>(){}.getType());
        }
        return games;
    }

    public static void setRecommendGame(List<RecommendGame> list) {
        // Overwrites only recommend_list; game_list is untouched.
        String json = new Gson().toJson(list);
        LXApplication.getInstance().getSharedPreferences("game_data", Context.MODE_PRIVATE).edit()
                .putString("recommend_list", json).commit();
    }
    
    
}
