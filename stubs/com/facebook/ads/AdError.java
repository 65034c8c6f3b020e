/*
 * Stand-in for the Audience Network's AdError: why a load failed.
 */
package com.facebook.ads;

public final class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    /** Why a load without a placement id failed. */
    static AdError missingId() {
        return new AdError("No placement id");
    }

    public String getErrorMessage() {
        return message;
    }
}
