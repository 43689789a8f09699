/*
 * Receives a scan result per path with its Uri, and all paths.
 */
package com.pelnotra.audioplayers.Utils;

import android.net.Uri;

public interface ScannerListener {
    void oneComplete(final String path, final Uri uri);
    void allComplete(final String[] paths);
}
