package com.zalribex.ez.graphics;

import com.zalribex.ez.debug.EzLog;

/**
 * Channel selectors passed to convertToDarker as colorChannel.
 */
public class EzColors
{
	public static int RED   = 1;
	public static int GREEN = 2;
	public static int BLUE  = 3;
	
	private int gradientStrength;
	
	
	/**
	 * RGB must be a six-digit string without '#'. The chosen channel is kept and the other two are
	 * darkened; any other channel returns null.
	 */
	public String convertToDarker(int colorChannel, String RGB, int gradientStrength)
	{
		this.gradientStrength = gradientStrength;
		
		String R = RGB.substring(0, 2);
		String G = RGB.substring(2, 4);
		String B = RGB.substring(4, 6);
		
		
		EzLog.d("Grad","R="+R+" G="+G+" B="+B);
		
		String RGB_COLOR = null;
		
		if(colorChannel == 1)
		{
			//RED
			G = darken(G);
			B = darken(B);
			
			RGB_COLOR = R+G+B;
		}
		if(colorChannel == 2)
		{
			//GREEN
			R = darken(R);
			B = darken(B);

			RGB_COLOR = R+G+B;	
		}
		
		if(colorChannel == 3)
		{
			//BLUE
			R = darken(R);
			G = darken(G);

			RGB_COLOR = R+G+B;
			
		}
		
		return RGB_COLOR;
	}
	
	/**
	 * Reads and writes the channel as hex. E.g. "45" with strength 2 gives "31", "0a" gives 0
	 * then "00".
	 */
	private String darken(String colorToDarken)
	{
		/**
		 * Lowers a two-digit channel value by 10 per gradient step, not below 0.
		 */
		String newColorValue;
		int currentColorValue = Integer.valueOf(colorToDarken, 16);
		
		int darkerColorValue = currentColorValue - (10*gradientStrength);
		
		if(darkerColorValue < 0)
		{
			darkerColorValue = 0;
		}
		
		newColorValue = Integer.toHexString(darkerColorValue);
		if(newColorValue.length()<2)
		{
			// Pads on the left, so 5 becomes "05".
			newColorValue = "0"+newColorValue;	
		}
		
		return newColorValue;
	}
}
