/*
 * Empties the app's internal cache directory and, when external storage is mounted, its external
 * cache as well. It adds up only the bytes actually removed and formats the total for display.
 */
package cn.evvito.solly.nmgdj.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存清理
 */
public class DataCleanManager {

	/**
	 * 清除应用的内部与外部缓存目录，返回清除的大小（如 "0K"、"1.2MB"）
	 */
	public static String clearAllCache(Context context) {
		long size = deleteFiles(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += deleteFiles(context.getExternalCacheDir());
		}
		return formatSize(size);
	}

	/**
	 * 删除目录下的所有文件（保留目录本身），返回删除的字节数
	 */
	private static long deleteFiles(File dir) {
		long size = 0;
		// A null directory, or one that cannot be listed, counts as 0 bytes.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					size += deleteFiles(file);
					// A directory is deleted only after its contents, because delete fails on a
					// non-empty directory.
					file.delete();
				} else {
					// The length is read before the delete, since a deleted file reports 0.
					long length = file.length();
					if (file.delete()) {
						size += length;
					}
				}
			}
		}
		return size;
	}

	private static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.#");
		double kb = size / 1024.0;
		// Worked examples: 1536 bytes gives 1.5K, 0 gives 0K, and 3145728 gives 3MB.
		if (kb < 1024) {
			return df.format(kb) + "K";
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return df.format(mb) + "MB";
		}
		return df.format(mb / 1024) + "GB";
	}
}
