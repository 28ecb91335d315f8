/*
 * Builds fixed paths under the external storage root, which is read once when the class loads, and
 * offers space checks, size formatting and directory creation. The path getters check mount state
 * first, then make the folder through createDirectory, and return an empty string when either step
 * fails, so callers must test for that before writing. Free space comes from StatFs block counts
 * multiplied by block size.
 */
package com.calbedor.plugin.live.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 磁盘工具类
 */
public class DiskUtils {

	/**
	 * Threshold in KB, compared with getSDCardAvailableSpace, so more than 1024 KB (1 MB) must be
	 * free.
	 */
	public static final long MIN_LEFT_SPACE = 1024;
	private static String SDPATH = Environment.getExternalStorageDirectory().getPath();
	private static final String ROOT_PATH = SDPATH + "/autohome/live";
	private static final String CACHE_PATH = ROOT_PATH + "/cache";
	private static final String CACHE_IMAGE_PATH = CACHE_PATH + "/image";
	private static final String CACHE_LOG_PATH = CACHE_PATH + "/log";
	private static final String APKS_PATH = ROOT_PATH + "/apks";
	private static final String IMAGE_PATH = ROOT_PATH + "/image";

	// -------------------------- SD空间判断--------------------------

	/** 获取SD卡的可用空间大小(KB) **/
	public static long getSDCardAvailableSpace() {
		// Stays 0 when storage is not mounted, so sdCardHaveSpace then reports false.
		long size = 0;
		if (isSDCARDMounted()) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			// Multiplying before dividing keeps the result in KB; for example 1000 free blocks of
			// 4096 bytes give 4,096,000 / 1024 = 4000 KB.
			size = availCount * blockSize / 1024;
		}
		return size;
	}

	/** SD卡空间是否足够 */
	public static boolean sdCardHaveSpace() {
		return (getSDCardAvailableSpace() > MIN_LEFT_SPACE) ? true : false;
	}

	public static String getSDCARDLogPath() {
		return isSDCARDMounted() ? CACHE_LOG_PATH : null;
	}

	/*
	 * 得到闪存空间的剩余空间
	 */
	public static String[] getSDCardStorageFreeSize() {
		// 取得SDCard文件路径
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// 获取block的SIZE
		long blockSize = statFs.getBlockSize();
		// 可使用的Block的数量，预留4个
		long availableBlocks = statFs.getAvailableBlocks() - 4;
		// 结果是byte，由FileSize转换单位
		long freeSpace = availableBlocks * blockSize;

		// Returns the formatted value, the unit and the raw number, in that order, from FileSize.
		return FileSize(freeSpace);
	}

	/*
	 * 获得文件大小及单位
	 */
	public static final String[] FileSize(long size) {
		String Flag = "";
		// Integer division truncates at each step: 5,000,000 bytes become 4882 KB, then 4 MB, so
		// the array is {"4", "MB", "4"}. Values under 1024 keep no unit, and no unit above MB is
		// used.
		if (size >= 1024) {
			Flag = "KB";
			size = size / 1024;
			if (size >= 1024) {
				Flag = "MB";
				size = size / 1024;
			}
		}
		DecimalFormat formater = new DecimalFormat();
		formater.setGroupingSize(3);// 每组三个数字组成一组
		String result[] = new String[3];
		// Element 0 has digit grouping for display, while element 2 is the plain number for
		// parsing.
		result[0] = formater.format(size);
		result[1] = Flag;
		result[2] = String.valueOf(size);
		return result;
	}

	/** 判断SDCARD是否存在 */
	public static boolean isSDCARDMounted() {
		return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) ? true : false;
	}

	// ------------------------文件操作-------------------------------

	/** 返回图片名称 */
	public static String getImageName() {
		// Names have one-second resolution, so two calls within the same second return the same
		// file name.
		String strDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		return strDate + ".jpg";
	}

	/** 不需要保存，可随时清除，如图片(CACHE_IMAGE_PATH) */
	public static String getImageCacheFile() {
		String path = "";
		final String fileName = getImageName();
		if (isSDCARDMounted()) {
			// Creates the whole chain of missing parent folders.
			final boolean isSuccess = createDirectory(CACHE_IMAGE_PATH);
			if (isSuccess) {
				path = CACHE_IMAGE_PATH + "/" + fileName;
			}
		}
		return path;
	}

	public static String getImageFile() {
		String path = "";
		final String fileName = getImageName();
		if (isSDCARDMounted()) {
			final boolean isSuccess = createDirectory(IMAGE_PATH);
			if (isSuccess) {
				path = IMAGE_PATH + "/" + fileName;
			}
		}
		return path;
	}

	// ------------文件夹操作-----------

	/** 创建文件夹，自动创建不存在的文件夹 */
	public static boolean createDirectory(String filePath) {
		boolean isCreateSuccess = false;

		File file = new File(filePath);
		// An existing path returns true without calling mkdirs, which would report false for a
		// folder that already exists.
		if (file.exists()) {
			isCreateSuccess = true;
		} else {
			isCreateSuccess = file.mkdirs();
		}
		return isCreateSuccess;
	}

	/** 创建文件夹 if exists,delete and recreate,else create */
	public static boolean createDirectory(String filePath, boolean existDel) {
		boolean isCreateSuccess = false;
		File file = new File(filePath);
		if (file.exists()) {
			// With existDel the path is deleted and rebuilt, and the result is whatever mkdirs
			// reports afterwards.
			if (existDel) {
				file.delete();
				isCreateSuccess = file.mkdirs();
			} else {
				isCreateSuccess = true;
			}
		} else {
			isCreateSuccess = file.mkdirs();
		}
		return isCreateSuccess;
	}

	public static String getSDPath() {
		return SDPATH;
	}

	public static String getCachePath() {
		String path = "";
		// Same pattern as getCacheImagePath: an empty string unless storage is mounted and the
		// folder exists or was made.
		if (isSDCARDMounted()) {
			boolean isSuccess = createDirectory(CACHE_PATH);
			if (isSuccess) {
				path = CACHE_PATH;
			}
		}
		return path;
	}

	public static String getCacheImagePath() {
		String path = "";
		if (isSDCARDMounted()) {
			boolean isSuccess = createDirectory(CACHE_IMAGE_PATH);
			if (isSuccess) {
				path = CACHE_IMAGE_PATH;
			}
		}
		return path;
	}
}
