package com.solrara.printerlab.utils;

import java.io.File;

public class FileUtils {

	/**
	 * Size of the file in bytes, 0 if it does not exist.
	 */
	public static long getFileSize(String path) {
		return new File(path).length();
	}
}
