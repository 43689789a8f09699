package com.pelnotra.audioplayers.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Native ads in the MaxVideo lists. Without an ad network every request ends in onLoadError, so
 * the ad rows stay empty.
 */
public class MaxVideoAdsHandler {
    private static MaxVideoAdsHandler instance;

    public static MaxVideoAdsHandler getInstance(Context context) {
        if (instance == null) {
            instance = new MaxVideoAdsHandler();
        }
        return instance;
    }

    public void LoadNativeAd(Activity activity, AdEventListener listener) {
        listener.onLoadError("No ad network");
    }

    public void populateUnifiedNativeAdView(Activity activity, LinearLayout container, NativeAd nativeAd) {
        container.setVisibility(View.VISIBLE);
    }
}
