/*
 * Stand-in for the Audience Network's Ad: the banner or rewarded video a listener is told about.
 */
package com.facebook.ads;

public interface Ad {
}
