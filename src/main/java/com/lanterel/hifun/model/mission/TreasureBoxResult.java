package com.lanterel.hifun.model.mission;

/**
 * The reward of the task centre's treasure box after its video (system/adEnd/).
 * {"rewardType":1 gold / 3 a game to play, "rewardGold"}.
 */
public class TreasureBoxResult {

    private int rewardType;
    /**
     * A string, unlike LotteryResult's int gold; read it only when rewardType is 1.
     */
    private String rewardGold;

    public int getRewardType() {
        return rewardType;
    }

    public String getRewardGold() {
        return rewardGold;
    }
}
