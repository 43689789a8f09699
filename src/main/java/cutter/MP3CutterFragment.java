package cutter;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import model.FolderItem;
import model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The MP3 cutter tab. SKELETON with only the members MainActivity uses; the cutter issue fills it.
 */
public class MP3CutterFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public ViewGroup fileLayout;
    public ViewGroup folderLayout;
    public List<FolderItem> displayedFolders = new ArrayList<>();
    public List<FolderItem> allFolders = new ArrayList<>();
    public int folderIndex;
    public FileSelector fileSelector = new FileSelector();
    public FolderSelector folderSelector = new FolderSelector();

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

    public class FileSelector {
        public MP3CutterFragment outer = MP3CutterFragment.this;
        public boolean searching;
        public List<Song> filtered = new ArrayList<>();
        public Adapter adapter = new Adapter();

        public void deselectAll() {
        }
    }

    public class FolderSelector {
        public MP3CutterFragment outer = MP3CutterFragment.this;
        public Adapter adapter = new Adapter();

        public void deselectAll() {
        }
    }

    public class Adapter {
        public void notifyChanged() {
        }
    }
}
