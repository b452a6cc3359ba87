package com.my.player;

/**
 * States a player goes through: created, ready for an item, opening it, playing, paused.
 */
public enum PlayState {
    UNINIT, READY, OPENING, PLAYING, PAUSED
}
