/*
 * Loads person images (profile pictures, logotypes and selfie-ticket backgrounds) into views. Each
 * load tries an in-memory LRU cache first, then a Base64 column in the local database through
 * DBWriter, and otherwise queues a download. Each load method puts a request object on one of five
 * blocking queues. Worker threads take from those queues forever: one thread per queue, except the
 * profile queue, which has two. A worker fetches the bytes from the URL, stores them
 * Base64-encoded in the database, caches the decoded bitmap and posts the view update to the UI
 * thread. Each cache maps a person ID to a map holding one URL and its bitmap, so a changed URL
 * for that person forces a reload.
 */
package se.zaltero.android.nativemint.connection;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.util.LruCache;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.util.ByteArrayBuffer;

import se.zaltero.android.nativemint.custom.RoundedImageView;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;

/**
 * Holds one shared set of caches, queues and worker threads that callers reach only through
 * getInstance. The load methods change views directly, so they have to run on the thread that owns
 * those views, while the workers post their view changes through runOnUiThread.
 */
public class ImageHandler {
    private static ImageHandler instance;
    /**
     * Profile and general pictures keyed by person ID; the inner map remembers which URL the
     * bitmap came from. loadGeneralImage, both loadProfileImage overloads and both profile workers
     * all read and write this cache. As a result, a general image and a profile image of one
     * person replace each other's entry.
     */
    private LruCache<String, HashMap<String, Bitmap>> imageCache;
    /**
     * Logotypes, keyed and shaped like imageCache; read by loadLogotype and filled by the logotype
     * worker.
     */
    private LruCache<String, HashMap<String, Bitmap>> logotypeCache;
    /**
     * Selfie tickets, shared by loadSelfieTicketImage, preLoadSelfieTicketImage and both selfie
     * workers, so a preload fills the entry that a later display call reads.
     */
    private LruCache<String, HashMap<String, Bitmap>> selfieTicketCache;
    /**
     * Unbounded queues: requests wait in arrival order, and take blocks a worker while its queue
     * is empty.
     */
    private LinkedBlockingQueue<ProfileGeneralTL> profileGeneralQueue;
    private LinkedBlockingQueue<ProfileTL> profileQueue;
    private LinkedBlockingQueue<LogotypeTL> logotypeQueue;
    private LinkedBlockingQueue<SelfieTicketTL> selfieTicketQueue;
    private LinkedBlockingQueue<SelfieTicketPreloadTL> selfieTicketPreloadQueue;
    /**
     * Built once in setupThreads and started on demand by the load methods. The two profile
     * threads run the same runnable and take from the same queue, so two profile downloads can run
     * at once.
     */
    private Thread profileDownloaderThread, profileDownloaderThread2, logotypeDownloaderThread, selfieticketDownloaderThread, selfieticketPreDownloaderThread, profileGeneralDownloaderThread;
    /**
     * Taken from the activity that first created the instance and used by hasInternetConnection on
     * worker threads.
     */
    private ConnectivityManager conMgr;
    /**
     * Replaced on every getInstance call. Workers read it only when a download finishes, so
     * DBWriter and runOnUiThread use the most recently registered activity, not necessarily the
     * one that queued the request.
     */
    private static Activity activity;

    /**
     * Get an instance of the ImageHandler.
     *
     * @param tempAct The activity that the ImageHandler is used from.
     * @return The instance of the ImageHandler.
     */
    public static ImageHandler getInstance(Activity tempAct) {
        // Builds the instance only on the first call, so system services come from that first
        // activity; later calls only swap the static activity. Example: called from A and then B,
        // conMgr still comes from A while the workers post through B.
        if (instance == null) {
            instance = new ImageHandler(tempAct);
        }
        activity = tempAct;
        return instance;
    }

    /**
     * Private constructor of this class. Since it is just one instance of the ImageHandler this has to be a private
     * constructor. The constructor initiates the data structures used to handle incoming images.
     *
     * @param tempAct The activity that uses this ImageHandler
     */
    private ImageHandler(Activity tempAct) {
        // Kept for every later connectivity check made by the worker threads.
        conMgr = (ConnectivityManager) tempAct.getSystemService(Context.CONNECTIVITY_SERVICE);
        final ActivityManager activityManager = (ActivityManager) tempAct.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass gives the app's heap limit in megabytes, and multiplying by 1024 twice
        // turns it into bytes. Example: a memory class of 64 gives 67108864 bytes, so imageCache
        // and selfieTicketCache get 8388608 bytes each and logotypeCache gets 4194304.
        final int memoryClass = activityManager.getMemoryClass() * 1024 * 1024;

        // Each person entry counts the bytes of its bitmaps (BitmapCache.sizeOf).
        imageCache = new BitmapCache((memoryClass / 8));
        logotypeCache = new BitmapCache((memoryClass / 16));
        selfieTicketCache = new BitmapCache((memoryClass / 8));

        profileGeneralQueue = new LinkedBlockingQueue<>();
        profileQueue = new LinkedBlockingQueue<>();
        logotypeQueue = new LinkedBlockingQueue<>();
        selfieTicketQueue = new LinkedBlockingQueue<>();
        selfieTicketPreloadQueue = new LinkedBlockingQueue<>();

        // Threads are only constructed here; none runs until a load method finds it in state NEW.
        setupThreads();
    }

    /**
     * Initiates the threads to be used for loading the images.
     */
    private void setupThreads() {
        // Worker for loadGeneralImage requests. It picks a source URL, downloads it, and on
        // success updates the view, imageCache and the person's UserPictureBase64 column.
        Runnable generalProfileThread = new Runnable() {

            @Override
            public void run() {

                while (true) {
                    try {
                        // take blocks until a request arrives. An interrupt is logged and the loop
                        // carries on, so the thread never exits.
                        final ProfileGeneralTL p = profileGeneralQueue.take();
                        URL url = null;
                        String Base64String = "";
                        InputStream is = null;
                        BufferedInputStream bis = null;
                        // Null URLs become empty strings so the equals checks cannot throw; the
                        // normalised value is also the key later used in imageCache.
                        if (p.getUrl() == null)
                            p.setUrl("");
                        if (p.getfbUrl() == null)
                            p.setfbUrl("");
                        // The direct URL wins. With no direct URL, fbUrl is turned into a
                        // square-picture URL on Facebook's graph service. With neither, url stays
                        // null and the request is dropped without touching the view.
                        if (p.getUrl().equals("")) {
                            if (p.getfbUrl().equals("")) {
                                //nopictureurl
                            } else {
                                try {
                                    url = new URL("http://graph.facebook.com/" + p.getfbUrl() + "/picture?type=square");
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A malformed direct URL throws to the outer catch, which logs it and
                            // moves on to the next request.
                            url = new URL(p.getUrl());
                        }

                        // With no Wi-Fi or mobile connection the download is skipped and
                        // Base64String stays empty, so the request is discarded, not retried.
                        if (hasInternetConnection() && url != null) {
                            try {
                                // Any exception while connecting or reading is swallowed here,
                                // which likewise leaves Base64String empty and skips all updates
                                // below.
                                URLConnection ucon = url.openConnection();
                                is = ucon.getInputStream();
                                bis = new BufferedInputStream(is);
                                // Copies the response one byte at a time into a growable buffer;
                                // 500 is only its starting capacity.
                                ByteArrayBuffer baf = new ByteArrayBuffer(500);
                                int current = 0;
                                while ((current = bis.read()) != -1) {
                                    baf.append((byte) current);
                                }
                                // The bytes are kept as Base64 text because that text is what goes
                                // into the database column and what the load methods later read
                                // back.
                                Base64String = Base64.encodeToString(baf.toByteArray(), Base64.DEFAULT);
                                try {
                                    bis.close();
                                    is.close();
                                } catch (Exception e) {
                                    //fail to clean up
                                }
                            } catch (Exception e) {
                                //fail to load from nw
                            }
                        }

                        // Decodes the text back to bytes, once for the array and once for its
                        // length, and then to a bitmap. decodeByteArray returns null for data it
                        // cannot decode; that null still reaches the view and the cache, and
                        // BitmapCache.sizeOf counts it as zero bytes.
                        if (Base64String != null && !Base64String.equals("")) {
                            final Bitmap bm = BitmapFactory.decodeByteArray(Base64.decode(Base64String, Base64.DEFAULT), 0, Base64.decode(Base64String, Base64.DEFAULT).length);
                            final DBWriter dbWriter = new DBWriter(activity);
                            final ContentValues values = new ContentValues();

                            // The bitmap is applied only if the view's tag still equals this
                            // person ID, so a view that has since been tagged for another person
                            // keeps its image. The view is made visible either way.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (p.getImage().getTag() != null && p.getImage().getTag().equals(p.getPersonID()))
                                        p.getImage().setImageBitmap(bm);
                                    p.getImage().setVisibility(View.VISIBLE);
                                }
                            });
                            values.put("UserPictureBase64", Base64String);
                            // A fresh single-entry map replaces the person's entry so the cache
                            // measures it again. An image found through fbUrl is cached under the
                            // empty string, which a later call with url "" finds directly in
                            // memory.
                            imageCache.put(p.getPersonID(), new HashMap<>(Collections.singletonMap(p.getUrl(), bm)));
                            // The cache and database writes run on the worker and can finish
                            // before the posted view update runs.
                            dbWriter.updatePerson(p.getPersonID(), values);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Same pipeline as the general worker, but for ProfileTL requests. Two threads share this
        // one instance: the locals are per call, while the queue, caches and activity are shared.
        Runnable profileRunnable = new Runnable() {

            @Override
            public void run() {

                while (true) {
                    try {
                        // Blocks for the next profile request; either profile thread may receive
                        // it.
                        final ProfileTL p = profileQueue.take();
                        URL url = null;
                        String Base64String = "";
                        InputStream is = null;
                        BufferedInputStream bis = null;
                        if (p.getUrl() == null)
                            p.setUrl("");
                        if (p.getfbUrl() == null)
                            p.setfbUrl("");
                        if (p.getUrl().equals("")) {
                            if (p.getfbUrl().equals("")) {
                                //nopictureurl
                            } else {
                                try {
                                    url = new URL("http://graph.facebook.com/" + p.getfbUrl() + "/picture?type=square");
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            url = new URL(p.getUrl());
                        }

                        if (hasInternetConnection() && url != null) {
                            try {
                                URLConnection ucon = url.openConnection();
                                is = ucon.getInputStream();
                                bis = new BufferedInputStream(is);
                                ByteArrayBuffer baf = new ByteArrayBuffer(500);
                                int current = 0;
                                while ((current = bis.read()) != -1) {
                                    baf.append((byte) current);
                                }
                                Base64String = Base64.encodeToString(baf.toByteArray(), Base64.DEFAULT);
                                try {
                                    bis.close();
                                    is.close();
                                } catch (Exception e) {
                                    //fail to clean up
                                }
                            } catch (Exception e) {
                                //Fail to laod image from nw
                            }
                        }

                        if (Base64String != null && !Base64String.equals("")) {
                            final Bitmap bm = BitmapFactory.decodeByteArray(Base64.decode(Base64String, Base64.DEFAULT), 0, Base64.decode(Base64String, Base64.DEFAULT).length);
                            final DBWriter dbWriter = new DBWriter(activity);
                            final ContentValues values = new ContentValues();

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A ProfileTL holds either a rounded view or a plain one,
                                    // depending on which constructor built it. The rounded one is
                                    // checked first, and the plain one is used only when the
                                    // rounded one is null.
                                    if (p.getImage() != null) {
                                        if (p.getImage().getTag() != null && p.getImage().getTag().equals(p.getPersonID()))
                                            p.getImage().setImageBitmap(bm);
                                        p.getImage().setVisibility(View.VISIBLE);
                                    } else if (p.getImageNotRound() != null) {
                                        if (p.getImageNotRound().getTag() != null && p.getImageNotRound().getTag().equals(p.getPersonID()))
                                            p.getImageNotRound().setImageBitmap(bm);
                                        p.getImageNotRound().setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            values.put("UserPictureBase64", Base64String);
                            // Profile results share imageCache and the UserPictureBase64 column
                            // with general images, so either kind of request refreshes the picture
                            // that both kinds read.
                            imageCache.put(p.getPersonID(), new HashMap<>(Collections.singletonMap(p.getUrl(), bm)));
                            dbWriter.updatePerson(p.getPersonID(), values);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Logotype worker: there is no fallback source, so a null or empty URL leaves url null.
        // Reading is not wrapped in its own try, so an IOException goes to the outer catch and
        // neither UI branch runs for that request.
        Runnable logotypeRunnable = new Runnable() {

            @Override
            public void run() {

                while (true) {
                    try {
                        final LogotypeTL l = logotypeQueue.take();
                        URL url = null;
                        String Base64String = "";
                        InputStream is = null;
                        BufferedInputStream bis = null;
                        if (l.getUrl() == null)
                            l.setUrl("");
                        if (!l.getUrl().equals(""))
                            url = new URL(l.getUrl());

                        if (hasInternetConnection() && url != null) {
                            URLConnection ucon = url.openConnection();
                            //Define InputStreams to read from the URLConnection.
                            is = ucon.getInputStream();
                            bis = new BufferedInputStream(is);
                            //Read bytes to the Buffer until there is nothing more to read(-1).
                            ByteArrayBuffer baf = new ByteArrayBuffer(500);
                            int current = 0;
                            while ((current = bis.read()) != -1) {
                                baf.append((byte) current);
                            }
                            Base64String = Base64.encodeToString(baf.toByteArray(), Base64.DEFAULT);
                            bis.close();
                            is.close();
                        }
                        // On success, the result goes into logotypeCache and into the
                        // LogotypeBase64 column that loadLogotype reads.
                        if (Base64String != null && !Base64String.equals("")) {
                            final Bitmap bm = BitmapFactory.decodeByteArray(Base64.decode(Base64String, Base64.DEFAULT), 0, Base64.decode(Base64String, Base64.DEFAULT).length);
                            final DBWriter dbWriter = new DBWriter(activity);
                            final ContentValues values = new ContentValues();

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    l.getProg().setVisibility(View.GONE);
                                    l.getImage().setVisibility(View.VISIBLE);
                                    l.getImage().setImageBitmap(bm);
                                }
                            });
                            values.put("LogotypeBase64", Base64String);
                            // Keyed by the normalised URL, so a later loadLogotype with the same
                            // url gets a memory hit.
                            logotypeCache.put(l.getPersonID(), new HashMap<>(Collections.singletonMap(l.getUrl(), bm)));
                            dbWriter.updatePerson(l.getPersonID(), values);
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    l.getProg().setVisibility(View.GONE);
                                    l.getImage().setVisibility(View.VISIBLE);
                                }
                            });
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Worker for selfie tickets shown as a RelativeLayout background. Results go to
        // selfieTicketCache and, through updateSelfieTicket, to the Base64 column.
        Runnable selfieTicketRunnable = new Runnable() {

            @Override
            public void run() {

                while (true) {
                    try {
                        final SelfieTicketTL p = selfieTicketQueue.take();
                        URL url = null;
                        String Base64String = "";
                        InputStream is = null;
                        BufferedInputStream bis = null;
                        if (p.getUrl() == null)
                            p.setUrl("");
                        // An empty URL leaves url null, so the connection check below fails and
                        // the request does nothing.
                        if (p.getUrl().equals("")) {
                            p.setUrl("");
                        } else {
                            url = new URL(p.getUrl());
                        }

                        if (hasInternetConnection() && url != null) {
                            URLConnection ucon = url.openConnection();
                            //Define InputStreams to read from the URLConnection.
                            is = ucon.getInputStream();
                            bis = new BufferedInputStream(is);
                            //Read bytes to the Buffer until there is nothing more to read(-1).
                            ByteArrayBuffer baf = new ByteArrayBuffer(500);
                            int current = 0;
                            while ((current = bis.read()) != -1) {
                                baf.append((byte) current);
                            }
                            Base64String = Base64.encodeToString(baf.toByteArray(), Base64.DEFAULT);
                            bis.close();
                            is.close();
                        }
                        if (Base64String != null && !Base64String.equals("")) {
                            final Bitmap bm = BitmapFactory.decodeByteArray(Base64.decode(Base64String, Base64.DEFAULT), 0, Base64.decode(Base64String, Base64.DEFAULT).length);
                            final DBWriter dbWriter = new DBWriter(activity);
                            final ContentValues values = new ContentValues();

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The background is replaced only while the layout's tag
                                    // matches the person ID; invalidate and the visibility change
                                    // apply either way.
                                    if (p.getImage().getTag() != null && p.getImage().getTag().equals(p.getPersonID())) {
                                        BitmapDrawable bmDrawable = new BitmapDrawable(bm);
                                        p.getImage().setBackgroundDrawable(bmDrawable);
                                    }
                                    p.getImage().invalidate();
                                    p.getImage().setVisibility(View.VISIBLE);
                                }
                            });
                            values.put("Base64", Base64String);
                            selfieTicketCache.put(p.getPersonID(), new HashMap<>(Collections.singletonMap(p.getUrl(), bm)));
                            dbWriter.updateSelfieTicket(p.getPersonID(), values);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Same download as the selfie ticket worker but with no view: it only fills
        // selfieTicketCache and the database, so a later loadSelfieTicketImage for this person and
        // URL can be served from memory.
        Runnable selfieTicketPreloadRunnable = new Runnable() {

            @Override
            public void run() {

                while (true) {
                    try {
                        final SelfieTicketPreloadTL p = selfieTicketPreloadQueue.take();
                        URL url = null;
                        String Base64String = "";
                        InputStream is = null;
                        BufferedInputStream bis = null;
                        if (p.getUrl() == null)
                            p.setUrl("");
                        if (p.getUrl().equals("")) {
                            p.setUrl("");
                        } else {
                            url = new URL(p.getUrl());
                        }

                        if (hasInternetConnection() && url != null) {
                            URLConnection ucon = url.openConnection();
                            //Define InputStreams to read from the URLConnection.
                            is = ucon.getInputStream();
                            bis = new BufferedInputStream(is);
                            //Read bytes to the Buffer until there is nothing more to read(-1).
                            ByteArrayBuffer baf = new ByteArrayBuffer(500);
                            int current = 0;
                            while ((current = bis.read()) != -1) {
                                baf.append((byte) current);
                            }
                            Base64String = Base64.encodeToString(baf.toByteArray(), Base64.DEFAULT);
                            bis.close();
                            is.close();
                        }
                        if (Base64String != null && !Base64String.equals("")) {
                            Bitmap bm = BitmapFactory.decodeByteArray(Base64.decode(Base64String, Base64.DEFAULT), 0,
                                    Base64.decode(Base64String, Base64.DEFAULT).length);
                            DBWriter dbWriter = new DBWriter(activity);
                            ContentValues values = new ContentValues();
                            values.put("Base64", Base64String);
                            // Writes the same cache entry and column as the display worker, so
                            // whichever finishes last for a person leaves its result.
                            selfieTicketCache.put(p.getPersonID(), new HashMap<>(Collections.singletonMap(p.getUrl(), bm)));
                            dbWriter.updateSelfieTicket(p.getPersonID(), values);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // profileRunnable backs two threads that compete for profileQueue; every other runnable
        // has exactly one thread.
        profileGeneralDownloaderThread = new Thread(generalProfileThread);
        profileDownloaderThread = new Thread(profileRunnable);
        profileDownloaderThread2 = new Thread(profileRunnable);
        logotypeDownloaderThread = new Thread(logotypeRunnable);
        selfieticketDownloaderThread = new Thread(selfieTicketRunnable);
        selfieticketPreDownloaderThread = new Thread(selfieTicketPreloadRunnable);
    }

    /**
     * Returns the live cache object, so anything a caller puts or removes changes what the load
     * methods find.
     */
    public LruCache<String, HashMap<String, Bitmap>> getImageCache() {
        return imageCache;
    }

    /**
     * Consults only the Wi-Fi and mobile network types; a connection of any other type counts as
     * none. Each worker calls it before every download.
     */
    private boolean hasInternetConnection() {
        NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)
                || (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED))
            return true;
        return false;
    }

    /**
     * Loads the logotype with the url from the first param personID.
     *
     * @param personID  The id of the person who's logotype should be loaded.
     * @param url       The url of the logotype that should be loaded.
     * @param prog      The progressbar that should be hidden when the download of the logotype is complete.
     * @param imageview The ImageView that the logotype should be set to.
     */
    public void loadLogotype(String personID, String url, ProgressBar prog, ImageView imageview) {
        // Built first so that either queueing branch below can use it.
        LogotypeTL logotypeTL = new LogotypeTL(personID, url, prog, imageview);
        String oldurl = "";
        // Gives every person an entry before the lookup; an empty map adds zero bytes to the cache
        // size.
        if (logotypeCache.get(personID) == null) {
            logotypeCache.put(personID, new HashMap<String, Bitmap>());

        }
        // Finds the URL the cached bitmap came from. Entries hold at most one mapping, so this is
        // the only key, or "" when the map is empty.
        for (Map.Entry<String, Bitmap> entry : logotypeCache.get(personID).entrySet()) {
            oldurl = entry.getKey();
        }
        // A different, non-empty old URL means the cached logotype is stale: a download is queued,
        // the entry is removed, and the view is left as it is until the worker posts. Example:
        // with {"a.png": bm} cached and url "b.png", oldurl "a.png" differs, so "b.png" is
        // downloaded.
        if (oldurl != null && !oldurl.equals("") && !oldurl.equals(url)) {
            //wrong logotype -> reload
            try {
                logotypeQueue.put(logotypeTL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (oldurl != null)
                logotypeCache.remove(personID);
        } else {
            // When the URL is unchanged or there is no previous URL, the lookup tries memory, then
            // the database, then the network, in that order.
            Bitmap logotype = logotypeCache.get(personID).get(url);
            if (logotype != null) {
                imageview.setImageBitmap(logotype);
                imageview.setVisibility(View.VISIBLE);
                prog.setVisibility(View.GONE);
            } else {
                String base64String = "";
                DBWriter db = new DBWriter(activity);
                // Reads the LogotypeBase64 column of the person's row; with no row, base64String
                // stays empty and a download is queued.
                Cursor cursor = db.getPersonByID(personID);
                if (cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex("LogotypeBase64");
                    base64String = cursor.getString(nameIndex);
                }
                cursor.close();
                // A database hit is decoded, shown at once and put back into memory, so the next
                // call with this URL is a cache hit.
                if (base64String != null && !base64String.equals("")) {
                    Bitmap bm = BitmapFactory.decodeByteArray(Base64.decode(base64String, Base64.DEFAULT), 0,
                            Base64.decode(base64String, Base64.DEFAULT).length);
                    imageview.setImageBitmap(bm);
                    imageview.setVisibility(View.VISIBLE);
                    prog.setVisibility(View.GONE);
                    logotypeCache.put(personID, new HashMap<>(Collections.singletonMap(url, bm)));
                } else {
                    // A request reaches the worker only when neither memory nor the database holds
                    // the logotype.
                    try {
                        logotypeQueue.put(logotypeTL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        // Thread.start may be called only once, so it is called only while the thread is new.
        if (logotypeDownloaderThread.getState() == Thread.State.NEW)
            logotypeDownloaderThread.start();
    }

    /**
     * Loads the general image of a person into the given ImageView.
     *
     * @param personID  The id of the person who's image should be loaded.
     * @param url       The url of the image that should be loaded.
     * @param fbUrl     The username on facebook or the fbUID of facebook.
     * @param imageView The ImageView that the image should be set to.
     */
    public void loadGeneralImage(String personID, String url, String fbUrl, ImageView imageView) {
        // Uses the same memory, database and network order as loadLogotype, but with imageCache,
        // the UserPictureBase64 column and profileGeneralQueue.
        ProfileGeneralTL profileGeneralTL = new ProfileGeneralTL(personID, url, fbUrl, imageView);
        String oldurl = "";
        if (imageCache.get(personID) == null) {
            imageCache.put(personID, new HashMap<String, Bitmap>());

        }
        for (Map.Entry<String, Bitmap> entry : imageCache.get(personID).entrySet()) {
            oldurl = entry.getKey();
        }
        // A changed URL drops the cached entry and queues a download without showing anything now.
        if (oldurl != null && !oldurl.equals("") && !oldurl.equals(url)) {
            try {
                profileGeneralQueue.put(profileGeneralTL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (oldurl != null)
                imageCache.remove(personID);
        } else {
            Bitmap profilepic = imageCache.get(personID).get(url);
            if (profilepic != null) {
                imageView.setImageBitmap(profilepic);
                imageView.setVisibility(View.VISIBLE);
            } else {
                String base64String = "";
                DBWriter db;
                Cursor cursor;
                // An SQLException from the database is treated as no stored picture, which leads
                // to a download.
                try {
                    db = new DBWriter(activity);
                    cursor = db.getPersonByID(personID);
                    if (cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex("UserPictureBase64");
                        base64String = cursor.getString(nameIndex);
                    }
                    cursor.close();
                } catch (SQLException e) {
                    base64String = "";
                }
                // A stored string that does not decode to a bitmap only makes the view visible. No
                // download is queued, so the stored value stays as it is.
                if (base64String != null && !base64String.equals("")) {
                    Bitmap bm = BitmapFactory.decodeByteArray(Base64.decode(base64String, Base64.DEFAULT), 0, Base64.decode(base64String, Base64.DEFAULT).length);
                    if (bm != null) {
                        imageView.setImageBitmap(bm);
                        imageView.setVisibility(View.VISIBLE);
                        imageCache.put(personID, new HashMap<>(Collections.singletonMap(url, bm)));
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    // With nothing stored, the view is shown at once with whatever it already
                    // displays, and the queued download fills it in later.
                    imageView.setVisibility(View.VISIBLE);
                    try {
                        profileGeneralQueue.put(profileGeneralTL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The worker is started on the first call even when that call queued nothing; after that,
        // this check does nothing.
        if (profileGeneralDownloaderThread.getState() == Thread.State.NEW)
            profileGeneralDownloaderThread.start();
    }

    /**
     * Loads the profile image with a corresponding personID.
     *
     * @param personID   The id of the person who's image should be loaded.
     * @param url        The url of the image that should be loaded.
     * @param fbUrl      The username on facebook or the fbUID of facebook.
     * @param roundImage The image that the profile picture should be set to.
     */
    public void loadProfileImage(String personID, String url, String fbUrl, RoundedImageView roundImage) {
        // Rounded-view variant: same lookup order as loadGeneralImage, but downloads go to
        // profileQueue and its two threads.
        ProfileTL profileTL = new ProfileTL(personID, url, fbUrl, roundImage);
        String oldurl = "";
        if (imageCache.get(personID) == null) {
            imageCache.put(personID, new HashMap<String, Bitmap>());

        }
        for (Map.Entry<String, Bitmap> entry : imageCache.get(personID).entrySet()) {
            oldurl = entry.getKey();
        }
        if ((oldurl != null && !oldurl.equals("") && !oldurl.equals(url))) {
            try {
                profileQueue.put(profileTL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (oldurl != null)
                imageCache.remove(personID);
        } else {
            Bitmap profilepic = imageCache.get(personID).get(url);
            if (profilepic != null) {
                roundImage.setImageBitmap(profilepic);
                roundImage.setVisibility(View.VISIBLE);
            } else {
                String base64String = "";
                DBWriter db;
                Cursor cursor;
                try {
                    db = new DBWriter(activity);
                    cursor = db.getPersonByID(personID);
                    if (cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex("UserPictureBase64");
                        base64String = cursor.getString(nameIndex);
                    }
                    cursor.close();
                } catch (SQLException e) {
                    base64String = "";
                }
                if (base64String != null && !base64String.equals("")) {
                    // Here the decoded bitmap is set and cached without a null check, unlike
                    // loadGeneralImage.
                    Bitmap bm = BitmapFactory.decodeByteArray(Base64.decode(base64String, Base64.DEFAULT), 0, Base64.decode(base64String, Base64.DEFAULT).length);
                    roundImage.setImageBitmap(bm);
                    roundImage.setVisibility(View.VISIBLE);
                    imageCache.put(personID, new HashMap<>(Collections.singletonMap(url, bm)));
                } else {
                    try {
                        // The nopic drawable is shown as a placeholder until the queued download
                        // replaces it.
                        roundImage.setImageResource(R.drawable.nopic);
                        profileQueue.put(profileTL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The scale type is set on every call, whichever branch ran.
        roundImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Each call starts at most one thread: the first call starts profileDownloaderThread, the
        // second starts profileDownloaderThread2, and later calls start none.
        if (profileDownloaderThread.getState() == Thread.State.NEW) {
            profileDownloaderThread.start();
        } else if (profileDownloaderThread2.getState() == Thread.State.NEW)
            profileDownloaderThread2.start();

    }

    /**
     * Loads an image that has a corresponding personID to a ImageView.
     *
     * @param personID The id of the person who's image that should be loaded.
     * @param url      The url of the image to be loaded.
     * @param fbUrl    The username on facebook or the fbUID of facebook.
     * @param img      The ImageView which image is loaded to.
     */
    public void loadProfileImage(String personID, String url, String fbUrl, ImageView img) {
        // Plain ImageView overload: the same as the rounded one, except that ProfileTL records the
        // view as imageNotRound and an empty database value makes the view visible without a
        // placeholder drawable.
        ProfileTL profileTL = new ProfileTL(personID, url, fbUrl, img);
        String oldurl = "";
        if (imageCache.get(personID) == null) {
            imageCache.put(personID, new HashMap<String, Bitmap>());

        }
        for (Map.Entry<String, Bitmap> entry : imageCache.get(personID).entrySet()) {
            oldurl = entry.getKey();
        }
        if ((oldurl != null && !oldurl.equals("") && !oldurl.equals(url))) {
            try {
                profileQueue.put(profileTL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (oldurl != null)
                imageCache.remove(personID);
        } else {
            Bitmap profilepic = imageCache.get(personID).get(url);
            if (profilepic != null) {
                img.setImageBitmap(profilepic);
                img.setVisibility(View.VISIBLE);
            } else {
                String base64String = "";
                DBWriter db;
                Cursor cursor;
                try {
                    db = new DBWriter(activity);
                    cursor = db.getPersonByID(personID);
                    if (cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex("UserPictureBase64");
                        base64String = cursor.getString(nameIndex);
                    }
                    cursor.close();
                } catch (SQLException e) {
                    base64String = "";
                }
                if (base64String != null && !base64String.equals("")) {
                    Bitmap bm = BitmapFactory.decodeByteArray(Base64.decode(base64String, Base64.DEFAULT), 0, Base64.decode(base64String, Base64.DEFAULT).length);
                    img.setImageBitmap(bm);
                    img.setVisibility(View.VISIBLE);
                    imageCache.put(personID, new HashMap<>(Collections.singletonMap(url, bm)));
                } else {
                    try {
                        img.setVisibility(View.VISIBLE);
                        profileQueue.put(profileTL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (profileDownloaderThread.getState() == Thread.State.NEW) {
            profileDownloaderThread.start();
        } else if (profileDownloaderThread2.getState() == Thread.State.NEW)
            profileDownloaderThread2.start();
    }

    /**
     * Loads a selfieticket on a correspond layout of a certain person.
     *
     * @param personID     The id of the person who's selfieticket that should be loaded.
     * @param url          The url of the selfieticket to be loaded.
     * @param customLayout The layout whose background is set to the selfieticket.
     */
    public void loadSelfieTicketImage(String personID, String url, RelativeLayout customLayout) {
        // Same staleness check and memory, database, network order, but the ticket becomes the
        // layout's background drawable instead of an image bitmap.
        SelfieTicketTL selfieTicketTL = new SelfieTicketTL(personID, url, customLayout);
        String oldurl = "";
        if (selfieTicketCache.get(personID) == null) {
            selfieTicketCache.put(personID, new HashMap<String, Bitmap>());
        }
        for (Map.Entry<String, Bitmap> entry : selfieTicketCache.get(personID).entrySet()) {
            oldurl = entry.getKey();
        }
        // A changed ticket URL is handled like a changed logotype URL: queue the download, drop
        // the entry, and leave the layout until the worker posts.
        if ((oldurl != null && !oldurl.equals("") && !oldurl.equals(url))) {
            try {
                selfieTicketQueue.put(selfieTicketTL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (oldurl != null)
                selfieTicketCache.remove(personID);
        } else {
            Bitmap selfieTicket = selfieTicketCache.get(personID).get(url);
            if (selfieTicket != null) {
                // Wraps the cached bitmap in a new BitmapDrawable on each call; invalidate makes
                // the layout redraw with the new background.
                customLayout.setBackgroundDrawable(new BitmapDrawable(selfieTicket));
                customLayout.invalidate();
                customLayout.setVisibility(View.VISIBLE);
            } else {
                String base64String = "";
                DBWriter db;
                Cursor cursor;
                try {
                    db = new DBWriter(activity);
                    // The person ID is passed to loadSelfieTicketByType and only the first row's
                    // Base64 column is used; a cursor with no rows leaves the string empty.
                    cursor = db.loadSelfieTicketByType(personID);
                    if (cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex("Base64");
                        base64String = cursor.getString(nameIndex);
                    }
                    cursor.close();
                } catch (SQLException e) {
                    base64String = "";
                }
                if (base64String != null && !base64String.equals("")) {
                    Bitmap bm = BitmapFactory.decodeByteArray(Base64.decode(base64String, Base64.DEFAULT), 0, Base64.decode(base64String, Base64.DEFAULT).length);
                    //set image to background
                    customLayout.setBackgroundDrawable(new BitmapDrawable(bm));
                    customLayout.invalidate();
                    customLayout.setVisibility(View.VISIBLE);
                    selfieTicketCache.put(personID, new HashMap<>(Collections.singletonMap(url, bm)));
                } else {
                    try {
                        selfieTicketQueue.put(selfieTicketTL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (selfieticketDownloaderThread.getState() == Thread.State.NEW)
            selfieticketDownloaderThread.start();
    }

    /**
     * Preloads the selfieticket of a certain person into the cache and the database.
     *
     * @param personID The id of the person who's selfieticket that should be loaded.
     * @param url      The url of the selfieticket to be loaded.
     */
    public void preLoadSelfieTicketImage(String personID, String url) {
        // Always queues a download and never consults a cached or stored copy; the old-URL check
        // only decides whether a stale cache entry is dropped first.
        SelfieTicketPreloadTL selfieTicketPreloadTL = new SelfieTicketPreloadTL(personID, url);
        String oldurl = "";
        if (selfieTicketCache.get(personID) == null) {
            selfieTicketCache.put(personID, new HashMap<String, Bitmap>());
        }
        for (Map.Entry<String, Bitmap> entry : selfieTicketCache.get(personID).entrySet()) {
            oldurl = entry.getKey();
        }
        if ((oldurl != null && !oldurl.equals("") && !oldurl.equals(url))) {
            try {
                selfieTicketPreloadQueue.put(selfieTicketPreloadTL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (oldurl != null)
                selfieTicketCache.remove(personID);
        } else {
            try {
                selfieTicketPreloadQueue.put(selfieTicketPreloadTL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (selfieticketPreDownloaderThread.getState() == Thread.State.NEW)
            selfieticketPreDownloaderThread.start();
    }

    /**
     * Counts a person's entry by the bytes of its bitmaps. An entry is sized when it is put, so a
     * cached map is never changed in place: a new bitmap is put as a new map, a stale one removed.
     */
    private static class BitmapCache extends LruCache<String, HashMap<String, Bitmap>> {
        /**
         * maxBytes caps the sum of sizeOf over all entries; least recently used entries are
         * evicted to stay under it.
         */
        BitmapCache(int maxBytes) {
            super(maxBytes);
        }

        @Override
        protected int sizeOf(String personID, HashMap<String, Bitmap> bitmaps) {
            // Example: one 100 by 100 ARGB_8888 bitmap counts 40000 bytes, while an empty map
            // counts 0, so the empty entries the load methods insert use no budget.
            int bytes = 0;
            for (Bitmap bitmap : bitmaps.values())
                if (bitmap != null)
                    bytes += bitmap.getByteCount();
            return bytes;
        }
    }

    /**
     * One queued download: whose image it is, where it is, and the view that shows it.
     */
    private static class LoadRequest {
        /**
         * Fields common to every request. fbUrl is null for logotype and selfie requests, whose
         * workers never read it; url and fbUrl have setters because workers replace null with the
         * empty string.
         */
        private String personID, url, fbUrl;

        LoadRequest(String personID, String url, String fbUrl) {
            this.personID = personID;
            this.url = url;
            this.fbUrl = fbUrl;
        }

        String getPersonID() { return personID; }
        String getUrl() { return url; }
        void setUrl(String url) { this.url = url; }
        String getfbUrl() { return fbUrl; }
        void setfbUrl(String fbUrl) { this.fbUrl = fbUrl; }
    }

    /**
     * Request from loadGeneralImage; its worker compares the view's tag with personID before
     * setting the bitmap.
     */
    private static class ProfileGeneralTL extends LoadRequest {
        private ImageView image;

        ProfileGeneralTL(String personID, String url, String fbUrl, ImageView image) {
            super(personID, url, fbUrl);
            this.image = image;
        }

        ImageView getImage() { return image; }
    }

    /**
     * Exactly one of image and imageNotRound is set, chosen by the constructor; the profile worker
     * tests image first.
     */
    private static class ProfileTL extends LoadRequest {
        private RoundedImageView image;
        private ImageView imageNotRound;

        ProfileTL(String personID, String url, String fbUrl, RoundedImageView image) {
            super(personID, url, fbUrl);
            this.image = image;
        }

        /**
         * The overload is picked by the argument's static type: the RoundedImageView overload of
         * loadProfileImage reaches the first constructor, the ImageView overload reaches this one.
         */
        ProfileTL(String personID, String url, String fbUrl, ImageView imageNotRound) {
            super(personID, url, fbUrl);
            this.imageNotRound = imageNotRound;
        }

        RoundedImageView getImage() { return image; }
        ImageView getImageNotRound() { return imageNotRound; }
    }

    /**
     * Carries the progress bar so the worker can hide it once a download attempt finishes without
     * an exception, with or without an image.
     */
    private static class LogotypeTL extends LoadRequest {
        private ProgressBar prog;
        private ImageView image;

        LogotypeTL(String personID, String url, ProgressBar prog, ImageView image) {
            super(personID, url, null);
            this.prog = prog;
            this.image = image;
        }

        ProgressBar getProg() { return prog; }
        ImageView getImage() { return image; }
    }

    /**
     * The layout whose background receives the ticket; its tag is matched against personID before
     * the background is replaced.
     */
    private static class SelfieTicketTL extends LoadRequest {
        private RelativeLayout image;

        SelfieTicketTL(String personID, String url, RelativeLayout image) {
            super(personID, url, null);
            this.image = image;
        }

        RelativeLayout getImage() { return image; }
    }

    /**
     * Has no view, since preloads only fill selfieTicketCache and the database.
     */
    private static class SelfieTicketPreloadTL extends LoadRequest {
        SelfieTicketPreloadTL(String personID, String url) {
            super(personID, url, null);
        }
    }
}
