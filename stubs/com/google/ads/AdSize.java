// Stand-in for the old AdMob SDK, which is not served: no ad service is rebuilt here.
package com.google.ads;

/** The size of a banner. */
public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
