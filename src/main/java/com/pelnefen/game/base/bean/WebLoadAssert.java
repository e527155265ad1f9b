package com.pelnefen.game.base.bean;

/** A page file served from the app: its url and the local path. */
public class WebLoadAssert {
    public String url;
    public String path;
}
