package com.pelnefen.game.base.event;

/** Coins were added (or tried): views of the user's coins fetch them again. */
public class GetCoinEvent {
}
