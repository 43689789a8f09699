package gallery;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import model.MediaItem;
import model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery tab. SKELETON with only the members MainActivity uses; the gallery issue fills it.
 */
public class GalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public boolean menuEnabled = false;
    public View selectionLayout;
    public View emptyView;
    public List<VideoItem> displayed = new ArrayList<>();
    public List<VideoItem> all = new ArrayList<>();
    public Selector selector = new Selector();
    public FileSelector fileSelector = new FileSelector();

    public boolean handleBackPressed() {
        return false;
    }

    public void performAction(String action) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public class Selector {
        public GalleryFragment outer = GalleryFragment.this;
        public int folderIndex;
        public boolean searching;
        public List<MediaItem> filtered = new ArrayList<>();
        public Adapter adapter = new Adapter();

        public void deselectAll() {
        }
    }

    public class FileSelector {
        public GalleryFragment outer = GalleryFragment.this;
        public Adapter adapter = new Adapter();

        public void deselectAll() {
        }
    }

    public class Adapter {
        public void notifyChanged() {
        }
    }
}
