package com.caldalin.picsedit;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Host fix: Robolectric 4.18.1's own WallpaperManager shadow names a class that its SDK 35 jar
 * lacks (android.app.wallpaper.WallpaperDescription), so any wallpaper call fails. This one keeps
 * the bitmap that was set.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    private static Bitmap wallpaper;

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = bitmap;
        return 1;
    }

    public static Bitmap wallpaper() {
        return wallpaper;
    }

    @Resetter
    public static void reset() {
        wallpaper = null;
    }
}
