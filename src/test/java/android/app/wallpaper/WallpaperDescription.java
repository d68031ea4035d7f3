package android.app.wallpaper;

/**
 * Test stand-in, empty: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class, which
 * the SDK 35 jar lacks, so WallpaperManager can't load without it.
 */
public final class WallpaperDescription {
}
