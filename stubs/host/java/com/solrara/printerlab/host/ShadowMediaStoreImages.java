// Stands in for the phone's picture loading (MediaStore.Images.Media.getBitmap): decodes the picture the URI opens.
package com.solrara.printerlab.host;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow, registered in robolectric.properties. Robolectric's own answers a blank
 * 100 x 100 bitmap whatever the URI holds, so a printed picture would come out blank.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreImages {

	@Implementation
	protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
		try (InputStream in = resolver.openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		}
	}
}
