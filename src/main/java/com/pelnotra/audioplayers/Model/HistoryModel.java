package com.pelnotra.audioplayers.Model;

/**
 * One row of the play history: a MediaStore song id and when it was last played.
 */
public class HistoryModel {

    private String songId;
    private String historyDate;

    public HistoryModel(String songId, String historyDate) {
        this.songId = songId;
        this.historyDate = historyDate;
    }

    public String getSongId() {
        return songId;
    }

    public String getHistoryDate() {
        return historyDate;
    }
}
