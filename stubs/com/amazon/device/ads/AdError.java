/*
 * Stand-in for the Amazon SDK's AdError: handed to onAdFailedToLoad when a load fails (no app key).
 */
package com.amazon.device.ads;

public final class AdError {
    AdError() {
    }
}
