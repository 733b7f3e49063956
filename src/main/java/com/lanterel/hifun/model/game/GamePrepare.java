/*
 * Plain holder for four ints, set and read only through accessors. It has no JSON constructor and
 * is not Serializable, unlike DeveloperGame and RecommendGame. isCollect is stored as an int
 * rather than a boolean.
 */
package com.lanterel.hifun.model.game;

public class GamePrepare {

    private int countdown;
    private int rewardPoint;
    private int isCollect;
    private int todaySinglePlayedGameTime;

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public int getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(int rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getTodaySinglePlayedGameTime() {
        return todaySinglePlayedGameTime;
    }

    public void setTodaySinglePlayedGameTime(int todaySinglePlayedGameTime) {
        this.todaySinglePlayedGameTime = todaySinglePlayedGameTime;
    }
}
