/*
 * Named integer constants for screen densities, Android API levels and three dimension sizes;
 * nothing here computes or converts them.
 */
package com.cyratro.sdk.navigation;

public class ScreenConstants {
    //define screen density and API level constants
    public final static int DENSITY_420 = 420;
    public final static int DENSITY_560 = 560;
    public final static int DENSITY_160 = 160;
    public final static int DENSITY_240 = 240;
    public final static int DENSITY_120 = 120;
    /**
     * Same value as DENSITY_160, so the two names are interchangeable, and using both as case
     * labels in one switch does not compile.
     */
    public final static int DENSITY_160_ALT = 160;
    public final static int DENSITY_213 = 213;
    public final static int DENSITY_320 = 320;
    public final static int DENSITY_480 = 480;
    public final static int DENSITY_640 = 640;
    /**
     * Values equal the numeric API levels, so they compare directly against Build.VERSION.SDK_INT,
     * as in SDK_INT >= API_LEVEL_17.
     */
    public static final int API_LEVEL_23 = 23;
    public static final int API_LEVEL_22 = 22;
    public static final int API_LEVEL_21 = 21;
    public static final int API_LEVEL_20 = 20;
    public static final int API_LEVEL_19 = 19;
    public static final int API_LEVEL_18 = 18;
    public static final int API_LEVEL_17 = 17;
    public static final int API_LEVEL_16 = 16;
    public static final int API_LEVEL_15 = 15;
    public static final int API_LEVEL_14 = 14;
    public static final int API_LEVEL_13 = 13;
    public static final int API_LEVEL_12 = 12;
    public static final int API_LEVEL_11 = 11;
    public static final int API_LEVEL_10 = 10;
    public static final int API_LEVEL_9 = 9;
    public static final int API_LEVEL_8 = 8;
    public static final int API_LEVEL_7 = 7;
    public static final int API_LEVEL_6 = 6;
    public static final int API_LEVEL_5 = 5;
    public static final int API_LEVEL_4 = 4;
    public static final int API_LEVEL_3 = 3;
    public static final int API_LEVEL_2 = 2;
    public static final int API_LEVEL_1 = 1;
    /**
     * No unit is attached here; the code that uses these sizes decides whether they are pixels or
     * density-independent units.
     */
    public static final int DIMENSION_280 =  280;
    public static final int DIMENSION_360 = 360;
    public static final int DIMENSION_400 = 400;
}
