/*
 * Keeps app-wide package, version and storage paths in static fields that initUrl fills. Until
 * initUrl runs with a non-null context they stay null or 0, and getZipPath then builds a path
 * starting with "null".
 */
package com.zenmerix.cuiduoduo.common.config;

import android.content.Context;
import android.os.Environment;

import com.zenmerix.cuiduoduo.common.util.StorageUtils;
import com.zenmerix.cuiduoduo.common.util.SystemUtil;

import java.io.File;

public class URL {
	public static String PACKAGEPATH = null;//应用的数据，缓存，等目录（应用程序专属目录，应该创建并使用子目录，其中可以包含类型特定的子目录，比如"Music"、"Photos"、"Ringtones"等）
	public static String APP_VERSION = null;
	public static int APP_BUILD = 0;
	public static String APP_PACKAGENAME = null;
	public static String DOWNLOAD_FILES_PATH = null;//更新下载Apk包存放路径

	/**
	 * A null context returns at once and leaves every field unset.
	 */
	public static void initUrl(Context context) {
		if (context == null) {
			return;
		}

		APP_PACKAGENAME = context.getPackageName();
		APP_VERSION = SystemUtil.getVersionName(context);
		APP_BUILD = SystemUtil.getVersionCode(context);

		File filesDir = null;
		File downFileDir = null;

		try{
			// Without an SD card, both the files directory and its "Download" subfolder sit in
			// internal storage. With one, app files go to the app's external directory, but
			// downloads go to a "Download" folder at the root of shared external storage.
			if (!StorageUtils.isSDCardPresent()) {
				filesDir = context.getFilesDir();
				downFileDir = new File(filesDir.getPath() + File.separator + "Download");
			}else{
				//若是SD卡挂载
				filesDir = context.getExternalFilesDir(null);
				downFileDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Download");

				//若是获取不到外部存储的路径
				if(filesDir == null){
					filesDir = context.getFilesDir();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if (filesDir != null) {
				PACKAGEPATH = filesDir.getPath();
			}

			if (!downFileDir.exists()) {
				downFileDir.mkdirs();
			}
			DOWNLOAD_FILES_PATH = downFileDir.getPath();
		}
	}

	/**
	 * For example, PACKAGEPATH "/files" and version "2.1" give "/files/Cuiduoduo_2.1.zip".
	 */
	public static String getZipPath(String version) {
		return PACKAGEPATH + "/Cuiduoduo_" + version + ".zip";
	}
}
