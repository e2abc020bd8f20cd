package com.zenmerix.cuiduoduo.common.util;

import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

public class StorageUtils {

    /**
     * A byte count for display: "512B", "12KB", or megabytes with up to two decimals ("1.25MB").
     */
    public static String size(long size) {
        if (size >= 1024 * 1024) {
            return new DecimalFormat("#.##").format((double) size / (1024 * 1024)) + "MB";
        } else if (size >= 1024) {
            return (size / 1024) + "KB";
        }
        return size + "B";
    }

    public static boolean isSDCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes where downloads are written: the SD card when it is mounted, else internal storage.
     */
    public static long getAvailableStorage() {
        String path = isSDCardPresent() ? Environment.getExternalStorageDirectory().getPath()
                : Environment.getDataDirectory().getPath();
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
