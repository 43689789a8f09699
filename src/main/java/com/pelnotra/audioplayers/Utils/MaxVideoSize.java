package com.pelnotra.audioplayers.Utils;

/**
 * Byte counts of the size units the info dialogs show.
 */
public enum MaxVideoSize {
    KB(1024L), MB(1024L * 1024L), GB(1024L * 1024L * 1024L);

    private final long bytes;

    MaxVideoSize(long bytes) {
        this.bytes = bytes;
    }

    public long size() {
        return bytes;
    }
}
