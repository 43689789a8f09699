package player;

/**
 * Reloads the album page after the sort order changed.
 */
public class AlbumListRefresher implements Runnable {

    public AlbumFragment fragment;

    public AlbumListRefresher(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refresh();
    }
}
