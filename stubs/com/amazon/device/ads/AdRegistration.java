/*
 * Stand-in for the Amazon SDK's AdRegistration: keeps the app-wide settings. Ads load only once
 * a non-empty app key is set; logging and testing change nothing here.
 */
package com.amazon.device.ads;

public final class AdRegistration {
    static String appKey;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void enableLogging(boolean enable) {
    }

    public static void enableTesting(boolean enable) {
    }
}
