package model;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of the video list, with the videos it holds.
 */
public class VideoItem {

    public String path;
    public List<MediaItem> items = new ArrayList<>();
    public boolean selected;

    public VideoItem(String path) {
        this.path = path;
    }
}
