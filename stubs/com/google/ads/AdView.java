// Stand-in for the old AdMob SDK, which is not served: no ad service is rebuilt here.
package com.google.ads;

import android.app.Activity;
import android.widget.LinearLayout;

/** A banner that shows no ad: with no ad service here, every load fails with NO_FILL. */
public class AdView extends LinearLayout implements Ad {
	private AdListener listener;

	/**
	 * Ignores the size and ad unit id, which the SDK's banner uses.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}

	public void destroy() {
		listener = null;
	}
}
