/*
 * Fetches images by URL into ImageViews through three levels: an in-memory map of bitmaps, files
 * in a cache directory named by the URL's hash, and a network download saved into that directory.
 * DisplayImage answers from memory at once; on a miss it pushes a request onto a shared queue
 * drained by one low-priority worker thread, which is started by the first request. The worker
 * decodes a downsampled bitmap, stores it in memory and hands it to the UI thread only if the
 * ImageView's tag still equals the URL, so callers need to set that tag for results to appear. An
 * optional ProgressBar stands in the view's place while loading.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Stack;

import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils_Gallery;

public class ImageLoader_Gallery 
{

	/**
	 * Memory cache keyed by URL and shared by the UI thread and the worker, so each access holds
	 * its lock; entries stay until clearCache.
	 */
	private HashMap<String, Bitmap> cache=new HashMap<String, Bitmap>();

    /**
     * Target smallest side for decodeFile: 480 for imageType 2, 240 for imageType 1, 100
     * otherwise.
     */
    private final int GALLERY_REQ_SIZE      = 480;
    private final int THUMBNAIL_REQ_SIZE    = 240;
	
    private File cacheDir;
    
    /**
     * Placeholder shown on a miss when no ProgressBar is given.
     */
    final int stub_id = R.drawable.griditem_empty;






    /**
     * The worker is created here but only started by the first queued request. Files go to a
     * LazyList folder on external storage when it is mounted, otherwise to the app's cache
     * directory.
     */
    public ImageLoader_Gallery(Context context, int imageType) 
    {

        photosQueue=new PhotosQueue();   
        
        photoLoaderThread=new PhotosLoader();
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY-1);
        
        
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
        {
            cacheDir=new File(Environment.getExternalStorageDirectory(),"LazyList");
        }
        else 
        {
            cacheDir=context.getCacheDir();
        }
        
        if(!cacheDir.exists()) 
        {
            cacheDir.mkdirs();
        }
        
        this.imageType = imageType;
    }
    
    /**
     * Touches the views directly, so it runs on the UI thread. A hit shows the bitmap immediately;
     * a miss queues a load and shows the progress bar, or the placeholder, until BitmapDisplayer
     * runs.
     */
    public void DisplayImage(String url, Activity activity, ImageView imageView, ProgressBar pb) 
    {

        Bitmap cached;
        synchronized(cache)
        {
            cached = cache.get(url);
        }
        if( cached != null )
        {
            imageView.setImageBitmap( cached );

            if(pb != null) {
                pb.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
        } 
        else 
        {

            this.queuePhoto(url, activity, imageView, pb);

            if( pb != null ) {
                imageView.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);
            } else {
                imageView.setImageResource(stub_id);
            }
        }
    }

    private void queuePhoto(String url, Activity activity, ImageView imageView, ProgressBar pb) 
    {
        //This ImageView might have been used for other images, so we clear 
        //the queue of old tasks before starting.
        photosQueue.Clean(imageView);
        PhotoToLoad p=new PhotoToLoad(url, imageView, pb);
        // notifyAll wakes the worker if it is waiting on an empty queue. Once stopThread has ended
        // the worker, its state is no longer NEW, so it is not started again and later requests
        // stay queued.
        synchronized(photosQueue.photosToLoad)
        {
        	photosQueue.photosToLoad.push(p);
        	photosQueue.photosToLoad.notifyAll();
        }

        //start thread if it's not started yet
        if(photoLoaderThread.getState()==Thread.State.NEW)       
            photoLoaderThread.start();
    }

    private Bitmap getBitmap(String url) 
    {
        // The file name is the decimal hash code of the URL, so the same URL maps to the same file
        // across runs.
        String filename=String.valueOf(url.hashCode());
        File f=new File(cacheDir, filename);
        
        //from file cache
        Bitmap b = decodeFile(f);
        // decodeFile returns null for a file that does not exist yet, which is how a file-cache
        // miss falls through to the download.
        if(b != null)
            return b;



        //from web
        try 
        {
            Bitmap bitmap=null;
            InputStream is=new URL(url).openStream();
            OutputStream os=new FileOutputStream(f);
            // A dropped connection reaches the catch below, which deletes the truncated file.
            Utils_Gallery.CopyStream(is, os);
            os.close();
            // Decoding from the saved file rather than the network stream lets the two-pass size
            // probe read the data twice.
            bitmap = decodeFile(f);
            return bitmap;
        } 
        catch (Exception ex)
        {
           f.delete();
           ex.printStackTrace();
           return null;
        }
    }

    //decodes image and scales it to reduce memory consumption
    private Bitmap decodeFile(File f)
    {

        try 
        {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions into o, without allocating pixels.
            o.inJustDecodeBounds = true;

            FileInputStream fis=new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            //Find the correct scale value. It should be the power of 2.
            int REQUIRED_SIZE=100;
            if( this.imageType == 1 ) {
                REQUIRED_SIZE = this.THUMBNAIL_REQ_SIZE;
            } else if( this.imageType == 2 ) {
                REQUIRED_SIZE = this.GALLERY_REQ_SIZE;
            }

            // Halves until another halving would drop either side below the required size.
            // Example: a 2000×1500 image with imageType 1 (240) halves to 1000×750 and then
            // 500×375, stops because 375/2 is under 240, and decodes with inSampleSize 4.
            int width_tmp=o.outWidth; 
            int height_tmp=o.outHeight;
            int scale=1;
            while(true)
            {
                if( width_tmp/2 < REQUIRED_SIZE || height_tmp/2 < REQUIRED_SIZE)
                    break;
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }
            
            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize=scale;

            // Each pass opens its own stream, since the first one has already been read and
            // closed.
            FileInputStream fis2=new FileInputStream(f);
            Bitmap bmp=BitmapFactory.decodeStream(fis2, null, o2);
            fis2.close();
            return bmp;
        } 
        catch (FileNotFoundException e) 
        {

        }
        catch (IOException e)
        {

        }
        // Reached when the file is missing or cannot be read.
        return null;
    }
    
    //Task for the queue
    private class PhotoToLoad
    {
        public String url;
        public ImageView imageView;
        public ProgressBar pb;
        
        public PhotoToLoad(String u, ImageView i, ProgressBar p)
        {
            url=u; 
            imageView=i;
            pb=p;
        }
    }

    
    PhotosQueue photosQueue;
    
    public void stopThread()
    {
        photoLoaderThread.interrupt();
    }
    
    //stores list of images to download
    class PhotosQueue
    {
        private Stack<PhotoToLoad> photosToLoad=new Stack<PhotoToLoad>();

        //removes all instances of this ImageView
        public void Clean(ImageView view)
        {
            synchronized(photosToLoad)
            {
                // The index only advances when nothing was removed, because a removal shifts the
                // next element into slot j; views are compared by identity.
                for(int j=0 ;j < photosToLoad.size();)
                {
                    if(photosToLoad.get(j).imageView==view)
                        photosToLoad.remove(j);
                    else
                        ++j;
                }
            }
        }
    }
       
    
    class PhotosLoader extends Thread 
    {
        /**
         * Waits while the queue is empty, then takes element 0, which in a Stack is the oldest
         * request, so loads run in the order they were queued. The bitmap is cached even when the
         * view has moved on to another URL; the tag check then skips only the display.
         */
        public void run() 
        {
            try 
            {
                while(true)
                {
                    synchronized(photosQueue.photosToLoad)
                    {
                    	if(photosQueue.photosToLoad.size() == 0)
                    		photosQueue.photosToLoad.wait();
                    }
                    if(photosQueue.photosToLoad.size() != 0) 
                    {
                        PhotoToLoad photoToLoad;
                        synchronized(photosQueue.photosToLoad)
                        {
                            photoToLoad=photosQueue.photosToLoad.get(0);
                            photosQueue.photosToLoad.remove(photoToLoad);
                        }
                        Bitmap bmp=getBitmap(photoToLoad.url);
                        if(bmp != null)
                        {
                            synchronized(cache)
                            {
                                cache.put(photoToLoad.url, bmp);
                            }
                        }
                        
                        String tag = (String)photoToLoad.imageView.getTag();
                        if( tag != null && tag.equals(photoToLoad.url)) {
                            BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad.imageView, photoToLoad.pb);
                            // The view's context has to be an Activity for the result to be posted
                            // to the UI thread.
                            Activity a=(Activity)photoToLoad.imageView.getContext();
                            a.runOnUiThread(bd);
                        }
                    }
                    // stopThread's interrupt ends the loop either here, after the current task,
                    // or, if the worker is waiting, through the InterruptedException caught below.
                    if(Thread.interrupted())
                        break;
                }
            } catch (InterruptedException e) {}
        }
    }
	
    PhotosLoader photoLoaderThread;
    
    //Used to display bitmap in the UI thread
    class BitmapDisplayer implements Runnable
    {
        Bitmap bitmap;
        ImageView imageView;
        ProgressBar progressBar;
        public BitmapDisplayer(Bitmap b, ImageView i, ProgressBar p)
        {
            bitmap=b;
            imageView=i;
            progressBar=p;
        }

        /**
         * After a failed load the bitmap is null, so the progress bar stays showing in place of
         * the image.
         */
        public void run() 
        {
            if(bitmap != null) {
                imageView.setImageBitmap(bitmap);

                if(progressBar != null) {
                    imageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                if(progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * Empties memory first, then deletes every file in the cache directory, so the next request
     * for any URL downloads again.
     */
    public void clearCache() 
    {
        synchronized(cache)
        {
            cache.clear();
        }
        File[] files=cacheDir.listFiles();
        for(File f:files)
            f.delete();
    }

    /**
     * Chooses the decode size in decodeFile: 1 gives 240, 2 gives 480, and any other value gives
     * 100.
     */
    private int imageType = 0;

}
