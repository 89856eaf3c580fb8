/*
 * Holds app-wide constant strings for a website address and an ad unit.
 */
package com.talmedor.mypuppydogs;

public class Settings {

	public static final String webSite = "http://www.comicstore.example/";
	
	public static final String adUnitId = "YOUR_AD_UNIT_ID";
}
