package android.app.wallpaper;

/**
 * Part of the host, not of the app: Robolectric 4.18.1's WallpaperManager shadow names this
 * SDK 36 class, which SDK 35's android-all lacks, so without it WallpaperManager cannot load.
 */
public final class WallpaperDescription {
}
