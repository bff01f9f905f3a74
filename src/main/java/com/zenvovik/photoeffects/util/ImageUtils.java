/*
 * Helpers for loading photos and locating storage. decodeScaledBitmap reads a file's size,
 * subsamples it through calculateInSampleSize, scales it to fit a box while honoring EXIF
 * rotation, and rotates the result upright. The other methods resolve the app's own and the shared
 * pictures folders, test for a camera, and read the save format and compression choices that
 * default shared preferences store as strings.
 */
package com.zenvovik.photoeffects.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

public class ImageUtils
{
    /**
     * Picks a subsampling factor from the bounds in options, which must come from a bounds-only
     * decode. For example, 1600 wide by 1200 high against 400 by 600 gives a height ratio of 2 and
     * a width ratio of 4, so 2 is returned. Images already within both limits get 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if(height > reqHeight || width > reqWidth)
        {
            inSampleSize = Math.round((float) height / (float) reqHeight);

            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // use the smaller of the two ratios
            if(inSampleSize >= widthRatio)
            {
                inSampleSize = widthRatio;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeScaledBitmap(String _path_file, int max_w, int max_h)
    {
        BitmapFactory.Options opts;
        opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap b = null;
        Bitmap d = null;
        BitmapFactory.decodeFile(_path_file, opts);
        // A failed bounds decode leaves outWidth or outHeight at -1, and the method then returns
        // null.
        if(opts.outWidth != -1 && opts.outHeight != -1)
        {
            Log.v("bounds.outWidth", opts.outWidth + "");
            Log.v("bounds.outHeight", opts.outHeight + "");
            Log.v("distWidth", max_w + "");
            Log.v("distHeight", max_h + "");
            // Read EXIF Data
            ExifInterface exif = null;
            try
            {
                exif = new ExifInterface(_path_file);
            }
            catch(Exception e1)
            {
                Log.v("Exception in Imageprocess: getImage()", e1.toString());
            }
            // Get orientation from Exif information
            String orientString = exif != null ? exif.getAttribute(ExifInterface.TAG_ORIENTATION) : null;
            // An unreadable file or an absent tag falls back to normal orientation.
            int orientation = (orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL);

            int rotationAngle = 0;

            // Swapped dimensions, used for the 90 and 270 degree rotations
            int h = max_w;
            int w = max_h;
            switch(orientation)
            {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotationAngle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotationAngle = 180;
                w = max_w;
                h = max_h;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotationAngle = 270;
                break;
            default:
                rotationAngle = 0;
                w = max_w;
                h = max_h;
                break;
            }
            Log.v("w ", w + "");
            Log.v("h", h + "");
            BitmapFactory.Options opts2 = new BitmapFactory.Options();
            opts2.inSampleSize = calculateInSampleSize(opts, w, h);
            Log.v("opts.inSampleSize", opts2.inSampleSize + "");
            d = BitmapFactory.decodeFile(_path_file, opts2);
            // Fits the original dimensions into the box using the smaller ratio, and scales the
            // subsampled bitmap straight to that size. Images smaller than the box are enlarged.
            float scaleFactorHeight = (float) h / (float) opts.outHeight;
            Log.v("factorH", scaleFactorHeight + "");
            float scaleFactorWidth = (float) w / (float) opts.outWidth;
            Log.v("factorW", scaleFactorWidth + "");
            // For example, a 4000 by 3000 image tagged rotate 90, fitted into 800 by 600, swaps
            // the box to 600 wide and 800 high. The factors 0.15 and about 0.27 pick 0.15, giving
            // 600 by 450, which rotates to 450 by 600 and fits.
            float newScaleFactor = (scaleFactorHeight > scaleFactorWidth ? scaleFactorWidth : scaleFactorHeight);
            Log.v("factorToUse", newScaleFactor + "");
            Log.v("(int)(w*factorToUse)", (int) (opts.outWidth * newScaleFactor) + "");
            Log.v("(int)(h*factorToUse)", (int) (opts.outHeight * newScaleFactor) + "");
            Bitmap bitBuffer = Bitmap.createScaledBitmap(d, (int) (opts.outWidth * newScaleFactor),
                                                         (int) (opts.outHeight * newScaleFactor), true);
            Log.v("factorToUse", newScaleFactor + "");
            Log.v("factorToUse", newScaleFactor + "");
            Matrix matrix = new Matrix();
            // Rotates about the center of the scaled buffer.
            matrix.setRotate(rotationAngle, (float) bitBuffer.getWidth() / 2, (float) bitBuffer.getHeight() / 2);
            b = Bitmap.createBitmap(bitBuffer, 0, 0, (int) (opts.outWidth * newScaleFactor),
                                    (int) (opts.outHeight * newScaleFactor), matrix, true);
            // createBitmap may return its source unchanged when no transform applies, so the
            // buffer is recycled only when a separate bitmap came back.
            if(b != bitBuffer)
            {
                bitBuffer.recycle();
            }

            System.gc();
            opts.inJustDecodeBounds = false;
        }
        return b;
    }

    /**
     * Prefers the app-specific pictures folder on external storage and falls back to internal
     * files. The folder is only named here, not created.
     */
    public static File getAppPhotoDirectory(Context context)
    {
        File dir;

        if(isExternalStorageMounted())
        {
            dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "PhotoeffectsAlbum");
        }
        else
        {
            dir = new File(context.getFilesDir(), "PhotoeffectsAlbum");
        }

        return dir;
    }

    public static boolean isExternalStorageMounted()
    {
        // check if external storage is mounted
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getPublicPhotoDirectory()
    {
        File dir = null;

        // Returns null when external storage is not mounted, so callers must check the result.
        if(isExternalStorageMounted())
        {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                           "PhotoeffectsAlbum");
        }

        return dir;
    }

    public static boolean hasCameraFeature(Context context)
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static int getSaveImageFormat(Context context)
    {
        String str;
        SharedPreferences p;
        p = PreferenceManager.getDefaultSharedPreferences(context);
        // The value is stored as a string. The default -1 applies when it is unset, and a
        // non-numeric value throws NumberFormatException.
        str = p.getString("format_list", "-1");

        int val = Integer.valueOf(str);
        Log.v("Image process getSaveImageFormat", val + "");
        return val;
    }

    public static int getSaveImageCompression(Context context)
    {
        String str;
        SharedPreferences p;
        p = PreferenceManager.getDefaultSharedPreferences(context);
        // Read the same way under its own key, defaulting to 3.
        str = p.getString("compresion_list", "3");

        int val = Integer.valueOf(str);
        Log.v("Image process getSaveImageCompression", val + "");
        return val;
    }
}
