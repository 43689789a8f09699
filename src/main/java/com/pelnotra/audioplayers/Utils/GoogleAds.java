package com.pelnotra.audioplayers.Utils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Full-screen and banner ads of the MaxVideo screens. The app is built without an ad network, so
 * nothing is ever preloaded and the banner slots stay hidden.
 */
public class GoogleAds {
    private static InterstitialAd preloaded;

    public static void loadpreloadFullAds(Activity activity) {
    }

    /** The preloaded full-screen ad, or null while none has loaded. */
    public static InterstitialAd getpreloadFullAds(Activity activity) {
        return preloaded;
    }

    public static void bannerAdLoadGoogle(Activity activity, LinearLayout container) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
