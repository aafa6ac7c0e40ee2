/*
 * Sums the size of a file or a folder tree and formats it with two decimals in the largest unit it
 * reaches, for example 1536 bytes gives "1.50KB".
 */
package com.example.carhelp.tools;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 计算文件或文件夹的大小
 */
public class FileSizeUtil {
	public static String getAutoFileOrFilesSize(String path) {
		long size = getSize(new File(path));
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}

	private static long getSize(File file) {
		File[] files = file.listFiles();
		// listFiles returns null for plain files and for missing paths, so those count their
		// length, which is 0 for a missing path.
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getSize(f);
		}
		return size;
	}
}
