package com.lanterel.hifun.model.game;

/**
 * Where the reward pop-up stands on screen, one for portrait and one for landscape; UserModel
 * keeps it in the preferences as JSON. No present caller reads a field of it.
 */
public class RewardLoaction {
}
