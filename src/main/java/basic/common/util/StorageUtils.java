/*
 * Checks whether external storage is mounted and how many whole megabytes are free on it.
 * hasEnoughSpace uses a 10 MB threshold, and an unmounted card counts as not enough space.
 */
package basic.common.util;

import android.os.Environment;
import android.os.StatFs;

import basic.common.log.Logger;

import java.io.File;

/**
 * SD卡相关的辅助类
 */
public class StorageUtils {
	public static boolean isExternalStorageMounted() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public static boolean hasEnoughSpace() {
		return hasSpaceAtLeast(10);
	}

	/**
	 * @param mb
	 *            判断SD卡上是否有足够的空间
	 * @return
	 */
	public static boolean hasSpaceAtLeast(long mb) {
		//存在SD卡的时候才判断容量是否足够
		if (!isExternalStorageMounted()) {
			return false;
		}
		final long avaliableSize = getAvailableSizeMb();
		return avaliableSize >= mb;
	}

	public static long getAvailableSizeMb() {
		long avaliableSize = 0;

		try {
			File data = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(data.getPath());
			long blockSize = sf.getBlockSize();
			long avaliableBlocks = sf.getAvailableBlocks();
			// Integer division truncates the result. For example, 2,000 blocks of 4,096 bytes give
			// 8,192,000 bytes, which is 7 MB. Any exception leaves the result at 0.
			avaliableSize = avaliableBlocks * blockSize / 1024 / 1024;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return avaliableSize;
	}

	public static void showNoSpaceToast() {
		Logger.log("","SD卡不存在或空间不足");
	}

}
