package com.pelnefen.game.base.bean;

/** The SDK server's error codes. */
public class LetoError {
    /** The user's coins for today are used up. */
    public static final String MGC_COIN_LIMIT = "1006";
}
