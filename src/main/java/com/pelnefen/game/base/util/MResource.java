package com.pelnefen.game.base.util;

import android.content.Context;

/** The app's resource ids by name, for the SDK's code that has no R of its own. */
public class MResource {
    /** name: "R.type.name". */
    public static int getIdByName(Context context, String name) {
        String[] parts = name.split("\\.");
        return getIdByName(context, parts[1], parts[2]);
    }

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
