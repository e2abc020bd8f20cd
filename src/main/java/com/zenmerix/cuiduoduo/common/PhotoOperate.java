package com.zenmerix.cuiduoduo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales picked photos down before they are uploaded.
 */
public class PhotoOperate {

    /**
     * A photo this small, at no more than MAX_SIDE on its long edge, is sent as it is.
     */
    private static final long MAX_FILE_SIZE = 300 * 1024;
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private final Context context;

    /**
     * May be built before the activity is attached; the context is only used by scal.
     */
    public PhotoOperate(Context context) {
        this.context = context;
    }

    /**
     * Returns the photo file at uri, or a JPEG copy in the cache folder whose long edge is at most
     * MAX_SIDE pixels.
     */
    public File scal(Uri uri) throws IOException {
        File source = new File(uri.getPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= MAX_SIDE && source.length() <= MAX_FILE_SIZE) {
            return source;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        File output = File.createTempFile("scal_", ".jpg", context.getCacheDir());
        FileOutputStream out = new FileOutputStream(output);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return output;
    }
}
