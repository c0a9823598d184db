/*
 * Recursive delete: children are removed first because a directory can only be deleted once it is
 * empty.
 */
package com.example.fangpinhui.tools;

import java.io.File;

public class FileUtil {
	/**
	 * 删除文件或文件夹(连同其中所有内容), 不存在时什么也不做
	 */
	public static void deleteFile(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFile(f);
			}
		}
		file.delete();
	}
}
