/*
 * Builds drawables and bitmaps for the UI. The gradient methods make top-to-bottom two-colour
 * GradientDrawables from colour strings parsed by Color.parseColor. newStateListDrawable pairs a
 * normal gradient with a pressed one whose stroke colour flipBlackWhite swaps between black and
 * white. The decode methods strip data-URI image headers, decode the Base64 text to bytes and turn
 * those into a Bitmap or BitmapDrawable; encodeBitmapBytesToString goes the other way through PNG.
 * The circular methods scale an image into a circle clipped onto a new ARGB bitmap.
 */
package com.zalribex.ez.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.util.StateSet;

import com.zalribex.ez.debug.EzLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class EzGraphicsFactory
{
	private final int STROKE_DEFAULT_WIDTH = 1;
	private final int CORNER_DEFAULT = 2;
	private final String STROKE_DEFAULT_COLOR = "#000000";

	
	public GradientDrawable newGradientDrawable(String startColor, String endColor, String strokeColor)
	{
		/**
		 * Creates a drawable
		 */
		int[] colorArray = {Color.parseColor(startColor),Color.parseColor(endColor)};
		GradientDrawable newGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colorArray);
		// With a null strokeColor no border is set; the five-argument overload has no such check
		// and always parses its stroke colour.
		if(strokeColor != null)
		{
			newGradient.setStroke(STROKE_DEFAULT_WIDTH, Color.parseColor(strokeColor));
		}
		newGradient.setCornerRadius(CORNER_DEFAULT);
		return newGradient;
	}
	
	public  GradientDrawable newGradientDrawable(String startColor, String endColor, String strokeColor, int strokeWidth, int cornerRadius)
	{
		/**
		 * Creates a drawable
		 */
		int[] colorArray = {Color.parseColor(startColor),Color.parseColor(endColor)};
		GradientDrawable newGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colorArray);
		newGradient.setStroke(strokeWidth, Color.parseColor(strokeColor));
		newGradient.setCornerRadius(cornerRadius);
		return newGradient;
	}
	
	public StateListDrawable newStateListDrawable(String startColor, String endColor, String strokeColor)
	{
		GradientDrawable gradient = newGradientDrawable(startColor, endColor, strokeColor);
		// The pressed state is a flat fill of endColor with a 1-pixel stroke; for example, a
		// strokeColor of "#000000" gives a white pressed border.
		GradientDrawable gradientPressed = newGradientDrawable(endColor,endColor,flipBlackWhite(strokeColor), 1 , CORNER_DEFAULT);
		
		StateListDrawable stateList = createStateListDrawable(gradient, gradientPressed);
		
		return stateList;
	}
	
	
	/**
	 * The pressed state must be added before the WILD_CARD state, because StateListDrawable picks
	 * the first entry whose states match and the wildcard matches every state.
	 */
	private StateListDrawable createStateListDrawable(GradientDrawable gradient, GradientDrawable gradientPressed)
	{
		/**
		 * 
		 * Will associate an android.R.attr.state_pressed style with the correct class and color.
		 * 
		 * gradient is used for the normal state, gradientPressed for the pressed state.
		 */
		StateListDrawable drawable = new StateListDrawable();
		
		// Set the background state when pressed
	    drawable.addState(new int[] {android.R.attr.state_pressed}, gradientPressed);
	    // Set the background when unselected
	    drawable.addState(StateSet.WILD_CARD, gradient);

	    return drawable;
	}
	
	public String flipBlackWhite(String black)
	{
		// Matching is exact and case-sensitive, so "#ffffff", "#000" and any other colour come
		// back unchanged.
		if(black.equals("#000000"))
		{
			return"#FFFFFF";
		}
		
		else if(black.equals("#FFFFFF"))
		{
			return "#000000";
		}
	
		return black;
	}
	
	public Bitmap decodeImageByteStringtoBitmap(String byteString)
	{
		Base64 base64 = new Base64();

		
		// The startsWith checks remove the dotted ".jpg" or ".png" header form, and the two
		// replace calls after them remove the plain forms wherever they occur.
		if(byteString.startsWith("data:image/.jpg;base64,"))
		{
			byteString = byteString.replace("data:image/.jpg;base64,", "");
		}
		else if(byteString.startsWith("data:image/.png;base64,"))
		{
			byteString = byteString.replace("data:image/.png;base64,", "");
			EzLog.d("BASE64", "BASE64 STRING !!!!! Replaced  = "+"data:image/.png;base64,");
		}
		
		byteString = byteString.replace("data:image/png;base64,", "");
		byteString = byteString.replace("data:image/jpg;base64,", "");
		
		EzLog.d("BASE64", "BASE64 STRING to be processed = "+byteString);
		
		
		System.gc();
		byte[] decodeString=null;
		try
		{
			decodeString = Base64.decode(byteString);
			System.gc();
		}

		catch (IOException e)
		{
			e.printStackTrace();

		}
		
		/*
		 * Set the Bitmap Options to create a 16 bit image. Not 32 bit.
		 */
		
		BitmapFactory.Options options = new BitmapFactory.Options();
	    // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888 and has no alpha
	    // channel, so transparent areas are not kept.
	    options.inPreferredConfig = Bitmap.Config.RGB_565;
	    
		// BitmapFactory.decodeStream returns null when the bytes are not an image it can read, and
		// that null is passed back to the caller.
		Bitmap decodeByte = BitmapFactory.decodeStream(new ByteArrayInputStream(decodeString),null,options);


		return (decodeByte);
	}
	
	public BitmapDrawable decodeImageByteStringtoBitmapDrawable(String byteString)
	{
		byteString = cleanStringFromCrap(byteString);
		
		Base64 base64     = new Base64();
		byte[] decodeByte = null;	
		
		try
		{
			decodeByte = base64.decode(byteString);
			EzLog.d("GraphicsFacktory","SPONSOR - decodeshould have been sucessful.");
		}

		catch (IOException e)
		{
			EzLog.d("GraphicsFacktory","SPONSOR - decode base64 failed.");
			e.printStackTrace();

		}
		
		Bitmap bitmap      = BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length);
		
		BitmapDrawable myDrawable = null;
		try
		{
			myDrawable = new BitmapDrawable(bitmap);
			EzLog.d("GraphicsFacktory","SPONSOR - BMDrawable should have been created.");
		}
		
		catch(NullPointerException e)
		{
			e.printStackTrace();
			EzLog.d("GraphicsFacktory","SPONSOR - BMDrawable failed.");
		}
	    
		return (myDrawable);
	}
	
	public String encodeBitmapBytesToString(Bitmap bitmap)
	{
		 try
		 {
		      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		      // PNG is lossless, so the encoder ignores the quality value 100. The result is
		      // Base64 text with no data-URI header, and any exception yields null.
		      bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		      return Base64.encodeBytes(byteArrayOutputStream.toByteArray());
		 }
		 
		 catch(Exception e)
		 {
			 Log.d("drawablefactory! YEAH!", "FAILED TO ENCODE BM TO STRING..");
			 e.printStackTrace();
		 }
		 
		 return null;
	}
	
	public Bitmap getCircularIconBitmapFromResource(Context context, int iconRID)
	{
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconRID);
		
		// Every icon is scaled to a 54x54 circle, whatever its source size.
		Bitmap circularBitmapReturn = convertToCircularBitmap(bitmap, 54, 54);
		
		return circularBitmapReturn;
	}
	
	public Bitmap convertToCircularBitmap(Bitmap bitmapToBeMadeRound, int targetWidth, int targetHeight)
	{
		final Bitmap finalBitmap = Bitmap.createBitmap(targetWidth,targetHeight,Bitmap.Config.ARGB_8888);
	    final Canvas canvas = new Canvas(finalBitmap);
	    final Path path = new Path();
	    // Example: a 54x54 target gives a centre of (26.5, 26.5) and a radius of 27. A 60x40
	    // target gives a radius of 20, so the circle fits the shorter side and the clipped area
	    // stays transparent.
	    path.addCircle(((float) targetWidth- 1) / 2,((float) targetHeight - 1) /2,(Math.min(((float) targetWidth), ((float) targetHeight)) / 2),Path.Direction.CCW);
	    canvas.clipPath(path);
	    final Bitmap sourceBitmap = bitmapToBeMadeRound;
	    // The whole source is stretched into the target rectangle, so a source with a different
	    // aspect ratio is distorted, not cropped.
	    canvas.drawBitmap(sourceBitmap,new Rect(0,0,sourceBitmap.getWidth(),sourceBitmap.getHeight()), new Rect(0,0,targetWidth,targetHeight),null);
	    
	    
		return finalBitmap;
	}
	
	public String cleanStringFromCrap(String dirtyStringWithHeader)
	{
		// Removes each of the four header forms wherever it appears, applied in this order.
		return dirtyStringWithHeader
		.replace("data:image/jpg;base64,","")
		.replace("data:image/.jpg;base64,","")
		.replace("data:image/png;base64,","")
		.replace("data:image/.png;base64,","");
	}
}
