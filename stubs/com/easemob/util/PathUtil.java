// Stand-in for the EaseMob chat SDK's PathUtil: where chat images are kept, under the app's temporary
// directory (its cache directory on Android).
package com.easemob.util;

import java.io.File;

public class PathUtil {
	private static final PathUtil instance = new PathUtil();

	public static PathUtil getInstance() {
		return instance;
	}

	public File getImagePath() {
		File dir = new File(System.getProperty("java.io.tmpdir"), "chat/image");
		dir.mkdirs();
		return dir;
	}
}
