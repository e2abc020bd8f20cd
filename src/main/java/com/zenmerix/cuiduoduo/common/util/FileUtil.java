package com.zenmerix.cuiduoduo.common.util;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {

    /**
     * The app's cache folder, where the image loader keeps its files: the external cache when it
     * can be used, else the internal one.
     */
    public static File getCahcePath(Context context) {
        return StorageUtils.getCacheDirectory(context);
    }

    /**
     * Bytes of a file, or of everything under a folder.
     */
    public static long getAllSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getAllSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes everything under file; the file or folder itself goes too only when deleteSelf.
     */
    public static void deleteFile(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child, true);
                }
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }

    /**
     * A size for display, e.g. 0 gives "0B", 2048 gives "2.00KB", 5242880 gives "5.00MB".
     */
    public static String convertFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        DecimalFormat format = new DecimalFormat("0.00");
        if (size >= gb) {
            return format.format((double) size / gb) + "GB";
        } else if (size >= mb) {
            return format.format((double) size / mb) + "MB";
        } else if (size >= kb) {
            return format.format((double) size / kb) + "KB";
        }
        return size + "B";
    }
}
