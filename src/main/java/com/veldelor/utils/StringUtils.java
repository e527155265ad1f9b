package com.veldelor.utils;

import java.text.DecimalFormat;

public class StringUtils {

    /**
     * The number of bytes in a kilobyte.
     */
    private static final long K = 1024;

    /**
     * The number of bytes in a megabyte.
     */
    private static final long M = K * K;

    /**
     * The number of bytes in a gigabyte.
     */
    private static final long G = M * K;

    /**
     * The number of bytes in a terabyte.
     */
    private static final long T = G * K;

    /**
     * 字节转换为合适单位
     */
    public static String bytesToHuman(long number){
        final long[] dividers = new long[] { T, G, M, K, 1 };
        final String[] units = new String[] { "TB", "GB", "MB", "KB", "B" };

        String result = null;
        if (number < 1){
            return 0 + " " + units[units.length - 1];
        }else{
            for(int i = 0; i < dividers.length; i++){
                final long divider = dividers[i];
                if (number >= divider) {
                    result = format(number, divider, units[i]);
                    break;
                }
            }
            return result;
        }
    }

    private static String format(final long number, final long divider, final String unit){
        final double result = divider >1? (double)number/divider: (double) number;

        return new DecimalFormat("#.##").format(result) + " " + unit;
    }

}
