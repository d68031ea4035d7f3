package com.belsato.dailyquotes;

import android.os.Build;

public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * Amazon's Fire devices give apps no way to set the wallpaper.
     */
    public static boolean isWallpaperUnsupported() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
