/*
 * Stand-in for the Audience Network's AdError: why a load failed.
 */
package com.facebook.ads;

public final class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
