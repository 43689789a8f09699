// Stand-in for play-services-ads (not served): a loaded full-screen ad. No ad network is reached
// here, so no ad ever loads and nothing makes one of these.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class InterstitialAd {
    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
