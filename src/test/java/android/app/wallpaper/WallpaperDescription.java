package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this SDK 36 class in a method signature; SDK 35
 * lacks it, so WallpaperManager could not load without this empty stand-in.
 */
public final class WallpaperDescription {
}
