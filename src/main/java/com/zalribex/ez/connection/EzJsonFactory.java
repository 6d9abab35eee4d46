package com.zalribex.ez.connection;

import com.zalribex.ez.debug.EzLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSONObject from "key=value" strings; every value is stored as a string.
 */
public class EzJsonFactory
{
	private final static String TAG = "JsonFactory";
	
	public JSONObject createJsonObject(String values[]) 
	{
		/*
		 * Takes an array of "keyname=keyvalue" strings and creates a JSONObject from them.
		 * ie: values [] = "comment=blabla","docid=xxx".
		 */
		final int length             = values.length;
		JSONObject jsonObjectReturn  = new JSONObject();
		String[] parts               = null;
		
		for (int i = 0; i < length; i++) 
		{
            // Keep trailing empty parts so "key=" yields an empty value.
            parts = values[i].split("=", -1);
            
            // split with limit -1 never yields null elements, but an entry without '=' has only
            // one part, so parts[1] throws ArrayIndexOutOfBoundsException.
            if (parts[1] == null)
            {
            	EzLog.p(TAG, "OMFG ITS NULL!");
            }
            
            try
            {
                if (!parts[1].equals(""))
                {
                    // A later duplicate key overwrites the earlier one. Only the first '=' splits
                    // key from value; "a=b=c" stores "b".
                    jsonObjectReturn.put(parts[0],parts[1]);
                }
                else
                {
                	jsonObjectReturn.put(parts[0],"");
                }
                
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
		
		EzLog.d(TAG, "JSONObject created looks like: "+jsonObjectReturn.toString());
		return jsonObjectReturn;	
	}
}
