/*
 * Replaces the test AssetManager's native listing so that a folder lists only its direct entries,
 * as the app expects on a device.
 */
package com.cylato.tingting;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * The host's part: Robolectric's AssetManager lists every file below a folder, where a device
 * lists the folder's own entries, as the app expects. This lists them as a device does; it is
 * registered for the start and every test in robolectric.properties.
 */
@Implements(AssetManager.class)
public class DeviceAssetListing extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        LinkedHashSet<String> names = new LinkedHashSet<String>();
        for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) {
            // Only the first path segment is kept and the set drops repeats in first-seen order,
            // so "B1/lesson1.ttx" and "B1/lesson2.ttx" become one "B1".
            names.add(name.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
