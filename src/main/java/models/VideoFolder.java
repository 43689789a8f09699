package models;

import java.util.ArrayList;

/**
 * A media-store folder and its videos; a null entry in videos is a native ad row.
 */
public class VideoFolder {
    public String path;
    public ArrayList<VideoItem> videos = new ArrayList<>();
    public int videoCount;
    public boolean selected = false;

    public void updateVideoCount() {
        videoCount = 0;
        for (VideoItem video : videos) {
            if (video != null) {
                videoCount++;
            }
        }
    }
}
