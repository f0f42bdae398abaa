/*
 * Reports and clears the app's internal and external cache directories. getTotalCacheSize adds the
 * two directory trees' file sizes through getFolderSize and formats the total with one decimal and
 * a unit. clearAllCache empties both trees through deleteFiles. The external cache is skipped
 * whenever getExternalCacheDir returns null.
 */
package com.obbetor.cly.microgramlifes.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存的大小和清除
 */
public class DataCleanManager {
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		// The external cache directory is null when there is no external storage to use.
		if (context.getExternalCacheDir() != null) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		String[] units = { "Byte", "KB", "MB", "GB" };
		double value = size;
		int i = 0;
		// Divides by 1024 until the value is under 1024 or the unit is GB. So 1536 bytes gives
		// 1.5KB, and 5 GB and above stays in GB.
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		return String.format(Locale.US, "%.1f%s", value, units[i]);
	}

	public static void clearAllCache(Context context) {
		deleteFiles(context.getCacheDir());
		if (context.getExternalCacheDir() != null) {
			deleteFiles(context.getExternalCacheDir());
		}
	}

	private static long getFolderSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Recurses into subdirectories; listFiles returning null adds nothing.
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	// 删除目录里的所有文件, 保留目录本身
	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Child entries are removed first, because File.delete does not remove a
					// directory that still has entries.
					deleteFiles(f);
				}
				f.delete();
			}
		}
	}
}
