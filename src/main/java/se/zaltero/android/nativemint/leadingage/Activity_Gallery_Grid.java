/*
 * Shows the app's published photos in a two-column grid and lets a signed-in user pick or take a
 * picture and upload it with a comment. onCreate sets up the top bar and module color, then starts
 * GetPictures, which refreshes the local database through RESTManager off the UI thread; its
 * onPostExecute calls setupContent, which reads the stored photos and adds one row per pair.
 * Tapping a cell opens the pager at that photo's list index. For uploads, startCameraIntent
 * launches a chooser, onActivityResult brings the chosen image into the shared temp file held in
 * cameraFile, showCommentDialog previews it, and its button starts UploadImage. UploadImage reads
 * cameraFile and the comment field, rotates the image by the temp file's EXIF tag, and uploads it.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.zalribex.ez.graphics.EzGraphicsFactory2;
import com.parse.codec.binary.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.Photo;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Activity_Gallery_Grid extends BaseMenuActivity {

	private Uri cameraFileUri;
	private DBWriter db;
	private RESTManager restMgr;
	static final int PICTURE_RESULT = 11;
	/**
	 * Temp image file shared by the chooser launch, the result handler, the preview and the upload
	 * task; all of them point at the same path in external storage.
	 */
	File cameraFile;
	UploadImage uploadImageAsync;
	EzGraphicsFactory2 base64;
	int theme;
	Bitmap smallPic;
	/**
	 * Set on the UI thread when the upload button is pressed and read later by UploadImage on its
	 * background thread.
	 */
	String comment;
	String moduleColor;
	/**
	 * Set true when the comment dialog is built and false in its cancel listener; the upload
	 * button cancels the dialog, so it is also false once an upload starts.
	 */
	boolean commentDialogVisible;
	boolean useNativeCamera;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_grid);
		
		// The camera button is shown only when this setting is on and the user is signed in; in
		// every other case the right button opens the profile menu.
		useNativeCamera = spHolder.getBoolean("UseNativeCamera");
		
		base64 = new EzGraphicsFactory2();

		if(useNativeCamera){		
			if (new ProfileManager(this).isSignedIn()){
				setupTopBar(getIntent().getStringExtra("header"), ButtonType.MENU, getMenuButtonListener("left"), ButtonType.CAMERA, getMenuButtonListener("right"), 0, 0);
			} else {
				setupTopBar(getIntent().getStringExtra("header"), ButtonType.MENU, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
			}
		} else {
			setupTopBar(getIntent().getStringExtra("header"), ButtonType.MENU, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
		}
		
		setupSponsorContainer("5");

		restMgr = new RESTManager(this);
		db = new DBWriter(this);

	    theme = new EzSPHolder(this).getInt("theme");	
	    
	    // A missing extra gives null, so equals throws and the catch falls back to the theme
	    // color, just as an empty extra does.
	    try{
		    moduleColor = getIntent().getStringExtra("moduleColor");
		    if(moduleColor.equals("")){
		    	moduleColor = new EzSPHolder(this).getString("ThemeColor");
		    }
	    }catch(NullPointerException e){
	    	e.printStackTrace();
	    	moduleColor = new EzSPHolder(this).getString("ThemeColor");
	    }
	    
	    // The grid is empty until this task finishes, because setupContent runs only from its
	    // onPostExecute.
	    GetPictures getPictures = new GetPictures();
	    getPictures.execute();

	}

	@Override
	protected OnClickListener getMenuButtonListener(final String button) {    

	    return (new OnClickListener() {
	        public void onClick(View v) {
	
	            if(button.equals("left")){
	            	getSlidingMenu().showMenu(true);   
	            } else if(button.equals("right")){
	            	// The right menu is rebuilt on every press, before deciding between the camera
	            	// chooser and the secondary menu.
	            	setupRightMenu();
	    			if(useNativeCamera){
	    				if (new ProfileManager(Activity_Gallery_Grid.this).isSignedIn()){
	    					startCameraIntent();
	    				} else {
	                    	getSlidingMenu().showSecondaryMenu(true);   
	    				}
	    			} else {
	                	getSlidingMenu().showSecondaryMenu(true);   
	    			}
	            }
	        }
	    });
	}		
	
	 @Override
	 public void onPause() {
		 super.onPause();
	 }
	
	/**
	 * Reads every published photo into a list in cursor order; a photo's index in this list is the
	 * position later sent to the pager. If one row throws, the inner catch ends the loop and keeps
	 * the photos read before it.
	 */
	private void setupContent(){
		
		ArrayList<Photo> pictures = new ArrayList<Photo>();
		Cursor photosCursor = db.getPublishedPhotos();
		
		photosCursor.getCount();
		
		try{
			if (photosCursor.moveToFirst()) {
				try{
				    do {
				        String innerBase = photosCursor.getString(photosCursor.getColumnIndex("Picture"));
						String innerId = photosCursor.getString(photosCursor.getColumnIndex("PictureID"));
						String innerComment = photosCursor.getString(photosCursor.getColumnIndex("Comment"));
						String innerDate = photosCursor.getString(photosCursor.getColumnIndex("DateCreated"));
						
						Photo item = new Photo(innerBase, innerId, innerComment, innerDate);
						pictures.add(item);
				     } while (photosCursor.moveToNext());
				}catch(Exception e){
					EzLog.d("ERROR", "FAILED TO SETUP PHOTO FROM DB");
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			EzLog.d("ERROR", "FAILED TO SETUP PHOTO FROM DB");
			e.printStackTrace();
		}
		photosCursor.close();
		
		
		LinearLayout adder = (LinearLayout)findViewById(R.id.picture_layout);
		
		// Takes photos two at a time and adds one extra step to i for full pairs. With 5 photos
		// the rows are (0,1), (2,3) and (4,null), and each row gets the index of its left photo.
		for(int i = 0; i < pictures.size(); i++){
			if((pictures.size() - i) >= 2){
				Photo left = pictures.get(i);
				Photo right = pictures.get(i+1);
				LinearLayout rowLayout = getGridRow(left, right, i);
				adder.addView(rowLayout);
				i = i+1;
			}else{
				Photo left = pictures.get(i);
				LinearLayout rowLayout = getGridRow(left, null, i);
				adder.addView(rowLayout);
			}
		}
		
	}

	/**
	 * Builds one 110dp row with weightSum 2, so each container of weight 1 takes half the width
	 * with 1dp margins. Each cell stacks the decoded image under a FrameLayout that carries the
	 * selector drawable and the click. The same LayoutParams object is reused for both containers
	 * and their children.
	 */
	private LinearLayout getGridRow(Photo left, Photo right, final int pos){
		
		LinearLayout rootRow = new LinearLayout(this);
		LinearLayout.LayoutParams rootRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics()));
		rootRowParams.gravity = Gravity.CENTER;
		rootRow.setLayoutParams(rootRowParams);
		rootRow.setOrientation(LinearLayout.HORIZONTAL);
		rootRow.setWeightSum(2);
		
		RelativeLayout leftContainer = new RelativeLayout(this);
		LinearLayout.LayoutParams leftContWeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		
		leftContWeightParams.setMargins(margin, margin, margin, margin);
		leftContainer.setLayoutParams(leftContWeightParams);
		
		ImageView leftIV = new ImageView(this);
		leftIV.setLayoutParams(leftContWeightParams);
		leftIV.setScaleType(ScaleType.CENTER_CROP);
		Base64.decodeBase64(left.getBase64());
		// The stored string is Base64 text; it is decoded to bytes, and BitmapFactory builds the
		// bitmap from the whole array.
		leftIV.setImageBitmap(BitmapFactory.decodeByteArray(Base64.decodeBase64(left.getBase64()), 0, Base64.decodeBase64(left.getBase64()).length));
		leftContainer.addView(leftIV);
		
		FrameLayout leftOverlay = new FrameLayout(this);
		leftOverlay.setLayoutParams(leftContWeightParams);
		leftOverlay.setBackgroundResource(R.drawable.picture_selector);
		leftOverlay.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openPager(pos);
			}
		});
		leftContainer.addView(leftOverlay);
		
		rootRow.addView(leftContainer);		
		
		RelativeLayout rightContainer = new RelativeLayout(this);
		rightContainer.setLayoutParams(leftContWeightParams);

		if(right != null){
			rightContainer.setVisibility(View.VISIBLE);
			
			ImageView rightIV = new ImageView(this);
			rightIV.setLayoutParams(leftContWeightParams);
			rightIV.setScaleType(ScaleType.CENTER_CROP);
			rightIV.setImageBitmap(BitmapFactory.decodeByteArray(Base64.decodeBase64(right.getBase64()), 0, Base64.decodeBase64(right.getBase64()).length));
			rightContainer.addView(rightIV);
			
			FrameLayout rightOverlay = new FrameLayout(this);
			rightOverlay.setLayoutParams(leftContWeightParams);
			rightOverlay.setBackgroundResource(R.drawable.picture_selector);
			rightOverlay.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The right photo's list index is one more than the row's left index.
					openPager(pos + 1);
				}				
			});
			rightContainer.addView(rightOverlay);
		} else {
			// INVISIBLE rather than GONE keeps the empty half in the layout, so a lone last photo
			// stays at half width instead of stretching.
			rightContainer.setVisibility(View.INVISIBLE);
		}
		
		rootRow.addView(rightContainer);			
		
		return rootRow;
	}
	
	/**
	 * Opens the pager with the same header and the tapped photo's list index as "pos".
	 */
	private void openPager(int pos){
		Intent intent = new Intent(this, Activity_Gallery_Pager.class);
		intent.putExtra("header", getIntent().getStringExtra("header"));
		intent.putExtra("pos", pos);
				
		startActivity(intent);		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode == PICTURE_RESULT){
			if(resultCode == RESULT_OK){
				try{
					
					if(cameraFile == null){
						cameraFile = new File(Environment.getExternalStorageDirectory(), "/mint_temp_picture.png");
					}
					if(data!=null){
						File fromAndroidBug = new File(getRealPathFromURI(data.getData()));
						copy(fromAndroidBug, cameraFile);
					} 
					showCommentDialog();

				}catch(NullPointerException e){
					showPictureDialogWhenAndroidBug();
					e.printStackTrace();				
				} catch (IOException e) {
					e.printStackTrace();
				}	
			}
		}

	}
	/**
	 * Copies in 1024-byte chunks until read returns -1 at end of stream, writing only the len
	 * bytes read each time.
	 */
	private void copy(File src, File dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    OutputStream out = new FileOutputStream(dst);

	    // Transfer bytes from in to out
	    byte[] buf = new byte[1024];
	    int len;
	    while ((len = in.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
	    in.close();
	    out.close();
	}
	
	/**
	 * A null cursor from the resolver falls back to the URI's own path.
	 */
	private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
        	return contentUri.getPath();
        } else {
        	// Only the first row is read; the DATA column holds the file path of the chosen image.
        	// Without that column or a row the URI's own path is used.
        	int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        	String path = idx >= 0 && cursor.moveToFirst() ? cursor.getString(idx) : contentUri.getPath();
        	cursor.close();
        	return path;
        }
    }
	
	private void showPictureDialogWhenAndroidBug(){
		showCommentDialog();
	}
	
	/**
	 * Builds the comment dialog with a small preview decoded from cameraFile at 120 and turned by
	 * its EXIF orientation. The comment text is captured only when the button is pressed; theme 2
	 * gives the dialog a dark background.
	 */
	private void showCommentDialog(){
		final Dialog commentDialog;
		final EditText commentField;
		final Button commentBtn;
		commentDialog = new Dialog(this);
		commentDialogVisible = true;
		commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		commentDialog.setContentView(R.layout.camera_comment_dialog);
		commentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {@Override public void onCancel(DialogInterface dialog) {commentDialogVisible = false;
		}});

		ImageView imageView = (ImageView) commentDialog.findViewById(R.id.cameracomment_image);
		commentField = (EditText) commentDialog.findViewById(R.id.cameracomment_edittext);
		commentField.setHint(getResources().getString(R.string.com_itmmobile_mint_gallery_grid_add_comment_hint));
		commentBtn = (Button) commentDialog.findViewById(R.id.cameracomment_btn_upload);
		commentBtn.setText(getResources().getString(R.string.com_itmmobile_mint_gallery_grid_upload_button));

		smallPic = base64.decodeFile(cameraFile, 120);

		Drawable d = rotate(smallPic);

		if (d != null) {
			imageView.setImageDrawable(d);
			imageView.invalidate();
		}

		Utils u = new Utils(this);	
		commentBtn.setBackgroundColor(u.getThemeColor("ThemeSecondColor"));
		commentBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				comment = commentField.getText().toString();
				// Cancelling fires the OnCancelListener above, so commentDialogVisible is reset
				// before the upload task starts.
				commentDialog.cancel();
				
				uploadImageAsync = new UploadImage();
				uploadImageAsync.execute();
			}
		});

		LinearLayout layout = (LinearLayout)commentDialog.findViewById(R.id.cameracomment_layout);
		if(theme == 2) {layout.setBackgroundColor(Color.parseColor(getResources().getString(R.color.DarkGrayDark)));}
		
		commentDialog.show();
	}
	
	/**
	 * Uploads the image in cameraFile with the current comment, showing a loader while it runs.
	 * doInBackground stores its result in toastStatus (1 success, 2 failure), and onPostExecute
	 * reads it on the UI thread to choose the toast.
	 */
	private class UploadImage extends AsyncTask<String, Void, String>{
		private Dialog_Loader uploadDialog;
		int toastStatus;

		@Override
		protected void onPreExecute(){
			uploadDialog = new Dialog_Loader(Activity_Gallery_Grid.this, getResources().getString(R.string.com_itmmobile_mint_gallery_grid_upload_picture_progress));
			if(uploadDialog != null){
				uploadDialog.show();
			}
			isCancelled();
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			Bitmap smallCopy = null;
			String b64String = null;
			String profileId = null;
			if(!isCancelled()){
				EzGraphicsFactory b64 = new EzGraphicsFactory();
				// The upload copy is decoded at 220, a larger value than the 120 used for the
				// preview, then rotated and encoded to a string.
				smallCopy = base64.decodeFile(cameraFile, 220);		
				smallCopy = rotateReturnbitmap(smallCopy);
				b64String = b64.encodeBitmapBytesToString(smallCopy);

				String id = new ProfileManager(Activity_Gallery_Grid.this).getID();
				// When ProfileManager has no ID, a fixed fallback ID is sent instead.
				if(id == null){
					id = "1337";
				}
				profileId = id;
			}
			boolean success = new RESTManager(Activity_Gallery_Grid.this).uploadPicture(b64String, 0, RESTManager.PROJID, profileId, comment);
			if (success) {
				toastStatus = 1;
			} else if (!success){
				toastStatus = 2;
			} else {
				toastStatus = 3;
			}
			return null;
		}//doInBackground
		
		@Override
		protected void onPostExecute(String result) {
			// Toasts only when the task was not cancelled, but the loader is dismissed in every
			// case.
			if(!isCancelled()){
				switch(toastStatus){
					case 1:
						Toast.makeText(Activity_Gallery_Grid.this, getResources().getString(R.string.com_itmmobile_mint_gallery_grid_upload_picture_success), Toast.LENGTH_SHORT).show();
					break;
					
					case 2:
						Toast.makeText(Activity_Gallery_Grid.this, getResources().getString(R.string.com_itmmobile_mint_gallery_grid_upload_picture_fail), Toast.LENGTH_SHORT).show();		
					break;
					
					case 3:
						Toast.makeText(Activity_Gallery_Grid.this, getResources().getString(R.string.com_itmmobile_mint_gallery_grid_upload_picture_fail), Toast.LENGTH_SHORT).show();
					break;
				}
			}
			
			if(uploadDialog != null){
				uploadDialog.dismiss();
			}
			
		}//onPostExecute
	}//UploadImage
	
	/**
	 * Runs only for a signed-in user. It creates the temp file if needed and opens a chooser whose
	 * main option is the gallery pick, with the camera capture intent offered as an extra option.
	 * The result comes back to onActivityResult under PICTURE_RESULT.
	 */
	private void startCameraIntent(){
		
		ProfileManager profileManager = new ProfileManager(this);
		if(profileManager.isSignedIn()){
		    cameraFile = new File(Environment.getExternalStorageDirectory(), "/mint_temp_picture.png");
			cameraFileUri = Uri.fromFile(cameraFile);
			try {
				if(!(cameraFile.exists())) {
					cameraFile.createNewFile();
				}
			} catch (IOException e) {
				Log.e("ERROR", "Could not create file.", e);
			}

			Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			gallery.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);

			Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
			Intent chooser = new Intent(Intent.ACTION_CHOOSER);
			chooser.putExtra(Intent.EXTRA_INTENT, gallery);
			chooser.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.com_itmmobile_mint_gallery_grid_choose_picture));
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { camera });
			chooser.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);
			
			startActivityForResult(chooser, PICTURE_RESULT);
	    	}
	    }
	
	    /**
	     * Reads the EXIF rotation of the temp file and turns the bitmap to match, returning it as
	     * a Drawable for the preview. 180 is applied as -180, and 270 as -90, which is the same
	     * turn; other values leave the bitmap as it is.
	     */
	    public Drawable rotate(Bitmap b) {
	    	int degree = getBitmapRotation();
	    	switch (degree) {
	    	case 90:
	    		b = rotate(b, 90);
	    		break;
	    	case 180:
	    		b = rotate(b, -180);
	    		break;
	    	case 270:
	    		b = rotate(b, -90);
	    		break;
	    	}
	    	
	    	return new BitmapDrawable(b);
		}
	    
	    /**
	     * Same turn as rotate(Bitmap) but returns the Bitmap, for encoding in UploadImage.
	     */
	    public Bitmap rotateReturnbitmap(Bitmap b){
	    	int degree = getBitmapRotation();
	    	switch (degree) {
	    	case 90:
	    		b = rotate(b, 90);
	    		break;
	    	case 180:
	    		b = rotate(b, -180);
	    		break;
	    	case 270:
	    		b = rotate(b, -90);
	    		break;
	    	}
	    	
	    	return b;
	    }
	    
	    /**
	     * Maps the EXIF orientation tag to clockwise degrees; only the three plain rotation values
	     * count, and every other value, including the 0 returned on a read error, gives 0.
	     */
	    private int getBitmapRotation() {
	    	int orientation;
	    	int degree;
	    	
	    	orientation = getExifOrientation();
	    	
	    	switch (orientation) {
	    	case ExifInterface.ORIENTATION_ROTATE_90:
	    		degree = 90;
	    		break;
	    	case ExifInterface.ORIENTATION_ROTATE_180:
	    		degree = 180;
	    		break;
	    	case ExifInterface.ORIENTATION_ROTATE_270:
	    		degree = 270;
	    		break;
	    	default:
	    		degree = 0;
	    		break;
	    	}
	    	
	    	return degree;
	    }
	    /**
	     * Always reads the fixed temp path rather than the cameraFile field; both name the same
	     * file in this class. When the file has no orientation tag the default ORIENTATION_NORMAL
	     * is returned, and on an IOException the result stays 0, so no rotation is applied.
	     */
	    private int getExifOrientation(){
	    	String pathToFile;
	    	
	    	int orientation = 0;

	        pathToFile = Environment.getExternalStorageDirectory() + "/mint_temp_picture.png";
	        
	        try {
				
	            ExifInterface exif = new ExifInterface(pathToFile);
	            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return orientation;
	        
	    }
		
		/**
		 * Rotates about the bitmap's center with filtering. When a new bitmap is created, the
		 * source is recycled, so callers must use only the returned bitmap. A null bitmap or 0
		 * degrees returns the input unchanged.
		 */
		public static Bitmap rotate(Bitmap b, int degrees) {
		    if (degrees != 0 && b != null) {
		        Matrix m = new Matrix();
		        m.setRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
		        

		        try {
		            Bitmap b2 = Bitmap.createBitmap(
		                    b, 0, 0, b.getWidth(), b.getHeight(), m, true);
		            if (b != b2) {
		                b.recycle();
		                b = b2;
		            }
		        } catch (OutOfMemoryError ex) {
		        	throw ex;
		        }
		    }
		    
		    return b;
		}
	    
	@Override
	public void questionAnswerRestartDownloadSplash(boolean cancel) {
		
	}

	/**
	 * Shows a loader naming the screen's header, then runs getDelete and getPhotosAndSaveToDB on a
	 * background thread. An exception from the download is only printed, so the grid is still
	 * built from whatever the database holds.
	 */
	private class GetPictures extends AsyncTask<String, Void, String> {
		private Dialog_Loader dialog;
		@Override
		protected void onPreExecute() {
			dialog = new Dialog_Loader(Activity_Gallery_Grid.this, getResources().getString(R.string.com_itmmobile_mint_update_message) + " " + getIntent().getStringExtra("header") + "...");
			if(dialog != null){
				dialog.show();
			}
		}

		
		@Override
		protected String doInBackground(String... params) {


			restMgr.getDelete();
			try {
				restMgr.getPhotosAndSaveToDB();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}


		@Override
		protected void onPostExecute(String result) {
			// The loader is dismissed before setupContent runs on the UI thread, after the
			// database refresh has completed.
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			
			setupContent();	
		}
		
	}
}
