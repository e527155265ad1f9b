package com.vallavan.lib.leto;

/** Where a game was started from; its ordinal is the scene AppConfig and the reports carry. */
public enum LetoScene {
    DEFAULT,
    GAME
}
