/*
 * Shifts a WGS-84 point into GCJ-02 and returns both coordinates in a map keyed "lat" and "lon".
 * Points outside a fixed box are returned unchanged. Inside the box, it computes offsets from
 * polynomial and sine terms around (35, 105) and turns them into degrees using the local curvature
 * at that latitude.
 */
package com.vallavan.lib.leto.utils;

import java.util.HashMap;
import java.util.Map;

/** WGS-84 to GCJ-02 (the datum China's maps use); points outside China stay as they are. */
public class CoordinateConverter {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public Map<String, Double> convertFromWgs84(double lat, double lon) {
        // Filled with the input first, so the early return hands the point back as given; the
        // later puts overwrite both keys.
        Map<String, Double> result = new HashMap<>();
        result.put("lat", lat);
        result.put("lon", lon);
        // For example, lon 10.0 is below 72.004, so the point is returned as it came.
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return result;
        }
        // Both offsets are measured from lat 35, lon 105; for lat 39.9 and lon 116.4 that gives x
        // = 11.4 and y = 4.9.
        double x = lon - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + waves(x) + waves(y, 20.0, 40.0, 160.0, 320.0);
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + waves(x) + waves(x, 20.0, 40.0, 150.0, 300.0);
        double radLat = Math.toRadians(lat);
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // dLat is turned into degrees by dividing by the meridian's radius of curvature and
        // multiplying by 180/π.
        result.put("lat", lat + dLat * 180.0 / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI));
        // dLon is divided by the parallel's radius, which shrinks with cos(lat), so the same
        // offset moves longitude further near the poles.
        result.put("lon", lon + dLon * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI));
        return result;
    }

    private static double waves(double x) {
        return (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
    }

    private static double waves(double v, double a, double b, double c, double d) {
        return (a * Math.sin(v * Math.PI) + b * Math.sin(v / 3.0 * Math.PI)) * 2.0 / 3.0
                + (c * Math.sin(v / 12.0 * Math.PI) + d * Math.sin(v / 30.0 * Math.PI)) * 2.0 / 3.0;
    }
}
