package model;

/**
 * One audio file from the media store. The duration is kept in whole seconds (the media store
 * gives milliseconds) and, whole, in durationMs; progress is the played fraction 0..1 and
 * currentSeconds the played time. Gson writes and reads it as the last played song.
 */
public class Song {

    public int id;
    public int albumId;
    public String artist;
    public String title;
    public String path;
    public String name;
    public String duration;
    public long durationMs;
    public float progress;
    public int currentSeconds;
    public boolean selected;

    public Song(int id, int albumId, String artist, String title, String path, String name, String duration) {
        this.id = id;
        this.albumId = albumId;
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.name = name;
        try {
            this.durationMs = Long.parseLong(duration);
            this.duration = String.valueOf(durationMs / 1000);
        } catch (NumberFormatException e) {
            this.duration = duration;
        }
    }
}
