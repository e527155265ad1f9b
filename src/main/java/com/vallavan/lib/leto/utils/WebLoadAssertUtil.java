package com.vallavan.lib.leto.utils;

import com.pelnefen.game.base.bean.WebLoadAssert;

import java.util.ArrayList;
import java.util.List;

/** The files a page may take from the app instead of the network. */
public class WebLoadAssertUtil {
    private static final List<WebLoadAssert> ASSERTS = new ArrayList<>();

    public static List<WebLoadAssert> getAssertList() {
        return ASSERTS;
    }
}
