package models;

/**
 * One video of a media-store folder: its path, its duration in ms and whether it is selected.
 */
public class VideoItem {
    public String path;
    public long duration;
    public boolean selected = false;
}
