package com.vallavan.lib.leto.mgc.model;

/** Coin settings shared by the MGC screens. */
public class MGCSharedModel {
    public static boolean withdrawV2;
}
