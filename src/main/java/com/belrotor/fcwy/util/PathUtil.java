/*
 * Fixed folder and file locations on external storage. Every path except the camera folder is
 * built under one app root. The values are computed once, when the class loads, and folder paths
 * end with a slash so file names can be appended directly.
 */
package com.belrotor.fcwy.util;

import android.os.Environment;

public class PathUtil   {
	public static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/newfcwy/";
	public static final String CAMERA = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
	public static final String CACHE_IMG = ROOT + "cache/images/";
	public static final String CACHE_IMG_SMALL = ROOT + "cache/images/small/";
	public static final String CACHE_IMG_BIG = ROOT + "cache/images/big/";
	public static final String DOWNLOAD = ROOT + "download/";
	public static final String IMAGE = ROOT + "image/";
	public static final String UPLOAD = ROOT + "upload/";
	public static final String UPLOAD_IMAGE = ROOT + "upload/images/";
	public static final String CACHE_STORE = ROOT + "cache/store/";
	public static final String CACHE_IMAGE_SHARED = ROOT + "cache/images/shared/";	
	public static final String CACHE_IMAGE_COLLECT = ROOT + "cache/images/collect/";
	public static final String CACHE_IMAGE_SHAKE = ROOT + "cache/images/shake/";
	public static final String CACHE_IMAGE_HEAD = ROOT + "cache/images/head/";
	public static final String WX_KEY_FILE_PATH = ROOT + "cache/images/head/systeminfo.txt";
	public static final String LOGO_KEY_FILE_PATH = ROOT + "download/welcome.jpg";
	public static final String BOOK_IMG = ROOT + "book/images/";
	public static final String CACHE_HTML = ROOT + "cache/html/";
	/**
	 * Unlike the constants above, the two log paths can be reassigned. LOGFILE is computed from
	 * APP_LOG_PATH at class load, so changing APP_LOG_PATH later leaves LOGFILE pointing at the
	 * old folder.
	 */
	public static String APP_LOG_PATH = ROOT + "log/";
	public static String LOGFILE = APP_LOG_PATH + "log.txt";
}
