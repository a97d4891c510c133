// Host stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which the
// SDK 35 android-all jar lacks; without it WallpaperManager cannot load in the tests. Nothing here
// uses it.
package android.app.wallpaper;

/**
 * Left empty, because only its presence on the classpath matters.
 */
public final class WallpaperDescription {
}
