// Stand-in for the old AdMob SDK, which is not served: no ad service is rebuilt here.
package com.google.ads;

/** Callbacks of an ad's life. */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
