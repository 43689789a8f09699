package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.UserResult;

/**
 * Immutable holder for a single file name, which is set only in the constructor.
 */
public class DownloadedSubtitle {

    public final String fileName;

    public DownloadedSubtitle(String fileName) {
        this.fileName = fileName;
    }
}
