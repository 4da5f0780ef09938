/*
 * Holds fixed settings shared across the app, such as the background lock delay that AppState
 * uses, and finds or creates the app's folder on external storage.
 */
package com.pelranor.woshoubank.lockpattern.state;

import android.os.Environment;

import java.io.File;

public final class StaticConfig {
	public static final String DOWNLOAD_APK_NAME = "pelranor.apk";

	public  static final String CLASSES_DEX 			  = "classes.dex";
	/**
	 * 5 × 60 × 1000 = 300000 ms, the delay AppState waits in the background before requiring the
	 * pattern.
	 */
	public  static final long   LOCK_APP_IF_NO_TOUCH_TIME = 5 * 60 * 1000L;  //5*60*1000
	public  static final String EQUIPMENT_ANDROID         = "android";         //Android Equipment
	public  static final String CLIENT_CHANNEL            = "02";

	private static final String MYSD_DIR 	 = "woshoubank";

	/**
	 * Returns null when external storage is not mounted or the folder cannot be created, so
	 * callers must check for null before use.
	 */
	public static File getMsydDir(){
		File  result = null;
		String state = android.os.Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
			File path		= android.os.Environment.getExternalStorageDirectory();
			String dirPath	= path.getPath() + File.separator+MYSD_DIR;
			File   file		= new File(dirPath);
			if(!file.exists()){ //若不存在，创建目录，可以在应用启动的时候创建
				boolean created	= file.mkdirs();
				if(created)
					result = file;
			}
			else{
				result = file;
			}

		}
		return result;
	}

}
