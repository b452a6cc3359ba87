package com.my.player;

/**
 * Kind of player an item needs.
 */
public enum PlayerType {
    TypePCM
}
