package com.ksyun.android.ddlive.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reading and compressing picture files.
 */
public class ImageUtil {
    private static final int MAX_SIDE = 1280;

    /**
     * Writes the picture at srcPath to destPath as JPEG of the given quality (0-100).
     *
     * @return true when the file was written
     * @throws IOException declared for callers that handle a failed write themselves
     */
    public static boolean compressImage(String srcPath, String destPath, int quality) throws IOException {
        Bitmap bitmap = getBitmap(srcPath);
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destPath);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the picture, scaled down by powers of two until its longer side is at most 1280.
     *
     * @return the bitmap, or null when the file is no picture
     */
    public static Bitmap getBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
