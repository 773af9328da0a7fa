// Stand-in for the Google Mobile Ads SDK (not served, not rebuilt): only the members this app calls.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The SDK's code for a request that was answered with no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
