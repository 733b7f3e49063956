package com.lanterel.hifun.model.game;

/**
 * The answer of game/gameStart/ (GameService.startGame). No present caller reads a field of it.
 */
public class GameStart {
}
