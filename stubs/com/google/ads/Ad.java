// Stand-in for the old AdMob SDK, which is not served: no ad service is rebuilt here.
package com.google.ads;

/** An ad that a listener hears about. */
public interface Ad {
}
