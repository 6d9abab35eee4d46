/*
 * Uploads one picture per start command. onStartCommand reads the user ID, project ID, comment and
 * photo extras, shows a toast, and passes them to RESTManager.uploadPicture on a new thread. That
 * thread records the outcome in toastStatus and stops the service, and onDestroy reports success
 * or failure with a second toast. The extras live in fields shared by the start command, the
 * upload thread and onDestroy, so a later start command replaces values an earlier upload thread
 * may still read.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import se.zaltero.android.nativemint.connection.RESTManager;

public class Service_PictureUpload extends Service {

    private static final String TAG = "MSG SERVICE";
    private String userID;
    private String projID;
    private String comment;
    private String photo;
    /**
     * 1 after a successful upload, 2 after a failed one; it stays 0 if the service is destroyed
     * before an upload finishes, and then no toast is shown.
     */
    private int toastStatus;
    HttpEntity entity;

    HttpClient httpclient = new DefaultHttpClient();
    @Override
    public boolean onUnbind(Intent intent) {
        stopSelf();
        Log.d(TAG, "STOPPED MESSANGING SERVICE.");
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart(Intent intent, int startId) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, possible after a restart, carries no picture to upload.
        if (intent == null) {
            stopSelf();
            return 0;
        }
        userID = intent.getStringExtra("uID");
        projID = intent.getStringExtra("projID");
        comment = intent.getStringExtra("comment");
        photo = intent.getStringExtra("photo");

        Log.d(TAG, "SERVICE! THE USER ID = " + userID);
        Log.d(TAG, "SERVICE! THE PROJECT ID = " + projID);
        Log.d(TAG, "SERVICE! THE COMMENT = " + comment);
        // A start intent without a "photo" extra throws here, because length() is called on it.
        Log.d(TAG, "SERVICE! THE PHOTO LENGTH is = " + photo.length());




        uploadPicture();



        return 0;
    }

    private void uploadPicture() {
        // The toast is shown on the service's main thread; the upload runs on the thread started
        // below.
        Toast.makeText(this, "Uploading picture", Toast.LENGTH_LONG).show();
        Runnable r = new Runnable() {
            public void run() {
                RESTManager rest = new RESTManager(Service_PictureUpload.this);
                boolean status = rest.uploadPicture(photo, 0 ,projID ,userID ,comment);

                if (status == true){
                    toastStatus = 1;
                }
                else if(status == false){
                    toastStatus = 2;
                }
                else{
                    toastStatus = 3;
                }
                // stopSelf from the worker thread ends the service; onDestroy, which reads
                // toastStatus, then runs on the main thread.
                stopSelf();
                Log.d(TAG, "STOPPED UPLOAD SERVICE");
            }
        };
        new Thread(r).start();
    }

    @Override
    public void onDestroy(){
        // Depends on the worker having set toastStatus before calling stopSelf; any other value
        // shows nothing.
        switch (toastStatus){
            case 1:
                Toast.makeText(this, "Finished uploading picture", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(this, "Failed to upload picture", Toast.LENGTH_LONG).show();
                break;

        }
    }

}
