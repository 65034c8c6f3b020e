/*
 * Stand-in for the Amazon SDK's AdProperties: handed to onAdLoaded; the callers read nothing
 * from it.
 */
package com.amazon.device.ads;

public final class AdProperties {
    AdProperties() {
    }
}
