// Stand-in for the Facebook Audience Network SDK (not served, not rebuilt): only the members this app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context) {
        super(context);
    }
}
