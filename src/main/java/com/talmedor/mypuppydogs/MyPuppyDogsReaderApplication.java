/*
 * Initialises ACRA crash reporting for the whole app before the standard Application start-up.
 */
package com.talmedor.mypuppydogs;

import android.app.Application;

import org.acra.ACRA;

public class MyPuppyDogsReaderApplication extends Application {

	@Override
	public void onCreate() {
		
		ACRA.init(this);
		
		super.onCreate();
	}
}
