/*
 * A lazily built singleton wraps one LruCache keyed by file path, whose limit and entry sizes are
 * both in bytes, so the least recently used bitmaps drop out once the total passes maxMemory/8.
 */
package com.zenmerix.cuiduoduo.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded local pictures kept in memory by file path, up to an eighth of the app's heap.
 */
public class ImageCache {

    private static ImageCache imageCache = null;

    private final LruCache<String, Bitmap> cache;

    private ImageCache() {
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // A 1000×800 ARGB_8888 bitmap counts 4000 × 800 = 3,200,000 bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * Synchronized, so racing first calls still build only one cache.
     */
    public static synchronized ImageCache getInstance() {
        if (imageCache == null) {
            imageCache = new ImageCache();
        }
        return imageCache;
    }

    public Bitmap put(String key, Bitmap value) {
        return cache.put(key, value);
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }
}
