package model;

/**
 * One media file: its media-store id, path and display name.
 */
public class MediaItem {

    public long id;
    public String path;
    public String name;
    public boolean selected;

    public MediaItem(long id, String path, String name) {
        this.id = id;
        this.path = path;
        this.name = name;
    }
}
