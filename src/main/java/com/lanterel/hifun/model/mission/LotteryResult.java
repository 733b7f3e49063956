package com.lanterel.hifun.model.mission;

/**
 * The outcome of one spin of the lucky wheel (lottery/doingEn/).
 * {"rewardType": 1 gold (20, 30, 80 or 100) / 2 nothing, "rewardGold", "freeTime": the draw count,
 * which the wheel shows less one}.
 */
public class LotteryResult {

    private int rewardType;
    /**
     * Meaningful only when rewardType is 1.
     */
    private int rewardGold;
    /**
     * The wheel shows this less one, so 3 shows as 2.
     */
    private int freeTime;

    public int getRewardType() {
        return rewardType;
    }

    public int getRewardGold() {
        return rewardGold;
    }

    public int getFreeTime() {
        return freeTime;
    }
}
