package com.pelnotra.audioplayers.Model;

/**
 * One row of the PlayLists table with the number of songs it holds.
 */
public class MaxVideoPlayListModels {

    private int playListID;
    private String playlistName;
    private int songCount;

    public MaxVideoPlayListModels(int playListID, String playlistName, int songCount) {
        this.playListID = playListID;
        this.playlistName = playlistName;
        this.songCount = songCount;
    }

    public int getPlayListID() {
        return playListID;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public int getSongCount() {
        return songCount;
    }
}
