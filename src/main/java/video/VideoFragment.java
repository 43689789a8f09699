/*
 * Builds folder objects from the media store cursor, grouping videos by parent directory, and
 * keeps them in allFiles, with displayed as the possibly filtered copy that both adapters index
 * into. Opening a folder copies its items into allItems, so a search can shrink the folder's list
 * and closing the folder restores it. Selection is a flag on each item or folder. Every change
 * goes through Adapter.notifyChanged, which keeps menuEnabled and MainActivity's selection mode in
 * step. Deleting restarts loader 1, which rebuilds everything and reopens the same folder by path
 * when it still exists.
 */
package video;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoMultiInfoDialog;
import com.pelnotra.audioplayers.MainActivity;
import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.videoplayer.view.ZoomablePlayerScreenActivity2;

import model.MediaItem;
import model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The video tab: the video folders of the media store (loader 1, in MainApplication's sort
 * order), a folder's videos in selectionLayout, long-press selection reported to MainActivity,
 * and a tap that plays the video. MainActivity's search box filters displayed (folders, from
 * allFiles) or the open folder's items (from allItems).
 */
public class VideoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * True while any row is selected; it turns a tap from open or play into a toggle.
     */
    public boolean menuEnabled = false;
    /**
     * Its visibility is the open-folder state that isFolderOpen reads.
     */
    public View selectionLayout;
    public View emptyView;
    public RecyclerView folderList;
    public RecyclerView videoList;
    /**
     * What both adapters draw; a search replaces its content.
     */
    public List<VideoItem> displayed = new ArrayList<>();
    /**
     * The unfiltered folders from the last load.
     */
    public List<VideoItem> allFiles = new ArrayList<>();
    /**
     * Full item list of the open folder, copied on open and put back on close.
     */
    public List<MediaItem> allItems = new ArrayList<>();
    /**
     * Index into displayed of the open folder; only meaningful while a folder is open.
     */
    public int folderIndex = 0;
    /** List rows (true) or grid cells, from MainApplication's view type. */
    public boolean listType = true;
    /**
     * Each holder owns one Adapter: the videos of the open folder, or the folder list.
     */
    public Selector selector = new Selector();
    public FileSelector fileSelector = new FileSelector();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        folderList = view.findViewById(R.id.rv_folders);
        videoList = view.findViewById(R.id.rv_videos);
        selectionLayout = view.findViewById(R.id.ll_videos);
        emptyView = view.findViewById(R.id.tv_empty);
        // The layout is fixed when the view is created: both lists become linear, or 3-column
        // grids, and rows use the matching layout.
        listType = MainApplication.getViewType(getActivity());
        folderList.setLayoutManager(listType ? new LinearLayoutManager(getContext()) : new GridLayoutManager(getContext(), 3));
        videoList.setLayoutManager(listType ? new LinearLayoutManager(getContext()) : new GridLayoutManager(getContext(), 3));
        folderList.setAdapter(fileSelector.adapter);
        videoList.setAdapter(selector.adapter);
        // The same id 1 is restarted after a delete, which reruns the query and onLoadFinished.
        LoaderManager.getInstance(this).initLoader(1, null, this);
        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The columns are read by index in onLoadFinished: 0 the id, 1 the file path, 2 the
        // display name.
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME},
                null, null, MainApplication.getSortOrderBy(getActivity(), MediaStore.Video.Media.TITLE + " DESC"));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Videos are grouped by their folder, folders in the order their first video comes.
        String openFolder = isFolderOpen() ? displayed.get(folderIndex).path : null;
        // The open folder's path, read above before displayed is replaced, lets a reload find the
        // folder again even if its index changed.
        Map<String, VideoItem> folders = new LinkedHashMap<>();
        while (cursor != null && cursor.moveToNext()) {
            String path = cursor.getString(1);
            // Videos in one directory share one folder, e.g. /a/b/x.mp4 and /a/b/y.mp4 make folder
            // /a/b with 2 items; LinkedHashMap keeps first-seen order.
            String parent = new File(path).getParent();
            VideoItem folder = folders.get(parent);
            if (folder == null) {
                folder = new VideoItem(parent);
                folders.put(parent, folder);
            }
            folder.items.add(new MediaItem(cursor.getLong(0), path, cursor.getString(2)));
        }
        allFiles = new ArrayList<>(folders.values());
        // displayed starts unfiltered, so a reload drops any search filter.
        displayed = new ArrayList<>(allFiles);
        folderIndex = 0;
        // Finds the old folder by path, e.g. open at index 3 with one earlier folder gone, it
        // stops at 2.
        while (openFolder != null && folderIndex < displayed.size() && !displayed.get(folderIndex).path.equals(openFolder)) {
            folderIndex++;
        }
        // An index below the size means the path was found.
        if (openFolder != null && folderIndex < displayed.size()) {
            openFolder(folderIndex);
        } else {
            // The open folder, if any, is gone (its last video deleted): back to the folder list.
            selectionLayout.setVisibility(View.GONE);
            closeFolder();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * False before onCreateView, when selectionLayout is still null.
     */
    public boolean isFolderOpen() {
        return selectionLayout != null && selectionLayout.getVisibility() == View.VISIBLE;
    }

    public void openFolder(int index) {
        folderIndex = index;
        // A separate copy, so filtering the folder's own list leaves the full set here.
        allItems = new ArrayList<>(displayed.get(index).items);
        folderList.setVisibility(View.GONE);
        selectionLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(allItems.isEmpty() ? View.VISIBLE : View.GONE);
        // notifyChanged also syncs selection mode with the new contents.
        selector.adapter.notifyChanged();
    }

    public void closeFolder() {
        if (isFolderOpen()) {
            // A search may have filtered the folder's items: put them all back.
            displayed.get(folderIndex).items.clear();
            displayed.get(folderIndex).items.addAll(allItems);
        }
        selectionLayout.setVisibility(View.GONE);
        folderList.setVisibility(View.VISIBLE);
        // The empty view here means no folders at all.
        emptyView.setVisibility(displayed.isEmpty() ? View.VISIBLE : View.GONE);
        fileSelector.adapter.notifyChanged();
    }

    /**
     * Back first clears a selection, then leaves the open folder; false when there is nothing to
     * go back from.
     */
    public boolean handleBackPressed() {
        // deselectAll leads to notifyChanged, which sees no selection and turns menuEnabled and
        // MainActivity's selection mode off.
        if (menuEnabled) {
            if (isFolderOpen()) {
                selector.deselectAll();
            } else {
                fileSelector.deselectAll();
            }
            return true;
        }
        if (isFolderOpen()) {
            closeFolder();
            return true;
        }
        return false;
    }

    /**
     * The selected videos: those of the open folder, or all videos of the selected folders.
     */
    public ArrayList<MediaItem> selectedItems() {
        ArrayList<MediaItem> items = new ArrayList<>();
        // Inside a folder only flagged videos count; in the folder list each flagged folder
        // contributes every item it currently holds.
        if (isFolderOpen()) {
            for (MediaItem item : displayed.get(folderIndex).items) {
                if (item.selected) {
                    items.add(item);
                }
            }
        } else {
            for (VideoItem folder : displayed) {
                if (folder.selected) {
                    items.addAll(folder.items);
                }
            }
        }
        return items;
    }

    public void performAction(String action) {
        final ArrayList<MediaItem> items = selectedItems();
        // With nothing selected no dialog or chooser opens.
        if (items.isEmpty()) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaItem item : items) {
            paths.add(item.path);
            // Content URIs built from media store ids, used for sharing.
            uris.add(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.id));
        }
        if (action.equals("menu_delete")) {
            MaxVideoDeleteDialog deleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                @Override
                public void ondelete(View view, Dialog dialog) {
                    // Each selected video is removed from disk, then its media store row.
                    for (MediaItem item : items) {
                        new File(item.path).delete();
                        getActivity().getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.id), null, null);
                    }
                    dialog.dismiss();
                    // Selection mode is cleared directly; the restarted loader then rebuilds the
                    // lists, closing the folder if it lost every video.
                    menuEnabled = false;
                    ((MainActivity) getActivity()).setSelectionMode(false, false);
                    LoaderManager.getInstance(VideoFragment.this).restartLoader(1, null, VideoFragment.this);
                }

                @Override
                public void onCancle(View view, Dialog dialog) {
                    dialog.dismiss();
                }
            });
            Bundle args = new Bundle();
            args.putInt("type", 0);
            deleteDialog.setArguments(args);
            deleteDialog.show(getFragmentManager(), "");
        } else if (action.equals("menu_info")) {
            // One path opens the single-file info dialog; more open the multi-file one.
            if (paths.size() == 1) {
                new MaxVideoInfoDialog(paths.get(0)).show(getFragmentManager(), "");
            } else {
                MaxVideoMultiInfoDialog.of(paths, 1).show(getFragmentManager(), "");
            }
        } else if (action.equals("menu_share")) {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("video/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            startActivity(Intent.createChooser(intent, "Share with"));
        }
    }

    /**
     * The list sent is the open folder's current, possibly filtered, items, and the tapped row's
     * position indexes that same list.
     */
    public void play(int position) {
        ArrayList<String> list = new ArrayList<>();
        for (MediaItem item : displayed.get(folderIndex).items) {
            list.add(item.path);
        }
        startActivity(new Intent(getActivity(), ZoomablePlayerScreenActivity2.class)
                .putExtra("path", list.get(position)).putExtra("list", list));
    }

    /**
     * Selection of the open folder's videos.
     */
    public class Selector {
        public VideoFragment outer = VideoFragment.this;
        public Adapter adapter = new Adapter(true);

        /**
         * Clears only the open folder's current items.
         */
        public void deselectAll() {
            for (MediaItem item : displayed.get(folderIndex).items) {
                item.selected = false;
            }
            adapter.notifyChanged();
        }
    }

    /**
     * Selection of the folder list.
     */
    public class FileSelector {
        public VideoFragment outer = VideoFragment.this;
        public Adapter adapter = new Adapter(false);

        public void deselectAll() {
            for (VideoItem folder : displayed) {
                folder.selected = false;
            }
            adapter.notifyChanged();
        }
    }

    /**
     * Rows of the folder list (videos false) or of the open folder (videos true). A tap opens or
     * plays, or toggles the row while something is selected; a long press toggles it.
     */
    public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final boolean videos;

        public Adapter(boolean videos) {
            this.videos = videos;
        }

        /**
         * Redraws the rows and turns MainActivity's selection bar on while a row is selected.
         */
        public void notifyChanged() {
            // Redraws first, then asks selectedItems, whose answer depends on whether a folder is
            // open.
            notifyDataSetChanged();
            boolean selecting = !selectedItems().isEmpty();
            // MainActivity is called only on a change, and only while the fragment is attached.
            if (selecting != menuEnabled && getActivity() != null) {
                menuEnabled = selecting;
                ((MainActivity) getActivity()).setSelectionMode(selecting, false);
            }
        }

        @Override
        public int getItemCount() {
            if (!videos) {
                return displayed.size();
            }
            // Returns 0 when folderIndex is beyond displayed, e.g. after a reload with fewer
            // folders.
            return folderIndex < displayed.size() ? displayed.get(folderIndex).items.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(listType ? R.layout.item_video : R.layout.item_video_grid, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            View view = holder.itemView;
            TextView name = view.findViewById(R.id.tv_name);
            TextView count = view.findViewById(R.id.tv_count);
            boolean selected;
            String thumbnail;
            if (videos) {
                MediaItem item = displayed.get(folderIndex).items.get(position);
                name.setText(item.name);
                // The size label reads the file length from disk on each bind.
                count.setText(android.text.format.Formatter.formatFileSize(view.getContext(), new File(item.path).length()));
                selected = item.selected;
                thumbnail = item.path;
            } else {
                VideoItem folder = displayed.get(position);
                name.setText(new File(folder.path).getName());
                count.setText(folder.items.size() + " Videos");
                selected = folder.selected;
                // A folder's thumbnail is its first video; folders built by the loader hold at
                // least one.
                thumbnail = folder.items.get(0).path;
            }
            Glide.with(view.getContext()).load(thumbnail).into((ImageView) view.findViewById(R.id.iv_thumb));
            view.findViewById(R.id.iv_check).setVisibility(selected ? View.VISIBLE : View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once selection mode is on, a tap selects rather than opening or playing.
                    if (menuEnabled) {
                        toggle(position);
                    } else if (videos) {
                        play(position);
                    } else {
                        openFolder(position);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    toggle(position);
                    return true;
                }
            });
        }

        /**
         * The first toggle turns selection mode on through notifyChanged, so later taps toggle
         * too; clearing the last selected row turns it off.
         */
        public void toggle(int position) {
            if (videos) {
                MediaItem item = displayed.get(folderIndex).items.get(position);
                item.selected = !item.selected;
            } else {
                VideoItem folder = displayed.get(position);
                folder.selected = !folder.selected;
            }
            notifyChanged();
        }
    }
}
