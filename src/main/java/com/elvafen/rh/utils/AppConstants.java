/*
 * Central constants: an app id string, a tree of storage paths rooted under the external storage
 * directory, two directory aliases for post images, and four H5 page URLs for house management and
 * listings.
 */
package com.elvafen.rh.utils;

import android.annotation.SuppressLint;
import android.os.Environment;

public final class AppConstants {
	
	public final static String wxAppId = "YOUR_WECHAT_APP_ID";

	@SuppressLint("SdCardPath")
	public static final class StoragePaths {
		/**
		 * Read once when StoragePaths is first initialised; every path below is built by string
		 * concatenation from this value, so all of them stay fixed for the life of the process.
		 */
		public static final String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		public static final String appDir = sdCardPath + "/rh";
		public static final String imageCacheDir = appDir + "/cache/images";
		public static final String tempCacheDir = appDir + "/cache/temp";
		public static final String communityCacheDir = appDir + "/cache/community";
		public static final String tempImagesDir = appDir + "/cache/tempimages";
		public static final String logDir = appDir + "/log";
		public static final String apkDir = appDir + "/apk";
		public static final String apkFile = apkDir + "/rh.apk";
		public static final String captureDir = appDir + "/images/capture";
		public static final String voiceCacheDir = appDir + "/cache/voice";
		public static final String mapImageDir = appDir + "/images/map";
	}

	/**
	 * Where a post's own images are saved before upload (IMAGE_DIR) and where their hashed cached
	 * copies are kept (CACHE_DIR).
	 */
	public static final class Dirs {
		/**
		 * Aliases into StoragePaths, so changing tempCacheDir or tempImagesDir also moves these.
		 */
		public static final String IMAGE_DIR = StoragePaths.tempCacheDir;
		public static final String CACHE_DIR = StoragePaths.tempImagesDir;
	}

	/**
	 * These fields are not final, so code elsewhere can reassign them at run time.
	 */
	public final static class ApiUrls {
		public static String houseManageUrl = "https://h5.estate-portal.example/fangguanjia/house/houseManage";
		public static String selectPublishTypeUrl = "https://h5.estate-portal.example/fangguanjia/house/selectPublishType";
		public static String rentHouseListsUrl = "https://h5.estate-portal.example/fangguanjia/house/getRentHouseLists";
		public static String saleHouseListsUrl = "https://h5.estate-portal.example/fangguanjia/house/getSaleHouseLists";
	}

	
}
