package com.belsato.dailyquotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * The "Set as" chooser, ACTION_ATTACH_DATA, is there from API 9 on.
     */
    public static boolean supportsAttachData() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * The app ships no handler of its own for when no app takes the "Set as" chooser, so the
     * screens set the wallpaper straight from the asset.
     */
    public static boolean hasFallbackHandler() {
        return false;
    }

    public static void runFallbackHandler(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
