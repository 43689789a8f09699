package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.UserResult;

/**
 * Immutable holder for a downloaded subtitle's data, which is set only in the constructor.
 */
public class DownloadedSubtitle {

    public final String data;

    public DownloadedSubtitle(String data) {
        this.data = data;
    }
}
