/*
 * Defines the app-wide Application subclass, whose onCreate only runs the platform's default
 * startup.
 */
package com.zendetro.tuner2;

import android.app.Application;

public class Tuner2Application extends Application {
	
	public void onCreate() {
		super.onCreate();
	}
}
