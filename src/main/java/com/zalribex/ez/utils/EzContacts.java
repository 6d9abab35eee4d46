/*
 * Builds one batch of ContactsContract inserts for a new contact and applies it in saveContact.
 * The constructor queues the raw contact insert at index 0. Each add method appends a data-row
 * insert whose raw contact id is a back reference to that first result, so index 0 must stay the
 * raw contact. Images are compressed when added, so setImageCompressFormat and setImageQuility
 * affect only images added after them. saveContact applies the whole list and opens the new
 * contact in the editor.
 */
package com.zalribex.ez.utils;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.zalribex.ez.debug.EzLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 
 * Usage:
 * <p>
 * <code>
 * EzContacts ezContacts = new EzContacts(this);<br/>
 * ezContacts.addName(firstName, lastName);<br/>
 * ezContacts.addPhone(phoneNumber);<br/>
 * ezContacts.addEmail(email);<br/>
 * ezContacts.addImage(bitmap);<br/>
 * ezContacts.addImage(drawable);<br/>
 * ezContacts.setImageCompressFormat(Bitmap.CompressFormat.JPEG);<br/>
 * ezContacts.setImageQuility(100);<br/>
 * ezContacts.saveContact(this, requestCode);<br/>
 * </code>
 * </p>
 */
public class EzContacts {

	private final String TAG = getClass().getSimpleName();

	/**
	 * PNG is lossless and ignores the quality value; quality matters only after switching to a
	 * lossy format such as JPEG.
	 */
	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
	private int quility = 100;

	private ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
	/**
	 * Each add method replaces this with a new builder; the initial raw contact builder is used
	 * only in the constructor.
	 */
	private ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);

	public EzContacts(Context context) {
		// Null account name and type leave the raw contact without an account.
		builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);
		builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null);
		ops.add(builder.build());
	}

	public void addName(String firstName, String lastName) {
		builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
		// Back reference 0 fills RAW_CONTACT_ID at apply time with the id from the first
		// operation's result, which does not exist yet while the batch is being built.
		builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);
		builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName);
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName);
		ops.add(builder.build());
	}

	public void addPhone(String phone) {
		builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
		builder.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
		builder.withValue(ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
		ops.add(builder.build());
	}

	public void addEmail(String email) {
		builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
		builder.withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0);
		builder.withValue(ContactsContract.CommonDataKinds.Email.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
		builder.withValue(ContactsContract.CommonDataKinds.Email.DATA, email);
		ops.add(builder.build());
	}

	public void addImage(Drawable photo) {
		if (photo != null) {
			// The cast requires a BitmapDrawable; any other Drawable type throws
			// ClassCastException.
			addContactImage(((BitmapDrawable) photo).getBitmap());
		} else {
			EzLog.e(TAG, "When saving a contact: Tried to add a Drawable to a Contact, but the Drawable was null!");
		}
	}

	public void addImage(Bitmap photo) {
		addContactImage(photo);
	}

	private void addContactImage(Bitmap bitmap) {
		if (bitmap != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Uses the format and quality in effect now; the compressed bytes are stored in the
			// operation, not in the Bitmap.
			bitmap.compress(compressFormat, quility, stream);
			byte[] byteArray = stream.toByteArray();
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, byteArray).build());
		} else {
			EzLog.e(TAG, "When saving a contact: Tried to add a Bitmap to a Contact, but the Bitmap was null!");
		}

	}

	public void setImageCompressFormat(Bitmap.CompressFormat format) {
		this.compressFormat = format;
	}

	public void setImageQuility(int quility) {
		// An out-of-range value such as 150 or -1 sets 100 rather than keeping the previous
		// quality.
		if (quility >= 0 && quility <= 100) {
			this.quility = quility;
		} else {
			this.quility = 100;
			EzLog.w(TAG, "When saving a contact: Tried to set the quility, but the quility value was not 0-100! Set the quility to 100.");
		}
	}

	/**
	 * Saves the contact and opens it in the contact editor.
	 * 
	 * @param activity
	 * @param requestCode
	 */
	public void saveContact(Activity activity, int requestCode) {
		// ops is never cleared, so calling saveContact again applies the whole batch again and
		// inserts another contact; if either exception below is thrown, the editor is not opened.
		try {
			ContentResolver resolver = activity.getContentResolver();
			// applyBatch runs the operations in list order. results[0].uri is the raw contact
			// created by the constructor's operation, and getContactLookupUri turns it into a
			// lookup URI for the aggregated contact.
			ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
			Uri url = ContactsContract.RawContacts.getContactLookupUri(resolver, results[0].uri);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_EDIT);
			intent.setData(url);
			// The editor's outcome comes back to the activity's onActivityResult with this
			// requestCode.
			activity.startActivityForResult(intent, requestCode);
		} catch (RemoteException e) {
			EzLog.d(TAG, "When saving a contact: Failed to start Intent.");
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			EzLog.d(TAG, "When saving a contact: Failed to start Intent.");
			e.printStackTrace();
		}
	}

}
