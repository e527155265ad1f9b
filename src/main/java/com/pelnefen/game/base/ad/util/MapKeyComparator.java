/*
 * Orders Double keys by Double.compare, so smaller checkpoints come first and NaN last.
 */
package com.pelnefen.game.base.ad.util;

import java.util.Comparator;

/** Checkpoints in ascending order. */
public class MapKeyComparator implements Comparator<Double> {
    @Override
    public int compare(Double a, Double b) {
        return Double.compare(a, b);
    }
}
