package com.caldalin.picsedit;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Host fix: Robolectric lists the files of an asset folder's sub-folders by their paths
 * ("1/bg.txt"), where Android lists the sub-folders themselves ("1"). The app lists Back/frame.
 */
@Implements(AssetManager.class)
public class AssetDirListShadow extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String entry : ShadowArscAssetManager10.nativeList(ptr, path)) {
            names.add(entry.contains("/") ? entry.substring(0, entry.indexOf('/')) : entry);
        }
        return names.toArray(new String[0]);
    }
}
