/*
 * Shows the user's QR badge and offers a scan button. A 512x512 QR code of "MINTID:" plus the
 * profile ID is drawn locally and kept in the static SPConstants.USERQRCODE, so later screens
 * reuse it. For a signed-in user, GetQRCodeAsyncTask then fetches a Base64 image from the server
 * and replaces the local one on success. The scan button starts a zxing scan only when signed in
 * and shows a toast otherwise. Leaving the screen always sets RESULT_OK.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.google.zxing.integration.android.IntentIntegrator;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.jmg18.R;

public class Activity_QRScan extends BaseMenuActivity {

	private Button scan;
	private ProfileManager profileMgr;
	private TextView mint_id_text;
	private RESTManager restMgr;
	private ImageView qrImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrscan);
		
		setupTopBar("QR BADGE", ButtonType.BACK, 
				getMenuButtonListener("left"), ButtonType.NONE, 
				null, 2, 2);

		profileMgr = new ProfileManager(this);
		restMgr = new RESTManager(this);
		
		// The static cache lives for the whole process. If generation fails and returns null, the
		// field stays null and generation is tried again on the next onCreate.
		if(SPConstants.USERQRCODE == null)
			SPConstants.USERQRCODE = generateQRBitmap("MINTID:" + profileMgr.getID());	
		
		qrImage = (ImageView) findViewById(R.id.qr_code_image);
		qrImage.setImageBitmap(SPConstants.USERQRCODE);
		mint_id_text = (TextView) findViewById(R.id.mint_id_text);
		mint_id_text.setText("Your MINT ID: " + profileMgr.getID());

		scan = (Button) findViewById(R.id.qr_button);
		scan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (profileMgr.isSignedIn())

					new IntentIntegrator(Activity_QRScan.this).initiateScan();
				else
					Toast.makeText(
						Activity_QRScan.this,getResources().getString(R.string.com_itmmobile_mint_basemenu_participating_qr_scan_login_fail),
						Toast.LENGTH_LONG).show();
			}
		});
		
		setActivity(this);
		setupContent();
	}

	/**
	 * Encodes the string into a width x height bit matrix, then copies every cell into an RGB_565
	 * bitmap, with set bits black and clear bits white. Returns null when encoding throws a
	 * WriterException.
	 */
	public static Bitmap generateQRBitmap(String string) {
		QRCodeWriter writer = new QRCodeWriter();
		int width = 512;
		int height = 512;

		Bitmap map = null;
		try {
			BitMatrix matrix = writer.encode(string,
					BarcodeFormat.QR_CODE,
					width,
					height);

			map = Bitmap.createBitmap(width,
					height,
					Bitmap.Config.RGB_565);

			// The copy goes one pixel at a time, which is 512 * 512 = 262,144 setPixel calls.
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					int color;
					boolean bit = matrix.get(x, y);
					if (bit)
						color = Color.BLACK;
					else
						color = Color.WHITE;

					map.setPixel(x, y, color);
				}

			}

		} catch (WriterException e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * Shows a cancelable loader and, when the network is available, decodes the server's Base64 QR
	 * image in the background. It then either shows that bitmap or toasts that no code is
	 * available.
	 */
	private class GetQRCodeAsyncTask extends AsyncTask<Void, Void, Void> {

		private Dialog_Loader wait = new Dialog_Loader(Activity_QRScan.this,
				"Retrieving Code...");
		RESTManager restManager = new RESTManager(Activity_QRScan.this);
		String encodedImage = null;
		Bitmap decodedByte = null;

		@Override
		protected void onPreExecute() {
			wait.setCancelable(true);
			wait.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			boolean networkAvailable = restManager.networkAvailable();

			if (networkAvailable) {
				encodedImage = restManager.getUserQRCode();

				byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
				// decodeByteArray returns null for bytes that are not an image, which leaves
				// decodedByte null and leads to the toast.
				if(decodedString != null)
					decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,
						decodedString.length);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			wait.dismiss();

			// With no network, decodedByte is never set, so the failure toast also covers being
			// offline.
			if (decodedByte != null)
				qrImage.setImageBitmap(decodedByte);
			else
				Toast.makeText(
						Activity_QRScan.this,
						"No available QRCode, Please try again!",
						Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void questionAnswerRestartDownloadSplash(boolean downloadModules) {

	}

	private void setupContent() {
		// The server's image replaces the local one for a signed-in user; without one, the server has no user to draw.
		if (profileMgr.isSignedIn())
			new GetQRCodeAsyncTask().execute();
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button) {

		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(button.equals("left"))
					onBackPressed();
				else
					return;
			}
		};
	}

	/**
	 * An empty result intent with RESULT_OK is set before the normal back handling finishes the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);        
		super.onBackPressed();
	}

}
