package com.pelnefen.game.base.bean;

/** A page file served from the app instead of the network. */
public class WebLoadAssert {
}
