package com.facebook.ads;

/**
 * Plain stand-in for the Facebook Audience Network ad error. The stand-in only ever reports
 * {@link #NO_FILL}.
 */
public class AdError {

    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
