package com.belsato.dailyquotes;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.FileNotFoundException;

/**
 * Robolectric's asset manager, except that the asset named by {@link #path} can't be opened as a
 * stream (its file descriptor still opens).
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class UnopenableAsset extends ShadowArscAssetManager14 {
    static String path;

    @Implementation
    protected static long nativeOpenAsset(long ptr, String fileName, int accessMode) throws FileNotFoundException {
        if (fileName.equals(path)) {
            throw new FileNotFoundException(fileName);
        }
        return ShadowArscAssetManager14.nativeOpenAsset(ptr, fileName, accessMode);
    }
}
