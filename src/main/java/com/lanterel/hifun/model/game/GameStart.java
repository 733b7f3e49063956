package com.lanterel.hifun.model.game;

/**
 * The answer of game/gameStart/ (GameService.startGame): the play the server opened (game/gameEnd/
 * closes it), the seconds until its first reward and whether the user collected the game (1 yes).
 */
public class GameStart {

    private long playId;
    /**
     * Seconds until the first reward.
     */
    private int countdown;
    private int isCollect;

    public long getPlayId() {
        return playId;
    }

    public int getCountdown() {
        return countdown;
    }

    public int getIsCollect() {
        return isCollect;
    }

    /**
     * The only setter, so the answer held can follow the collect state after the start.
     */
    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }
}
