/*
 * Extracts a ZIP archive into a directory. The archive can come from the app's assets, from a file
 * path or from a stream. The three public entry points open an InputStream and pass it to the
 * private unzip(InputStream, String). That method clears or creates the target directory, then
 * walks the entries one at a time. It skips any entry that would resolve outside the target and
 * writes each file that does not already exist. Failures are only printed, so callers get no
 * result and cannot tell whether extraction succeeded.
 */
package com.solrara.printerlab.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
	private static final String TAG = Decompress.class.getSimpleName();
	/**
	 * Read buffer of 10240 bytes, used for copying each entry's data.
	 */
	private static final int BUFFER_SIZE = 1024 * 10;

	/**
	 * Unzip from assets
	 * @param c
	 * @param zipFile (assets path)
	 * @param location
	 */
	public static void unzipFromAssets(Context c, String zipFile, String location) {
		try {
			// Falls back to "printerlab/" under the app's files directory. The location is later
			// joined to entry names by plain concatenation, so it has to end with a separator; the
			// default does.
			if(location == null || location.length() == 0) location = c.getFilesDir().getAbsolutePath() + "/printerlab/";
			
			InputStream in = c.getAssets().open(zipFile);
			unzip(in, location);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unzip from data path
	 * @param c
	 * @param zipFile (data path)
	 */
	public static void unzipFromDataPath(Context c, String zipFile) {
		try {
			String location = c.getFilesDir().getAbsolutePath() + "/printerlab/";
			InputStream in = new FileInputStream(zipFile);
			unzip(in, location);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unzip
	 * @param zipFile
	 * @param location
	 */
	public static void unzip(String zipFile, String location) {
		InputStream in;
		try {
			in = new FileInputStream(zipFile);
			unzip(in, location);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An IOException from the stream or a failure while creating the directory is caught here and
	 * printed. Any entries already written stay on disk.
	 */
	private static void unzip(InputStream in, String location) {
		int size;
	    byte[] buffer = new byte[BUFFER_SIZE];

		// Clears the top-level target before extraction, so files left from an earlier run do not
		// mix with the new ones.
		initDirectory(location, "");
		try (ZipInputStream zin = new ZipInputStream(in)) {
			ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
            	// Skipped entries are closed so the stream moves on to the next entry without
            	// writing anything.
            	if(!isInsideLocation(location, ze.getName())) {
            		zin.closeEntry();
            		continue;
            	}
            	if(ze.isDirectory()) {
            		initDirectory(location, ze.getName());
                } else {
                	File f = new File(location + ze.getName());
                	// Files that already exist are left untouched. getNextEntry still moves past
                	// their data.
                	if(!f.exists()) {
                		// Creates missing parent folders, since an archive may list a file before
                		// its directory entry.
                		f.getParentFile().mkdirs();
		                try (FileOutputStream fout = new FileOutputStream(location + ze.getName())) {
			                while ((size = zin.read(buffer)) != -1) {
			                	fout.write(buffer, 0, size);
			                }
		                }
		                zin.closeEntry();
                	}
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares canonical paths so that ".." segments and links are resolved first. For example,
	 * with base /x/printerlab, "../a" becomes /x/a and is rejected. A separator is appended to the
	 * base so that /x/printerlab2 does not count as inside it.
	 */
	private static boolean isInsideLocation(String location, String entryName) throws IOException {
		String base = new File(location).getCanonicalPath();
		String target = new File(location + entryName).getCanonicalPath();
		return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * 폴더 생성 or 초기화
	 * @param location
	 * @param dirStr
	 */
	private static void initDirectory(String location, String dirStr) {
		// Deletes only the direct children of an existing folder. A missing folder is created with
		// all of its parents.
		File f = new File(location + dirStr);
    	if(!f.isDirectory()) {
    		f.mkdirs();
        } else {
        	// 하위 파일 모두 삭제
        	File[] childFileList = f.listFiles();
        	for(File childFile : childFileList) {
        		childFile.delete();	// 하위 파일 삭제
        	}
        }
	}
}
