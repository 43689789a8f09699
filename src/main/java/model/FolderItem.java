package model;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of audio files in the MP3 cutter's list, with its songs.
 */
public class FolderItem {

    public String path;
    public List<Song> items = new ArrayList<>();
    public boolean selected;

    public FolderItem(String path) {
        this.path = path;
    }
}
