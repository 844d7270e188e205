/*
 * Wraps android.util.Log so a message is written only while the static LOGGING_ENABLED switch is
 * on and the platform reports the tag loggable at that priority. IsDebuggable sets the switch from
 * the app's debuggable flag, so it must run before anything is logged. Each public level method
 * forwards to one private log, formatting varargs with String.format first.
 */
package com.zendetro.tuner2.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class LogHelper {
	
	
	private static final String TAG 				= "tuner2.LogHelper";
	
	/**
	 * Starts false, so nothing is logged until IsDebuggable or other code sets it.
	 */
	public static boolean LOGGING_ENABLED 			= false;
	
	
	/**
	 * Enables logging when the application is debuggable
	 * 
	 * @param context
	 */
	public static boolean IsDebuggable(Context context){
		
		PackageManager pmanager = context.getPackageManager();	
		ApplicationInfo appInfo = new ApplicationInfo();
		// Reset first so a failed package lookup leaves logging off.
		LOGGING_ENABLED = false;
		
		try {
			appInfo = pmanager.getApplicationInfo(context.getPackageName(), 0);
			// True only when the FLAG_DEBUGGABLE bit is set in the package's flags.
			LOGGING_ENABLED = ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
		return LOGGING_ENABLED;
	}
	
	public static void Warn(String tag, String message){
		log(tag, Log.WARN, message);
	}
	
	public static void Warn(String tag, String message, Object... args){
		log(tag, Log.WARN, message, args);
	}
	
	public static void Error(String tag, String message){
		log(tag, Log.ERROR, message);
	}
	
	public static void Error(String tag, String message, Object... args){
		log(tag, Log.ERROR, message, args);
	}
	
	public static void Info(String tag, String message){
		log(tag, Log.INFO, message);
	}
	
	public static void Info(String tag, String message, Object... args){
		log(tag, Log.INFO, message, args);
	}
	
	public static void Debug(String tag, String message){
		log(tag, Log.DEBUG, message);
	}
	
	public static void Debug(String tag, String message, Object... args){
		log(tag, Log.DEBUG, message, args);
	}
	
	public static void Verbose(String tag, String message){
		log(tag, Log.VERBOSE, message);
	}
	
	public static void Verbose(String tag, String message, Object... args){
		log(tag, Log.VERBOSE, message, args);
	}
	
	
	private static void log(String tag, int priority, String message, Object... args){
		// Example: ("%d items", 3) becomes "3 items" before reaching the checks below.
		log(tag, priority, String.format(message, args));
	}
	
	
	private static void log(String tag, int priority, String message){
		if (message == null) message = "";
		
		try {			
			
			// Log.isLoggable throws IllegalArgumentException for an over-long tag, which the catch
			// below reports under this class's own tag.
			if (LOGGING_ENABLED && Log.isLoggable(tag, priority)){
				
				switch (priority){
					case Log.ERROR:
						Log.e(tag, message);
					break;
					case Log.WARN:
						Log.w(tag, message);
					break;
					case Log.INFO:
						Log.i(tag, message);
					break;
					case Log.DEBUG:
						Log.d(tag, message);
					break;
					// VERBOSE and any other priority fall through to Log.v.
					default:
						Log.v(tag, message);
						break;
				}
				
			}
			
		} catch (IllegalArgumentException ex){
			if (Log.isLoggable(TAG, Log.ERROR)) Log.e(TAG, ex.getMessage());
		}
		
	}
	
	
	
}
