/*
 * Stand-in for the Amazon SDK's AdError: why a load failed.
 */
package com.amazon.device.ads;

public final class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
