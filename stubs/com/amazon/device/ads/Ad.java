/*
 * Stand-in for the Amazon SDK's Ad: the banner or interstitial a listener is told about.
 */
package com.amazon.device.ads;

public interface Ad {
}
