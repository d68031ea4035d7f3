package com.belsato.dailyquotes;

/**
 * Stand-in for the ad network, which this build has no account or service for: it loads no ads.
 */
public final class AdManager {
    private AdManager() {
    }

    public static void loadAds() {
    }
}
