/*
 * Hands a list of paths to the platform media scanner and relays its reports to the listener:
 * oneComplete for each scanned file, then allComplete with the whole array after the last report.
 */
package com.pelnotra.audioplayers.Utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Asks the media scanner to scan the given files and reports each file once, then the whole set.
 */
public class MaxVideoMediaScanner {
    private final Context context;
    private final ScannerListener scannerListener;

    public MaxVideoMediaScanner(Context context, ScannerListener scannerListener) {
        this.context = context;
        this.scannerListener = scannerListener;
    }

    public void scan(final ArrayList<String> paths) {
        final String[] files = paths.toArray(new String[0]);
        // With no files the scanner would never call back, so allComplete is reported at once with
        // the empty array.
        if (files.length == 0) {
            scannerListener.allComplete(files);
            return;
        }
        MediaScannerConnection.scanFile(context, files, null, new MediaScannerConnection.OnScanCompletedListener() {
            int done = 0;

            @Override
            public void onScanCompleted(String path, Uri uri) {
                scannerListener.oneComplete(path, uri);
                // Reports are counted, not matched by path; allComplete fires on the report that
                // brings the count to the array length, e.g. the third of three.
                if (++done == files.length) {
                    scannerListener.allComplete(files);
                }
            }
        });
    }
}
