package se.zaltero.android.nativemint.leadingage;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.zalribex.ez.graphics.EzGraphicsFactory2;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.other.SyncManager;

public class Service_ProfileImageUpload extends Service {

	private static final String TAG = "ProfileImageUploadservice";

	HttpClient httpclient = new DefaultHttpClient();
	HttpEntity entity;

	private int toastStatus;
	private String responseStringTest;

	@Override
	public boolean onUnbind(Intent intent) {
		stopSelf();
		Log.d(TAG, "STOPPED Profile Image upload SERVICE.");
		return true;

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		uploadPicture();
		// Returns 0 (START_STICKY_COMPATIBILITY), so each start triggers one background upload.
		return 0;
	}

	private void uploadPicture() {

		UpdateUserImageAsync updateUserImageAsync = new UpdateUserImageAsync();

		updateUserImageAsync.execute();

	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onRebind(Intent intent) {

	}

	@Override
	public void onStart(Intent intent, int startId) {

	}
	
	@Override
	public void onDestroy() {
		EzLog.d(TAG,"destoryed Profileimage upload service");
	}

	private class UpdateUserImageAsync extends AsyncTask<Void, Void, Void> {
		boolean sucessfulUpload = false;
		private File cameraFile;

		@Override
		protected Void doInBackground(Void... voids) {
			EzGraphicsFactory2 gFactory = new EzGraphicsFactory2();
			Bitmap bitmap = null;

			// The path is the external storage root joined with the stored "profilePic" name; the
			// same name is read again for the EXIF lookup and the delete check, so all three must
			// agree.
			cameraFile = new File(Environment.getExternalStorageDirectory(), new EzSPHolder(
					Service_ProfileImageUpload.this).getString("profilePic"));

			try {

				if (cameraFile.exists()) {
					EzGraphicsFactory gf = new EzGraphicsFactory();

					// Decodes the file into a square bitmap of side 200 before any rotation, so
					// rotation works on the small image, not the full photo.
					bitmap = gFactory.decodeFileToSquare(cameraFile, 200);

					// Rotate image
					bitmap = rotateReturnbitmap(bitmap);

					// Get string from bitmap
					String profileString = gf
							.encodeBitmapBytesToString(bitmap);

					// Send image to REST
					RESTManager rMgr = new RESTManager(
							Service_ProfileImageUpload.this);
					// Only a true result from the upload marks success; a missing file or a caught
					// NullPointerException leaves the flag false.
					sucessfulUpload = rMgr.uploadUserImage(profileString);

				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPreExecute() {

		}

		protected void onPostExecute(Void voids) {

			// Runs on the main thread after doInBackground, so the flag set there is visible here.
			if (sucessfulUpload) {
				new EzSPHolder(Service_ProfileImageUpload.this).putBoolean("syncProfileImage", true);
			} else {

				// Set tag in Profile manager so sync knows what to do.
				SyncManager mSyncManager = new SyncManager(Service_ProfileImageUpload.this);
				// On failure the sync flag is set false so a later sync retries the image.
				mSyncManager.setSynced("syncProfileImage", false);

			}

			// Delete the picture file once it has been uploaded.
			if (sucessfulUpload && cameraFile != null
					&& cameraFile.getPath().equals(
							Environment.getExternalStorageDirectory()
									+ new EzSPHolder(Service_ProfileImageUpload.this).getString("profilePic"))) {

				// The file is removed only after a successful upload, so a failed upload
				// can be retried from the same file.
				try {
					File fileToDelete = cameraFile.getCanonicalFile();

					fileToDelete.delete();

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			// The service stops itself once the one upload has finished, whatever the outcome.
			Service_ProfileImageUpload.this.stopSelf();

		}

	}

	public Bitmap rotateReturnbitmap(Bitmap imageBitmap) {

		/*
		 * Check how much we'll need to rotate
		 */
		int recalculatedRotation = getBitmapRotation();
		EzLog.d(TAG, "1337 rotation = " + recalculatedRotation);

		/*
		 * Rotate if necessary
		 */
		if (recalculatedRotation != 0) {
						
			// 180 and 270 are turned by -180 and -90 degrees; -90 is the same turn as 270, and
			// -180 the same as 180.
			switch (recalculatedRotation) {
			case 90:
				imageBitmap = rotate(imageBitmap, 90);
				break;
			case 180:
				imageBitmap = rotate(imageBitmap, -180);
				break;
			case 270:
				imageBitmap = rotate(imageBitmap, -90);
				break;
			}
		
		}
		return imageBitmap;
	}

	/**
	 * Rotate a {@link Bitmap} by a specific amount of degrees.
	 * 
	 * @param bitmap
	 *            The {@link Bitmap} to rotate.
	 * @param degrees
	 *            The amount of degrees to rotate.
	 * @return A rotated {@link Bitmap}.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bitmap.getWidth() / 2,
					(float) bitmap.getHeight() / 2);
			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
				// createBitmap may return the source itself; only a new bitmap lets the old one be
				// recycled.
				if (bitmap != converted) {
					bitmap.recycle();
					bitmap = converted;
				}
			} catch (OutOfMemoryError ex) {
				// We failed to rotate the bitmap
				throw ex;
			}
		}
		return bitmap;
	}

	/**
	 * Get the EXIF orientation
	 * 
	 * @return EXIF orientation value of the stored profile picture, or 0 if it
	 *         could not be read
	 */
	private int getExifOrientation() {
		int orientation = 0;
		// Built by plain string concatenation with no separator, unlike the File constructor, so
		// this path matches the file only when the stored name carries its own leading separator.
		String imgPath = Environment.getExternalStorageDirectory() + new EzSPHolder(Service_ProfileImageUpload.this).getString("profilePic");
		EzLog.d(TAG, "FilePath = " + imgPath);
		try {
			ExifInterface exif = new ExifInterface(imgPath); 
			// A missing orientation tag reads as ORIENTATION_NORMAL, and an unreadable file leaves
			// 0; both give no rotation.
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		Log.d(TAG, "got orientation " + orientation);
		return orientation;
	}

	/**
	 * Convert orientation constants to rotation in degrees.
	 * 
	 * @return The amount of degrees to rotate.
	 */
	private int getBitmapRotation() {
		int exifOrientation = getExifOrientation();
		EzLog.d(TAG, "Exif rotation = "+exifOrientation);
		switch (exifOrientation) {
		case ExifInterface.ORIENTATION_NORMAL:
			return 0;
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		}
		// Flipped and transposed orientations fall through here and are left unrotated.
		return 0;
	}

}
