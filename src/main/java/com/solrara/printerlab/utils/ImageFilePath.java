package com.solrara.printerlab.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file behind an image Uri.
 */
public class ImageFilePath {

	/**
	 * A file Uri gives its path. A content Uri gives the MediaStore data column its provider
	 * returns. Anything else, or a provider without that column, gives null.
	 */
	public static String getPath(Context context, Uri uri) {
		if("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}

		if("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { MediaStore.MediaColumns.DATA };
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if(cursor != null) {
				try {
					int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					if(index >= 0 && cursor.moveToFirst()) {
						return cursor.getString(index);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}
}
