/*
 * Holds compile-time constants for the SDK's version code, environment name and debug switch.
 */
package com.cyratro.sdk;

/**
 * SDK configuration parameters
 */

public class SdkConfig {
    public final static int VERSION_CODE = 105;
    public final static String ENVIRONMENT = "prod";
    public final static boolean DEBUG = false;
}
