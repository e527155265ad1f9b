/*
 * Picks the most recent cached fix among the device's location providers without asking for a new
 * one.
 */
package com.pelnefen.game.base.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtil {
    /** The newest last known location of the enabled providers (those giving altitude when asked); null if none. */
    public static Location getLocation(Context context, boolean altitude) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAltitudeRequired(altitude);
        Location best = null;
        // Passing true leaves out disabled providers; the criteria narrow the list to
        // altitude-capable ones only when altitude is asked for.
        for (String provider : manager.getProviders(criteria, true)) {
            // Needs location permission, without which this call throws SecurityException.
            Location location = manager.getLastKnownLocation(provider);
            // Newest wins over more accurate, e.g. a gps fix at 1000 ms and a network fix at 5000
            // ms picks the network fix.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
