package com.pelnefen.game.base.statistic;

/** The game events reported; the ordinal is the event's number. */
public enum StatisticEvent {
    LETO_GAME_START,
    LETO_GAME_CONTINUE,
    LETO_GAME_SUSPEND,
    LETO_GAME_EXIT,
    LETO_INGAMEAD_REQUEST
}
