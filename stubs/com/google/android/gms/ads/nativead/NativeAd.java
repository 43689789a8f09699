// Stand-in for play-services-ads (not served): a loaded native ad. No ad network is reached here,
// so none ever loads.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract void destroy();
}
