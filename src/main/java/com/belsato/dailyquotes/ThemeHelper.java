package com.belsato.dailyquotes;

import android.content.Context;

public final class ThemeHelper {
    private ThemeHelper() {
    }

    /**
     * The theme resource the app's screens run with, as the manifest sets it.
     */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
