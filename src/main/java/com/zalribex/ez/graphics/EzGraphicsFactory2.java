/*
 * Loads and shapes bitmaps. The circular icons work as in EzGraphicsFactory but at 35x35. File
 * decoding first reads only the image bounds, picks a power-of-two sample size from them, then
 * decodes again at that reduced size; decodeFileToSquare also crops that result to a centred
 * square. overlay draws one bitmap over another on a new bitmap sized like the first. The file
 * methods open the file once per decoding pass and return null on an IOException.
 */
package com.zalribex.ez.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class EzGraphicsFactory2
{

	public Bitmap getCircularIconBitmapFromResource(Context context, int iconRID)
	{
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconRID);
		
		// Icons here are 35x35, against 54x54 in EzGraphicsFactory; the circle code is the same.
		Bitmap circularBitmapReturn = convertToCircularBitmap(bitmap, 35, 35);
		
		return circularBitmapReturn;
	}
	
	public Bitmap convertToCircularBitmap(Bitmap bitmapToBeMadeRound, int targetWidth, int targetHeight)
	{
		final Bitmap finalBitmap = Bitmap.createBitmap(targetWidth,targetHeight,Bitmap.Config.ARGB_8888);
	    final Canvas canvas = new Canvas(finalBitmap);
	    final Path path = new Path();
	    // The circle is centred at ((w-1)/2, (h-1)/2) with radius min(w,h)/2; for 35x35 that is
	    // 17, 17 and a radius of 17.5.
	    path.addCircle(((float) targetWidth- 1) / 2,((float) targetHeight - 1) /2,(Math.min(((float) targetWidth), ((float) targetHeight)) / 2),Path.Direction.CCW);
	    canvas.clipPath(path);
	    final Bitmap sourceBitmap = bitmapToBeMadeRound;
	    canvas.drawBitmap(sourceBitmap,new Rect(0,0,sourceBitmap.getWidth(),sourceBitmap.getHeight()), new Rect(0,0,targetWidth,targetHeight),null);
	    
	    
		return finalBitmap;
	}
	
	public Bitmap decodeFile(File f,int REQUIRED_SIZE)
	{
	    //decodes image and scales it to reduce memory consumption
        
	        try
	        {
	            //decode image size
	            BitmapFactory.Options o = new BitmapFactory.Options();
	            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight but
	            // returns no bitmap. This stream is then used up, so it is closed and the file
	            // reopened for the second pass.
	            o.inJustDecodeBounds = true;
	            FileInputStream in1 = new FileInputStream(f);
	            BitmapFactory.decodeStream(in1, null, o);
	            in1.close();
	 
	            //Find the correct scale value. It should be the power of 2.
	            int width_tmp=o.outWidth, height_tmp=o.outHeight;
	            int scale=1;
	            // The loop keeps halving while both halves stay at or above REQUIRED_SIZE.
	            // Example: for 1600x1200 with REQUIRED_SIZE 300, 800x600 and then 400x300 pass,
	            // and 200x150 stops the loop. Scale ends at 4, giving a bitmap of about 400x300.
	            while(true)
	            {
	                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
	                {
	                    break;
	                }
	                width_tmp/=2;
	                height_tmp/=2;
	                scale*=2;
	            }
	 
	            //decode with inSampleSize
	            BitmapFactory.Options o2 = new BitmapFactory.Options();
	            // An inSampleSize of 4 keeps every fourth pixel in each direction, which is one
	            // sixteenth of the pixels.
	            o2.inSampleSize=scale;
	            Log.d("FACTORY", "------------ RETURNING BITMAP FROM FILE");
	            FileInputStream in2 = new FileInputStream(f);
	            Bitmap result = BitmapFactory.decodeStream(in2, null, o2);
	            in2.close();
	            return result;
	            
	        }
	        
	        catch (IOException e)
	        {
	               Log.d("FACTORY", "------------ RETURNING NULL");
	               e.printStackTrace();
	        }
	        return null;
	}
	
	
	
	public Bitmap decodeFileToSquare(File f,int REQUIRED_SIZE)
	{
	    //decodes image and scales it to reduce memory consumption
	
	        try
	        {
	            //decode image size
	            BitmapFactory.Options o = new BitmapFactory.Options();
	            o.inJustDecodeBounds = true;
	            FileInputStream in1 = new FileInputStream(f);
	            BitmapFactory.decodeStream(in1, null, o);
	            in1.close();
	 
	            //Find the correct scale value. It should be the power of 2.
	            int width_tmp=o.outWidth, height_tmp=o.outHeight;
	            int scale=1;
	            while(true)
	            {
	                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
	                {
	                    break;
	                }
	                width_tmp/=2;
	                height_tmp/=2;
	                scale*=2;
	            }
	 
	            //decode with inSampleSize
	            BitmapFactory.Options o2 = new BitmapFactory.Options();
	            o2.inSampleSize=scale;
	            Log.d("FACTORY", "------------ RETURNING BITMAP FROM FILE");
	            FileInputStream in2 = new FileInputStream(f);
	            Bitmap bitmap = BitmapFactory.decodeStream(in2, null, o2);
	            in2.close();
	            
	            // Example: a 300x400 result is cut to the 300x300 block starting at y = 200 - 150
	            // = 50. A square result falls through and is returned uncropped.
	            if(bitmap.getWidth() < bitmap.getHeight())
	            {
	            	//crop vertically
	            	return Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight()/2)-(bitmap.getWidth()/2), bitmap.getWidth(), bitmap.getWidth());
	            }
	            
	            else if(bitmap.getWidth() > bitmap.getHeight())
	            {
	            	//crop horizontally
	            	return Bitmap.createBitmap(bitmap, (bitmap.getWidth()/2)-(bitmap.getHeight()/2), 0, bitmap.getHeight(), bitmap.getHeight());
	            }
	            
	            return bitmap;
	            
	        }
	        
	        catch (IOException e)
	        {
	               Log.d("FACTORY", "------------ RETURNING NULL");
	               e.printStackTrace();
	        }
	        return null;
	}
	
	public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) 
	{
	    // The result takes bmp1's size and config. Both bitmaps are drawn at the origin with bmp2
	    // on top, and any part of bmp2 beyond bmp1's bounds is clipped.
	    Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
	    Canvas canvas = new Canvas(bmOverlay);
	    canvas.drawBitmap(bmp1, new Matrix(), null);
	    canvas.drawBitmap(bmp2, new Matrix(), null);
	    
	    return bmOverlay;
	  }
}
