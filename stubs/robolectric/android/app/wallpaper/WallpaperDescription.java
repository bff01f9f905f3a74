// Stand-in, on the test class path only: Robolectric 4.18.1's WallpaperManager shadow refers to this
// class, which the SDK 35 android-all jar lacks. Nothing calls it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
