/*
 * Shows a swipeable gallery of published photos and lets a signed-in user pick or take a new
 * picture, preview it with a comment, and start an upload. A GetData task runs on create or resume
 * unless a finished download was restored. It fetches photos through the REST manager into the
 * local database, then on the UI thread refills the index-aligned lists from that database and
 * builds the gallery through initGallery. The picture flow runs startCameraIntent, then
 * onActivityResult, then showCommentDialog, then UploadImage. One temporary picture file carries
 * the image between these steps: the camera writes into it or a picked file is copied over it, and
 * the preview, the EXIF lookup and the upload all read it.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Debug;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.zalribex.ez.graphics.EzGraphicsFactory2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.Adapter_Gallery;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.dialogs.Dialog_SignIn_Alternatives;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.SingleFlipGallery;

/**
 * Gallery screen with a camera/pick button that shows a captured picture in a comment dialog
 * before upload. The image, description and id lists are kept index-aligned (photos have no name,
 * so the name list stays empty) and all four are saved across rotation.
 */
public class Activity_Gallery_OLD extends BaseMenuActivity implements View.OnClickListener,	InterestingEvent {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Decodes the temporary picture file, with 120 passed for the dialog preview and 220 before
     * encoding for upload.
     */
    EzGraphicsFactory2 base64;
    /**
     * Text from the comment field, read only when the upload button is pressed.
     */
    String comment;
    /**
     * True from showCommentDialog until the dialog is cancelled, which also happens on upload; it
     * is saved so onCreate can reopen the dialog after a rotation.
     */
    boolean commentDialogVisible;

    /**
     * Read from shared preferences; 1 and 2 select theme backgrounds and any other value keeps the
     * layout defaults.
     */
    int theme;
    /**
     * Always a colour string for Color.parseColor: the intent extra, or #333333 when the extra is
     * missing or empty.
     */
    String moduleColor;

    // Layout
    RelativeLayout topBar, layout, info;
    TextView name, description;
    ImageView shadow, buttonIcon;
    /**
     * Whether the info overlay, top bar and shadow are shown; toggleInfo flips it, and taps on the
     * layout depend on it.
     */
    Boolean showInfo = true;
    Bitmap smallPic;

    // Gallery
    SingleFlipGallery gallery;
    Adapter_Gallery galleryAdapter;
    Animation fadeIn, fadeOut, textFadeIn;
    LinearLayout mintButton, buttonIconBG;
    private RESTManager restMgr;
    /**
     * The current download task; when it is null or cancelled, onResume may start a new one.
     */
    GetData getDataAsync;

    private ArrayList<String> imageArray;
    private ArrayList<String> descriptioneArray;
    private ArrayList<String> idArray;
    private ArrayList<String> nameArray;

    /**
     * Every tenth gallery selection clears the adapter's cache memory, after which the counter
     * starts again from zero.
     */
    final int CLEARCACHE_TICKER_MAX = 10;
    int clearCacheTicker;

    /**
     * Landscape-only timer that hides the overlay two seconds after the gallery appears.
     */
    CountDownTimer initialFadeTimer;
    /**
     * Becomes false once the timer fires or the user hides the overlay first, so toggleInfo
     * cancels it at most once.
     */
    Boolean InitialFadeTimerActive = true;

    /**
     * Restored before initGallery selects it, then updated on each selection; the tap handlers use
     * it to look up the current id.
     */
    private int currentPos = 0;
    /**
     * Bundle keys for the restored position and the download flag.
     */
    private final String CURRENT_POS = "currentPos";
    private final String LOADED_CARUSEL = "loadedCarusel";

    /**
     * Restored from the saved state so a rotation does not start a second download.
     * It becomes true once GetData completes, so only a finished download skips the initial GetData.
     */
    private boolean alreadyLoadedCarusel = false; // Set true when the images
    // had been retrieved. Should
    // not be redone when
    // device rotates.

    // File and camera things:
    File cameraFile;
    /**
     * File Uri of the temporary picture, passed as EXTRA_OUTPUT so the camera writes straight into
     * that file.
     */
    private Uri cameraFileUri;
    /**
     * Request code matched in onActivityResult to recognise the chooser's result.
     */
    static final int PICTURE_RESULT = 11;

    String memberID;

    private Dialog_Loader dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In landscape this switches the window to fullscreen.
        setTitleBar();
        getSlidingMenu().setTouchModeAbove(2);

        EzSPHolder sp = new EzSPHolder(this);
        theme = sp.getInt("theme");

        try {
            // getStringExtra returns null when the extra is absent, so equals throws and the catch
            // below supplies the same fallback as an empty value.
            moduleColor = getIntent().getStringExtra("moduleColor");

            if (moduleColor.equals("")) {
                moduleColor = "#333333";
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            moduleColor = "#333333";
        }

        mintButton = (LinearLayout) findViewById(R.id.contentdisplayer_button);
        buttonIcon = (ImageView) findViewById(R.id.mintbuttonimage);
        buttonIconBG = (LinearLayout) findViewById(R.id.mintbuttonimagebackground);
        // parseColor throws on an unparsable string, which is why moduleColor is always given a
        // fallback above.
        buttonIconBG.setBackgroundColor(Color.parseColor(moduleColor));
        buttonIcon.setBackgroundResource(R.drawable.camera_icon);
        mintButton.setVisibility(View.VISIBLE);
        // The button opens the picture chooser, or the sign-in dialog when no one is signed in.
        mintButton.setOnClickListener(this);

        shadow = (ImageView) findViewById(R.id.topShadowTop);
        layout = (RelativeLayout) findViewById(R.id.activity_gallery_layout);
        info = (RelativeLayout) findViewById(R.id.activity_gallery_info_layout);
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        name = (TextView) findViewById(R.id.activity_gallery_info_name);
        description = (TextView) findViewById(R.id.activity_gallery_info_description);
        gallery = (SingleFlipGallery) findViewById(R.id.activity_gallery_gallery);
        // Taps on the background either restore the hidden overlay or, when the overlay is shown,
        // may close the screen; see onClick.
        layout.setOnClickListener(this);

        textFadeIn = AnimationUtils.loadAnimation(this,
                R.anim.gallerytextfadein);

        // INITIALIZE ANIMATIONS
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.activity_fade_in);
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.activity_fade_out);
        // Fill-after keeps each fade's end state, so a faded-out overlay stays invisible instead
        // of snapping back.
        fadeIn.setFillAfter(true);
        fadeOut.setFillAfter(true);

        // INITIALIZE ARRAYS
        imageArray = new ArrayList<String>();
        descriptioneArray = new ArrayList<String>();
        idArray = new ArrayList<String>();
        nameArray = new ArrayList<String>();

        // Creates file and file directory for camera
        cameraFile = new File(Environment.getExternalStorageDirectory(),
                "/mint_temp_picture.png");

        EzLog.d(TAG,
                "EXTERNAL STORAGE DIRECTORY = "
                        + Environment.getExternalStorageDirectory());

        base64 = new EzGraphicsFactory2();
        restMgr = new RESTManager(this);

        // THEME
        switch (theme) {
            case 1:
                Drawable drawable = getResources().getDrawable(
                        R.drawable.background_mercury); // Set semi-transparent
                // image as the
                // background
                drawable.setAlpha(220);
                info.setBackgroundDrawable(drawable);
                break;
            case 2:
                mintButton.setBackgroundResource(R.drawable.btn_circle_bg_dark);
                ImageView homeIcon = (ImageView) findViewById(R.id.homeicon);
                homeIcon.setBackgroundResource(R.drawable.icon_home_star_dark);
                description.setTextColor(Color.parseColor(getResources()
                        .getString(R.color.DarkItemHeaderText)));
                description.setShadowLayer(3.0f, 0.0f, 2.0f,
                        Color.parseColor("#000000"));

                drawable = getResources().getDrawable(
                        R.drawable.background_darkest); // Set semi transparent
                // image as the
                // background
                drawable.setAlpha(220);
                info.setBackgroundDrawable(drawable);
                buttonIcon.setBackgroundResource(R.drawable.camera_icon_dark);

                break;
            default:
                break;
        }

        // On recreation the saved lists and position let initGallery show images at once without
        // the network, and an open comment dialog is rebuilt from the temporary file.
        if (savedInstanceState != null) {
            EzLog.d(TAG, "CURRENTPOS FROM INSTANCE = "
                    + savedInstanceState.getInt(CURRENT_POS));

            currentPos = savedInstanceState.getInt(CURRENT_POS);
            alreadyLoadedCarusel = savedInstanceState.getBoolean(LOADED_CARUSEL);
            imageArray = savedInstanceState.getStringArrayList("imageArray");
            descriptioneArray = savedInstanceState.getStringArrayList("descriptioneArray");
            nameArray = savedInstanceState.getStringArrayList("nameArray");
            idArray = savedInstanceState.getStringArrayList("idArray");

            initGallery();

            if (savedInstanceState.getBoolean("dialogVisible")) {
                showCommentDialog();
            }
        }

        // getDataAsync is still null in a new instance, so the test reduces to
        // alreadyLoadedCarusel; the onResume that follows then sees a running, uncancelled task
        // and starts nothing more.
        if (getDataAsync == null && alreadyLoadedCarusel == false) {
            getDataAsync = new GetData();
            getDataAsync.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // After onPause has cancelled an unfinished download, isCancelled is true here, so
        // returning to the screen starts a fresh GetData.
        if (!alreadyLoadedCarusel && (getDataAsync == null || getDataAsync.isCancelled())) {
            getDataAsync = new GetData();
            getDataAsync.execute();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            // galleryAdapter is made only once initGallery finds images, so this call can hit a
            // null reference; the catch keeps onStop from failing.
            galleryAdapter.clearCacheMemory();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (getDataAsync != null && !getDataAsync.isCancelled()) {
            // Cancelling here means onPostExecute returns early and onCancelled clears all four
            // lists; onResume starts the download again.
            getDataAsync.cancel(true);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Saves the gallery's own selection, which matches currentPos once the selection listener
        // has run.
        bundle.putInt(CURRENT_POS, gallery.getSelectedItemPosition());
        bundle.putBoolean(LOADED_CARUSEL, alreadyLoadedCarusel);
        bundle.putBoolean("dialogVisible", commentDialogVisible);

        // Saving the lists lets a rotation show the same photos without fetching them again;
        // nameArray is saved too, though it stays empty.
        bundle.putStringArrayList("imageArray", imageArray);
        bundle.putStringArrayList("descriptioneArray", descriptioneArray);
        bundle.putStringArrayList("nameArray", nameArray);
        bundle.putStringArrayList("idArray", idArray);

        super.onSaveInstanceState(bundle);
    }

    /**
     * Width greater than height counts as landscape and gets fullscreen flags; portrait and square
     * displays keep the normal window.
     */
    public void setTitleBar()
    {
        Display disp = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        int width = disp.getWidth();
        int height = disp.getHeight();

        if (width > height) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Fades the three overlay views together. Hiding also cancels a pending initial timer, since
     * that timer's onFinish calls toggleInfo and would otherwise show the overlay again.
     */
    private void toggleInfo() {
        if (showInfo) {
            info.startAnimation(fadeOut);
            topBar.startAnimation(fadeOut);
            shadow.startAnimation(fadeOut);
            showInfo = false;

            if (initialFadeTimer != null && InitialFadeTimerActive) {
                initialFadeTimer.cancel();
                InitialFadeTimerActive = false;
            }

        } else {
            info.startAnimation(fadeIn);
            topBar.startAnimation(fadeIn);
            shadow.startAnimation(fadeIn);
            showInfo = true;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; this class attaches itself as listener only to the
        // button and the background layout.
        switch (view.getId()) {
            case R.id.backarrow:
                getSlidingMenu().showMenu(true);
                break;
            case R.id.contentdisplayer_button:
                startCameraIntent();
                break;
            case R.id.menu_right:
                getSlidingMenu().showSecondaryMenu(true);
                break;
            // With the overlay shown, a tap closes the screen only when the current id is "-1" or
            // no entry exists at currentPos. For example, an empty idArray with currentPos 0
            // throws on get(0) and finishes; any other id leaves the screen as it is. With the
            // overlay hidden, a tap shows it again.
            case R.id.activity_gallery_layout:

                if (showInfo) {
                    try {
                        if (idArray.get(currentPos).equals("-1")) {
                            finish();
                        }

                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    toggleInfo();
                }
                break;

            // Same rule as the background tap: finish on an id of "-1" or a missing entry,
            // otherwise restore a hidden overlay.
            case R.id.activity_gallery_info_layout:

                if (showInfo) {
                    try {
                        if (idArray.get(currentPos).equals("-1")) {
                            finish();
                        }

                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    toggleInfo();
                }
                break;

            case R.id.activity_contentdisplayer_iconlayout:
                getSlidingMenu().showMenu(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera writes into the temporary file itself, so only a gallery pick needs its
        // source copied over it before the preview opens.
        if (requestCode == PICTURE_RESULT && resultCode == Activity.RESULT_OK) {

            try {

                if (data != null) {
                    copy(new File(getRealPathFromURI(data.getData())),
                            cameraFile);
                }
                showCommentDialog();
            } catch (NullPointerException e) {
                EzLog.d(TAG, "FAIL ONACTIVITYRESULT..");
                showPictureDialogWhenAndroidBug();
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites dst with src in 1024-byte chunks until read reports no more bytes.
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
     * Queries the content Uri for the media DATA column. A null cursor, a missing column or an
     * empty result falls back to the Uri's own path, which covers file Uris; otherwise it returns
     * the first row's value.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null,
                null, null);

        if (cursor == null) {
            return contentUri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (idx < 0 || !cursor.moveToFirst()) {
                return contentUri.getPath();
            }
            return cursor.getString(idx);
        }
    }

    private void showPictureDialogWhenAndroidBug() {
        showCommentDialog();
    }

    /**
     * Sets the visible flag first so a rotation while the dialog is open recreates it. The dialog
     * previews the temporary file at the 120 size, rotated to its EXIF orientation, and the
     * button's colour follows moduleColor.
     */
    private void showCommentDialog() {
        final Dialog commentDialog = new Dialog(this);
        commentDialogVisible = true;
        commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commentDialog.setContentView(R.layout.camera_comment_dialog);
        commentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                commentDialogVisible = false;
            }
        });
        ImageView cameraImage = (ImageView) commentDialog
                .findViewById(R.id.cameracomment_image);
        final EditText commentField = (EditText) commentDialog
                .findViewById(R.id.cameracomment_edittext);

        smallPic = base64.decodeFile(cameraFile, 120);
        Drawable rotatedPic = this.rotate(smallPic);

        if (rotatedPic != null) {
            cameraImage.setImageDrawable(rotatedPic);
            cameraImage.invalidate();
        }

        Button cameraButton = (Button) commentDialog
                .findViewById(R.id.cameracomment_btn_upload);
        cameraButton.setBackgroundColor(Color.parseColor(moduleColor));
        cameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                comment = commentField.getText().toString();
                // cancel fires the OnCancelListener above, clearing commentDialogVisible, so a
                // rotation after upload does not reopen the dialog.
                commentDialog.cancel();
                // A new UploadImage is created for each press because an AsyncTask can be executed
                // only once.
                uploadImageAsync = new UploadImage();
                uploadImageAsync.execute();
            }
        });

        // THEME
        LinearLayout cameraLayout = (LinearLayout) commentDialog
                .findViewById(R.id.cameracomment_layout);
        // Only theme 2 changes the dialog, giving it a dark background.
        switch (theme) {
            case 1:
                break;
            case 2:
                cameraLayout.setBackgroundColor(Color.parseColor(getResources()
                        .getString(R.color.DarkGrayDark)));
                break;
            default:
                break;
        }

        commentDialog.show();

    }

    private void startCameraIntent() {

        // Without a signed-in profile no chooser opens; a sign-in dialog in the module colour
        // appears instead.
        boolean isSignedIn = new ProfileManager(this).isSignedIn();
        if (isSignedIn) {

            // Determine Uri of camera image to save.
            cameraFileUri = Uri.fromFile(cameraFile);

            // Open the gallery

            final Intent galleryIntent;

            // The gallery pick is the chooser's main intent and the camera is added as an extra
            // initial intent. Both carry EXTRA_OUTPUT pointing at the temporary file. A pick
            // returns a content Uri that onActivityResult copies into that file.
            galleryIntent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);

            // Open camera
            final Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);

            // Create chooser
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);

            // Set gallery intent
            chooser.putExtra(Intent.EXTRA_INTENT, galleryIntent);
            // Set title
            chooser.putExtra(Intent.EXTRA_TITLE, "Choose a picture");
            // Extras should only contain camera intents
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    new Intent[]{cameraIntent});
            chooser.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);

            // The result arrives in onActivityResult under PICTURE_RESULT.
            startActivityForResult(chooser, PICTURE_RESULT);
        } else {
            new Dialog_SignIn_Alternatives(this,
                    "Want to take a picture? Please sign in", moduleColor).show();
        }

    }

    /**
     * Only lays out when there are images. A new galleryAdapter is made over imageArray each time.
     */
    private void initGallery() {

        // A null list from a restored bundle, or an empty one, leaves the gallery without an
        // adapter.
        if (imageArray != null) {
            if (imageArray.size() > 0) {
                int orientation = getResources().getConfiguration().orientation;

                ProgressBar progress = (ProgressBar) findViewById(R.id.galleryitem_progressbar);

                // The adapter reads imageArray directly, so later clears and refills of that list
                // change what it shows.
                galleryAdapter = new Adapter_Gallery(this, imageArray, 2, progress);
                gallery.setAdapter(galleryAdapter);

                // Reselects the restored position so a rotation keeps the current photo.
                gallery.setSelection(currentPos);

                try {
                    // Shows the selected photo's description with its first letter upper-cased.
                    description.setText(asUpperCaseFirstChar(descriptioneArray
                            .get(gallery.getSelectedItemPosition())));
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        toggleInfo();
                    }
                });

                // On each selection the description is updated, fading in when non-empty and
                // cleared otherwise. The position is recorded for the tap handlers.
                gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {

                        if (!descriptioneArray.get(position).equals("")
                                && descriptioneArray != null) {
                            description
                                    .setText(asUpperCaseFirstChar(descriptioneArray
                                            .get(position)));
                            description.startAnimation(textFadeIn);

                        } else {
                            description.setText("");
                        }

                        currentPos = position;
                        // Example: selections one to nine only count up; the tenth resets the
                        // count to zero and clears the adapter's cache.
                        clearCacheTicker++;
                        if (clearCacheTicker >= CLEARCACHE_TICKER_MAX) {
                            clearCacheTicker = 0;
                            galleryAdapter.clearCacheMemory();
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                    boolean loaded = alreadyLoadedCarusel;

                }

                else {
                    // Hide the info overlay after a short delay
                    initialFadeTimer = new CountDownTimer(2000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            toggleInfo();
                            InitialFadeTimerActive = false;
                        }
                    };
                    initialFadeTimer.start();

                }
            } else {
                int orientation = getResources().getConfiguration().orientation;
            }
        } else {
            int orientation = getResources().getConfiguration().orientation;
        }

    }

    /**
     * Returns null or an empty string unchanged; otherwise upper-cases only the first character,
     * so "abc" becomes "Abc" and "a" becomes "A".
     */
    public static final String asUpperCaseFirstChar(final String target) {
        if ((target == null) || (target.length() == 0)) {
            return target;
        }
        return Character.toUpperCase(target.charAt(0))
                + (target.length() > 1 ? target.substring(1) : "");
    }

    public static void logHeap(Class clazz) {

        // Divides the native heap's allocated, total and free byte counts by 1048576 to express
        // them in mebibytes.
        Double allocated = Double.valueOf(new Double(
                Debug.getNativeHeapAllocatedSize()).doubleValue()
                / Double.valueOf(1048576.0).doubleValue());
        Double available = Double.valueOf(new Double(
                Debug.getNativeHeapSize()).doubleValue()
                / 1048576.0);
        Double free = Double.valueOf(new Double(Debug.getNativeHeapFreeSize())
                .doubleValue() / 1048576.0);

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
    }

    /**
     * The most recent upload task, replaced each time the dialog's upload button is pressed.
     */
    Activity_Gallery_OLD.UploadImage uploadImageAsync;

    /**
     * Starts a fresh GetData, which reloads the lists from the database and rebuilds the gallery.
     */
    @Override
    public void interestingEvent() {
        getDataAsync = new GetData();
        getDataAsync.execute();
    }

    /**
     * Prepares the picture for upload off the UI thread and reloads the gallery afterwards when
     * its status calls for it.
     */
    private class UploadImage extends AsyncTask<String, Void, String> {

        int toastStatus;

        @Override
        protected void onPreExecute() {
            isCancelled();
        }

        @Override
        protected String doInBackground(String... params) {
            if (!isCancelled()) {

                String encoded = null;

                EzGraphicsFactory ezGraphics = new EzGraphicsFactory();

                // Decodes the temporary file again at the larger 220 size, rather than reusing the
                // preview bitmap.
                Bitmap bm = base64.decodeFile(cameraFile, 220);

                // Applies the same EXIF rotation as the preview, so the upload matches what the
                // user saw.
                bm = rotateReturnbitmap(bm);

                // Turns the rotated bitmap into a string through the graphics factory.
                encoded = ezGraphics.encodeBitmapBytesToString(bm);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (!isCancelled()) {

                // A status of 1 starts a fresh GetData so the gallery shows the latest photos; any
                // other value does nothing.
                switch (toastStatus) {
                    case 1:
                        getDataAsync = new GetData();
                        getDataAsync.execute();

                        break;
                    default:
                        break;

                }
            }
        }

    }

    @Override
    protected View.OnClickListener getMenuButtonListener(final String title) {
        // This screen supplies no menu button listener.
        return null;
    }

    /**
     * Maps the temporary file's EXIF tag to degrees and rotates to match. For example, ROTATE_270
     * gives 270, applied as -90, which is the same turn. The result is wrapped in a BitmapDrawable
     * for the preview ImageView.
     */
    public Drawable rotate(Bitmap bitmap) {
        int rotation = getBitmapRotation();
        EzLog.d(TAG, "1337 rotation = " + rotation);

        switch (rotation) {
            case 90:
                bitmap = rotate(bitmap, 90);
                break;
            case 270:
                bitmap = rotate(bitmap, -90);
                break;
            case 180:
                bitmap = rotate(bitmap, -180);
                break;
            case 0:
            default:
                break;
        }

        return new BitmapDrawable(bitmap);
    }

    /**
     * Same rotation as the Drawable version but returns the bitmap, for the upload path.
     */
    public Bitmap rotateReturnbitmap(Bitmap bitmap) {
        int rotation = getBitmapRotation();
        EzLog.d(TAG, "1337 rotation = " + rotation);

        switch (rotation) {
            case 90:
                bitmap = rotate(bitmap, 90);
                break;
            case 270:
                bitmap = rotate(bitmap, -90);
                break;
            case 180:
                bitmap = rotate(bitmap, -180);
                break;
            case 0:
            default:
                break;
        }

        return bitmap;
    }

    /**
     * Only the three rotation tags give a nonzero angle; normal, flipped, transposed, undefined
     * and unreadable orientations all give 0.
     */
    private int getBitmapRotation() {
        int exifRotation = getExifOrientation();
        EzLog.d(TAG, "1337 Exif rotation = " + exifRotation);
        switch (exifRotation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private int getExifOrientation() {
        String filePath = "";
        // Must point at the same file as cameraFile, since EXIF is read by path here.
        filePath = Environment.getExternalStorageDirectory() + "/mint_temp_picture.png";
        EzLog.d(TAG, "1337 FilePath = " + filePath);
        int orientation;
        try {
            ExifInterface exif = new ExifInterface(filePath);

            // A missing tag defaults to 1, which is normal orientation; an IOException gives 0.
            // Both end up as no rotation.
            orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 1);
        } catch (IOException e) {
            e.printStackTrace();
            orientation = 0;
        }
        Log.d(TAG, "got orientation " + orientation);
        return orientation;
    }

    /**
     * Returns the source unchanged for angle 0 or a null bitmap. Otherwise it rotates about the
     * centre with filtering. When a new bitmap is produced the source is recycled, so callers must
     * use only the returned bitmap.
     */
    public static Bitmap rotate(Bitmap source, int angle) {
        if (angle == 0) {
            return source;
        }

        if (source == null) {
            return source;
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(angle, source.getWidth() / 2.0f, source.getHeight() / 2.0f);

        try {
            Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0,
                    source.getWidth(), source.getHeight(), matrix, true);

            if (source != rotatedBitmap) {
                source.recycle();
                source = rotatedBitmap;
            }
        } catch (OutOfMemoryError e) {
            // An out-of-memory error is rethrown unchanged to the caller.
            throw e;
        }

        return source;
    }

    /**
     * Fetches photos in the background and, on the UI thread, rebuilds the lists and the gallery
     * from the database.
     */
    private class GetData extends AsyncTask<String, Void, String> {

        /**
         * When true, onPostExecute skips rebuilding the gallery.
         */
        boolean deleteAllCommand = false;
        /**
         * Set only when the network was available and the task was not cancelled after the fetch.
         * It decides whether the lists are rebuilt from the database.
         */
        boolean downloaded = false;

        @Override
        protected void onPreExecute() {

            // Shows the loader dialog if one exists; onPostExecute dismisses it.
            if (dialog != null) {
                dialog.show();
            }

            isCancelled();
        }

        @Override
        protected String doInBackground(String... params) {

            // With no network, the lists are kept and only initGallery runs again.
            if (restMgr.networkAvailable()) {
                restMgr.getDelete();

                if (!isCancelled()) {
                    try {
                        // A failed fetch is only logged, so downloaded can still become true and
                        // the lists are rebuilt from whatever the database already holds.
                        restMgr.getPhotosAndSaveToDB();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                if (!isCancelled()) {
                    // The lists are refilled from the saved photos in onPostExecute, on the UI
                    // thread the gallery reads them on.
                    downloaded = true;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (isCancelled()) {
                return;
            }

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // Set even when there was no network, so later resumes do not retry; a rotation keeps
            // using the saved lists.
            alreadyLoadedCarusel = true;

            if (downloaded) {
                // All four lists are cleared together to keep indexes aligned. Each database row
                // then appends one entry to the image, description and id lists; for example,
                // three rows give three entries in each.
                imageArray.clear();
                descriptioneArray.clear();
                idArray.clear();
                nameArray.clear();
                Cursor photos = new DBWriter(Activity_Gallery_OLD.this).getPublishedPhotos();
                // moveToNext starts from before the first row, so every row is read, including the
                // first.
                while (photos.moveToNext()) {
                    imageArray.add(photos.getString(photos.getColumnIndex("Picture")));
                    descriptioneArray.add(photos.getString(photos.getColumnIndex("Comment")));
                    idArray.add(photos.getString(photos.getColumnIndex("PictureID")));
                }
                photos.close();
            }

            // Rebuilds the gallery with the refreshed lists, or with the kept ones when nothing
            // was downloaded.
            if (!deleteAllCommand) {
                initGallery();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            imageArray.clear();
            descriptioneArray.clear();
            idArray.clear();
            nameArray.clear();
        }

    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean answer) {
    }

}
