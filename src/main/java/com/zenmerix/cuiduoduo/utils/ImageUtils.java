package com.zenmerix.cuiduoduo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.zenmerix.cuiduoduo.common.config.URL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Photos are turned upright at no more than this many pixels on the long edge.
     */
    private static final int MAX_SIDE = 2048;

    /**
     * The path of the photo turned upright as its EXIF orientation says. A photo that needs no
     * turn, or cannot be read, keeps its own path; a turned one is written as a JPEG into the
     * app's folder (URL.PACKAGEPATH).
     */
    public static String getRotatedImage(String path) {
        int degree = readPictureDegree(path);
        if (degree == 0) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        File output = new File(URL.PACKAGEPATH, "rotated_" + System.currentTimeMillis() + "_" + new File(path).getName());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(output);
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return output.getPath();
        } catch (IOException e) {
            return path;
        } finally {
            rotated.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    /**
     * 0, 90, 180 or 270 from the photo's EXIF orientation; 0 when it has none.
     */
    private static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
