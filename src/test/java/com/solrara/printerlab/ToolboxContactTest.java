/*
 * Checks the Toolbox contact button end to end: the click must first request READ_CONTACTS, and
 * only after the grant is passed back does the app open the phone picker. The nested Contacts
 * provider, registered in setUp under the contacts authority, answers the app's lookup of the
 * picked URI. The test expects the contact's name and number to be written into the contact field.
 */
package com.solrara.printerlab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;

import com.solrara.printerlab.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Toolbox contact: the permission is asked first, then the picked contact fills the field. */
@RunWith(RobolectricTestRunner.class)
public class ToolboxContactTest extends AppHost {

	/** The contacts provider, holding one phone row (id 7); it answers the columns asked for. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// Only a URI ending in id 7 gets a row, and any other id yields an empty cursor with
			// the requested columns; MatrixCursor drops values for columns that are not in the
			// projection.
			if (ContentUris.parseId(uri) == 7) {
				MatrixCursor.RowBuilder row = cursor.newRow();
				row.add(Phone.DISPLAY_NAME, "Ada Lovelace");
				row.add(Phone.NUMBER, "010-1234-5678");
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as a single phone item, whatever id it carries.
			return Phone.CONTENT_ITEM_TYPE;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}


	@Before
	public void setUp() throws Exception {
		// Registering under ContactsContract.AUTHORITY makes the resolver send Phone.CONTENT_URI
		// queries here.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void permissionIsAskedFirstThenThePickedContactFillsTheField() throws Exception {
		MainActivity main = AppHost.open(AppHost.TAB_TOOLBOX);
		AppHost.click(main, R.id.button_contact);
		ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
		// Only the low 16 bits are compared, so any bits set above them do not affect the check.
		assertEquals(1004, asked.requestCode & 0xFFFF);
		assertArrayEquals(new String[] { Manifest.permission.READ_CONTACTS }, asked.requestedPermissions);
		// The permission request is also recorded as a started-for-result intent; reading it here
		// takes it off the queue, so the next read below returns the picker.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

		// The permission is granted in the shadow before the callback, so any permission check the
		// app makes at that point succeeds.
		shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS);
		main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(Phone.CONTENT_URI, picker.getData());

		shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, 7)));
		assertEquals("Ada Lovelace\nTel. 010-1234-5678",
				((EditText) main.findViewById(R.id.edit_contact)).getText().toString());
	}
}
