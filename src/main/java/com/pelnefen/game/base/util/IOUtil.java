/*
 * Closes any number of Closeables in one call, skipping nulls and logging an IOException from one
 * so the rest are still closed.
 */
package com.pelnefen.game.base.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    /** Closes each one that is there, quietly. */
    public static void closeAll(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
