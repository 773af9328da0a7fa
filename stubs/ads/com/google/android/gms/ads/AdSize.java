// Stand-in for the Google Mobile Ads SDK (not served, not rebuilt): only the members this app calls.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    public AdSize(int width, int height) {
    }
}
