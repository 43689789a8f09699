package com.pelnotra.audioplayers.Utils;

/**
 * Told how a native ad request ended.
 */
public interface AdEventListener {
    void onAdLoaded(Object object);

    void onAdClosed();

    void onLoadError(String error);
}
