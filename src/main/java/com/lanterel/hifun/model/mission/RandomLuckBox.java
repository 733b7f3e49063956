package com.lanterel.hifun.model.mission;

/**
 * The invite page's treasure box once opened (lottery/getRandomLuckBox/): its gold, the extra gold
 * for sharing it, and the seconds until it can be opened again.
 * {"rewardGold", "rewardGoldByShareWX", "rewardGoldByShareQQ", "countdown"}.
 */
public class RandomLuckBox {

    /**
     * The gold from opening alone, without a share bonus.
     */
    private int rewardGold;
    /**
     * Extra gold for sharing to WeChat; sharing to QQ has its own figure.
     */
    private int rewardGoldByShareWX;
    private int rewardGoldByShareQQ;
    private int countdown;

    public int getRewardGold() {
        return rewardGold;
    }

    public int getRewardGoldByShareWX() {
        return rewardGoldByShareWX;
    }

    public int getRewardGoldByShareQQ() {
        return rewardGoldByShareQQ;
    }

    public int getCountdown() {
        return countdown;
    }
}
