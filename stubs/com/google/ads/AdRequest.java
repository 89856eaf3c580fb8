// Stand-in for the old AdMob SDK, which is not served: no ad service is rebuilt here.
package com.google.ads;

/** A request for an ad. */
public class AdRequest {
	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR
	}
}
