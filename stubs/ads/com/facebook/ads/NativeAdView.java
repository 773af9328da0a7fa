// Stand-in for the Facebook Audience Network SDK (not served, not rebuilt): only the members this app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }

    /** Never null: the app adds the result to its layout. */
    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
