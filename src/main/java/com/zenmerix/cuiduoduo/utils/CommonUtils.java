/*
 * A single package-manager check that reports presence by whether getPackageInfo throws
 * NameNotFoundException; flags 0 ask for no extra package details.
 */
package com.zenmerix.cuiduoduo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtils {

    /**
     * Whether an app with this package name is installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
