package com.pelnotra.audioplayers.Model;

/**
 * One song as the MaxVideo screens and tables hand it around. Every producer passes the duration
 * in milliseconds (MediaStore, or a stored value times 1000); it is kept in whole seconds, which
 * is what getDuration returns and what the tables store.
 */
public class MaxVideoSongDetail {

    public int id;
    public int album_id;
    public String artist;
    public String title;
    public String display_name;
    public String duration;
    public String path;
    public long modifiedDate;
    public float audioProgress = 0.0f;
    public int audioProgressSec = 0;
    private boolean selected = false;

    public MaxVideoSongDetail(int id, int album_id, String artist, String title, String path, String display_name, String duration) {
        this.id = id;
        this.album_id = album_id;
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.display_name = display_name;
        this.duration = toSeconds(duration);
    }

    public MaxVideoSongDetail(int id, int album_id, String artist, String title, String path, String display_name, String duration, long modifiedDate) {
        this(id, album_id, artist, title, path, display_name, duration);
        this.modifiedDate = modifiedDate;
    }

    // "215000" becomes "215". A value that is not a number is kept as given.
    private static String toSeconds(String millis) {
        try {
            return String.valueOf(Long.parseLong(millis) / 1000);
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    public int getId() {
        return id;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public boolean getSelected() {
        return selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
