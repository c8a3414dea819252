/*
 * Holds process-wide static SDK settings that ApiClient and RouteLauncher read directly. init
 * loads the bundled asset properties/config.properties, passes the tile URL to TileClient and the
 * REST URL to ApiClient, and records the SDK version. It then sets a platform flag from sdkType:
 * "OP" or "Pickat", matched case-insensitively, selects a certification endpoint. Any other value,
 * or none, marks the SDK as certified at once, so certify sends nothing.
 */
package com.jalrelor.api;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SdkConfig {
	public static String appKey;
	public static String sdkType;
	public static String sdkVersion;
	
	public static boolean openPlatform;
	public static boolean pickatPlatform;
	protected static boolean certified;
	
	private static double defaultLat = 55.776573;
	private static double defaultLon = 21.943045;
	private static double defaultCenterX = 157.5;
	private static double defaultCenterY =  112.5;

	private static boolean configLoaded = false;
	
	public static void init(Context context) {
		// Loading runs once per process. The flag is set only after a successful read, so a
		// failed load is tried again on a later call.
		if (configLoaded == false) {
			Properties props = loadProperties(context);
			if (props == null) {
				return;
			}
			configLoaded = true;
			String tileUrl = props.getProperty("tileUrl");
			String restUrl = props.getProperty("restUrl");
			String sType = props.getProperty("sdkType");
			String sVersion = props.getProperty("version");
			TileClient.setTileUrl(tileUrl);
			ApiClient.setServerUrl(restUrl);
			sdkVersion = sVersion;
			// equalsIgnoreCase returns false for a null sType, so a missing sdkType key falls
			// through to certified = true.
			if("OP".equalsIgnoreCase(sType)) {
				openPlatform = true;
			} else if("Pickat".equalsIgnoreCase(sType)){
				pickatPlatform = true;
			} else {
				certified = true;
			}
		}
	}
	
	public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }
	
	private static Properties loadProperties(Context context) {
	    Properties props = null;
	    String path = "properties/config.properties";
	    InputStream is = null;
	    try {
	    	is = context.getAssets().open(path);
	    	// If load fails partway, props is reset to null in the catch, so a partially read file
	    	// is never used.
	    	props = new Properties();
	    	props.load(is);
	    } catch ( IOException connectionException ) {
	        props = null;
	        Log.e("IOException occur", connectionException.toString());
	    } finally { 
	        if ( is != null ) {
	            try { 
	                is.close();
	            } catch ( IOException connectionException ) {
	                Log.e("IOException occur", connectionException.toString());
	            }
	        }
	    }
	    return props;
	}
}
