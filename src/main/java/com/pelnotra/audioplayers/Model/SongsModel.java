/*
 * Holds one song's media store fields plus its play-history time and an image Uri, each written by
 * its setter and read back unchanged. Nothing is converted, so the duration stays in milliseconds,
 * unlike MaxVideoSongDetail, which keeps seconds.
 */
package com.pelnotra.audioplayers.Model;

import android.net.Uri;

/**
 * A MediaStore song as the history screens show it, with the time it was last played.
 */
public class SongsModel {

    /**
     * A long here, while HistoryModel holds the same song id as a String.
     */
    private long song_id;
    private String title;
    private String album;
    private String artist;
    private long duration;
    private String path;
    private long albumId;
    /**
     * Kept as a string, unparsed.
     */
    private String size;
    private String history_date;
    private Uri img_uri;

    public long getSong_id() {
        return song_id;
    }

    public void setSong_id(long song_id) {
        this.song_id = song_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * Milliseconds, as MediaStore gives it.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public String getHistory_date() {
        return history_date;
    }

    public void setHistory_date(String history_date) {
        this.history_date = history_date;
    }

    public Uri getImg_uri() {
        return img_uri;
    }

    public void setImg_uri(Uri img_uri) {
        this.img_uri = img_uri;
    }
}
