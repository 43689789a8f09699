package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Callbacks;

/**
 * Common callback interface
 */

public interface CallbackError {

    /**
     * Called when an API error occurs
     */
    void onError();
}
