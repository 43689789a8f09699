/*
 * Groups the media store's audio files by folder and lets the user pick a folder, pick a song, and
 * save the part of it between two markers as a new MP3. Loader 1 feeds onLoadFinished, which
 * rebuilds allFolders and displayedFolders; the two adapters draw those lists and
 * fileSelector.filtered. Which of the three layouts is visible decides what showEmpty,
 * selectedSongs and handleBackPressed do. Marker callbacks turn pixels into milliseconds through
 * track(), move clamps the result, placeMarkers redraws both markers and the range, and save
 * passes that range to Mp3FrameCutter.
 */
package cutter;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoMultiInfoDialog;
import com.pelnotra.audioplayers.MainActivity;
import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.Mp3Cutter.MarkerView;
import com.pelnotra.audioplayers.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import model.FolderItem;
import model.Song;

/**
 * The MP3 cutter tab: the folders that hold songs (loader 1, in MainApplication's sort order), the
 * songs of an opened folder, and the cutter for a tapped song. The cutter's start and end markers
 * mark the part that is saved, whole MPEG frames, as a new MP3 in <external>/Mp3Cutter, where My
 * Creation lists it. A long press starts a selection that MainActivity's bar acts on through
 * performAction; back leaves the cutter, the selection, then the folder.
 */
public class MP3CutterFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, MarkerView.MarkerListener {

    public ViewGroup folderLayout;
    public ViewGroup fileLayout;
    ViewGroup cutterLayout;
    View emptyView;
    /**
     * Every folder from the last load, in sort order. Each load replaces it with a new list.
     */
    public List<FolderItem> allFolders = new ArrayList<>();
    /**
     * What the folder adapter draws. It is refilled in place with clear and addAll, from
     * allFolders, so the adapter keeps reading the same list object.
     */
    public List<FolderItem> displayedFolders = new ArrayList<>();
    /**
     * Place of the open folder in allFolders. selectedSongs and FileSelector.deselectAll look it
     * up in displayedFolders, which only works because openFolder makes the two lists equal.
     */
    public int folderIndex;
    public FolderSelector folderSelector = new FolderSelector();
    public FileSelector fileSelector = new FileSelector();
    /**
     * Last selection state sent to MainActivity. notifyChanged compares against it so
     * setSelectionMode is called only on a change, and while it is true a tap toggles a row
     * instead of opening it.
     */
    boolean selecting;
    Song cutSong;
    /**
     * Length of cutSong, which move uses as the upper bound for startMs and endMs.
     */
    long durationMs;
    long startMs;
    long endMs;
    MarkerView startMarker;
    MarkerView endMarker;
    View wave;
    View range;
    TextView titleText;
    TextView startText;
    TextView endText;
    /**
     * Finger position and marker time when a drag began. Each move is measured from these, not
     * from the previous move, so rounding errors do not add up over a drag.
     */
    float touchX;
    long touchMs;

    /** The folder list and its selection. */
    public class FolderSelector {
        public final MP3CutterFragment outer = MP3CutterFragment.this;
        public final Adapter adapter = new Adapter(true);

        /**
         * Clears every shown folder; notifyChanged then finds no selected songs and turns
         * selection mode off.
         */
        public void deselectAll() {
            for (FolderItem folder : outer.displayedFolders) {
                folder.selected = false;
            }
            adapter.notifyChanged();
        }
    }

    /**
     * The songs of the open folder. filtered is what the list shows: all of the folder's songs,
     * or those that MainActivity's search matched while searching.
     */
    public class FileSelector {
        public final MP3CutterFragment outer = MP3CutterFragment.this;
        public final Adapter adapter = new Adapter(false);
        public boolean searching;
        public List<Song> filtered = new ArrayList<>();

        /**
         * Clears every song of the open folder, including those a search has hidden, to match
         * selectedSongs, which reads the whole folder rather than filtered.
         */
        public void deselectAll() {
            for (Song song : outer.displayedFolders.get(outer.folderIndex).items) {
                song.selected = false;
            }
            adapter.notifyChanged();
        }
    }

    /**
     * Rows of folders (name, song count) or of songs (title, length), with the selection mark. A
     * tap opens the folder or the cutter, or toggles the row while something is selected; a long
     * press toggles it.
     */
    public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * True for the folder list; chooses both the rows drawn and what a tap opens.
         */
        final boolean folders;

        Adapter(boolean folders) {
            this.folders = folders;
        }

        /**
         * Redraws the rows and turns MainActivity's selection bar on while a row is selected.
         */
        public void notifyChanged() {
            notifyDataSetChanged();
            showEmpty();
            // selectedSongs looks at whichever list is visible, not at this adapter's rows, so
            // both adapters agree on the selection state. getActivity is null while the fragment
            // is detached, and then selecting is left unchanged.
            boolean selected = !selectedSongs().isEmpty();
            if (selected != selecting && getActivity() != null) {
                selecting = selected;
                ((MainActivity) getActivity()).setSelectionMode(selecting, false);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty subclass; the row's views are
            // looked up by id on every bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            View view = holder.itemView;
            TextView name = view.findViewById(R.id.tv_foldername);
            TextView count = view.findViewById(R.id.tv_videocount);
            ImageView select = view.findViewById(R.id.iv_select);
            view.findViewById(R.id.iv_more).setVisibility(View.GONE);
            count.setVisibility(View.VISIBLE);
            boolean selected;
            if (folders) {
                FolderItem folder = displayedFolders.get(position);
                name.setText(new File(folder.path).getName());
                // A folder with 3 songs reads "3 Songs"; a folder exists only once a song has been
                // added to it, so the count is at least 1.
                count.setText(folder.items.size() + " Songs");
                selected = folder.selected;
            } else {
                Song song = fileSelector.filtered.get(position);
                name.setText(song.title);
                count.setText(time(song.durationMs));
                selected = song.selected;
            }
            select.setVisibility(selected ? View.VISIBLE : View.GONE);
            // The listeners capture the position at bind time; notifyDataSetChanged rebinds every
            // row after each change, so the captured positions stay current.
            view.setOnClickListener(v -> {
                if (selecting) {
                    toggle(position);
                } else if (folders) {
                    openFolder(displayedFolders.get(position));
                } else {
                    openCutter(fileSelector.filtered.get(position));
                }
            });
            view.setOnLongClickListener(v -> {
                toggle(position);
                return true;
            });
        }

        void toggle(int position) {
            if (folders) {
                displayedFolders.get(position).selected = !displayedFolders.get(position).selected;
            } else {
                // filtered holds the same Song objects as the folder's items, because addAll
                // copies references, so the flag set here is what selectedSongs reads.
                fileSelector.filtered.get(position).selected = !fileSelector.filtered.get(position).selected;
            }
            notifyChanged();
        }

        @Override
        public int getItemCount() {
            return folders ? displayedFolders.size() : fileSelector.filtered.size();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mp3_cutter, container, false);
        folderLayout = view.findViewById(R.id.ll_cutter_folders);
        fileLayout = view.findViewById(R.id.ll_cutter_songs);
        cutterLayout = view.findViewById(R.id.ll_cutter_editor);
        emptyView = view.findViewById(R.id.tv_cutter_empty);
        wave = view.findViewById(R.id.fl_cutter_wave);
        range = view.findViewById(R.id.v_cutter_range);
        titleText = view.findViewById(R.id.tv_cutter_title);
        startText = view.findViewById(R.id.tv_cutter_start);
        endText = view.findViewById(R.id.tv_cutter_end);
        startMarker = view.findViewById(R.id.mv_cutter_start);
        endMarker = view.findViewById(R.id.mv_cutter_end);
        startMarker.setListener(this);
        endMarker.setListener(this);
        // List type shows one row a line, grid type two a line.
        int span = MainApplication.getViewType(getActivity()) ? 1 : 2;
        RecyclerView folderList = view.findViewById(R.id.rv_cutter_folders);
        folderList.setLayoutManager(new GridLayoutManager(getActivity(), span));
        folderList.setAdapter(folderSelector.adapter);
        RecyclerView songList = view.findViewById(R.id.rv_cutter_songs);
        songList.setLayoutManager(new GridLayoutManager(getActivity(), span));
        songList.setAdapter(fileSelector.adapter);
        // The markers are placed once the track has its width, and again when it changes.
        // placeMarkers lays the range out again, so an unchanged width must not call it.
        wave.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (r - l != or - ol) {
                placeMarkers();
            }
        });
        view.findViewById(R.id.btn_cutter_save).setOnClickListener(v -> save());
        // The same id 1 is restarted after a delete. initLoader reuses a loader that already
        // exists when the view is created again.
        LoaderManager.getInstance(this).initLoader(1, null, this);
        return view;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection returns every column; onLoadFinished reads the ones it needs by name.
        return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MainApplication.getSortOrderBy(getActivity(), null));
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Songs are grouped by their folder, in the order the sort gives; files that are gone
        // are left out. An open folder (its songs or the cutter) stays open if it still has songs.
        String openPath = folderLayout.getVisibility() != View.VISIBLE && folderIndex < allFolders.size() ? allFolders.get(folderIndex).path : null;
        // LinkedHashMap keeps folders in first-seen order, so folders follow the sort position of
        // their first song.
        Map<String, FolderItem> folders = new LinkedHashMap<>();
        while (cursor != null && cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            // Media store rows whose file no longer exists are skipped, so a folder is created
            // only for a file that exists.
            if (path == null || !new File(path).exists()) {
                continue;
            }
            String parent = new File(path).getParent();
            FolderItem folder = folders.get(parent);
            if (folder == null) {
                folder = new FolderItem(parent);
                folders.put(parent, folder);
            }
            folder.items.add(new Song((int) cursor.getLong(cursor.getColumnIndex("_id")), (int) cursor.getLong(cursor.getColumnIndex("album_id")), cursor.getString(cursor.getColumnIndex("artist")), cursor.getString(cursor.getColumnIndex("title")), path, cursor.getString(cursor.getColumnIndex("_display_name")), cursor.getString(cursor.getColumnIndex("duration"))));
        }
        // The open folder is found again by path, not by index, because indexes can shift after a
        // reload.
        allFolders = new ArrayList<>(folders.values());
        displayedFolders.clear();
        displayedFolders.addAll(allFolders);
        FolderItem open = openPath == null ? null : folders.get(openPath);
        if (open != null) {
            // openFolder switches layouts only from the folder list, so if the cutter was showing
            // it stays open while the song list behind it is refreshed.
            openFolder(open);
        } else if (openPath != null) {
            // The open folder has no songs left, so the view falls back to the folder list.
            cutterLayout.setVisibility(View.GONE);
            fileLayout.setVisibility(View.GONE);
            folderLayout.setVisibility(View.VISIBLE);
        }
        // Also refreshes the empty view and the selection bar.
        folderSelector.adapter.notifyChanged();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    /**
     * Shows the songs of a folder, from the folder list. The folder list is shown whole again, so
     * that folderIndex is the folder's place in both displayedFolders and allFolders, which
     * MainActivity reads.
     */
    void openFolder(FolderItem folder) {
        // Resets any folder search, so that folderIndex is valid in displayedFolders too.
        displayedFolders.clear();
        displayedFolders.addAll(allFolders);
        folderIndex = allFolders.indexOf(folder);
        // Opening a folder ends a search, and the list again shows all of the folder's songs.
        fileSelector.searching = false;
        fileSelector.filtered.clear();
        fileSelector.filtered.addAll(folder.items);
        // Called from the folder list, this switches to the songs; called on a reload while the
        // songs or the cutter are showing, it only refreshes the list.
        if (folderLayout.getVisibility() == View.VISIBLE) {
            folderLayout.setVisibility(View.GONE);
            fileLayout.setVisibility(View.VISIBLE);
        }
        fileSelector.adapter.notifyChanged();
    }

    void showEmpty() {
        // emptyView is null until onCreateView has run. While the cutter is showing, neither list
        // is visible, so the empty view is hidden.
        if (emptyView != null) {
            boolean empty = fileLayout.getVisibility() == View.VISIBLE ? fileSelector.filtered.isEmpty() : folderLayout.getVisibility() == View.VISIBLE && displayedFolders.isEmpty();
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns true when the press was handled here, and false from the folder list with nothing
     * selected, leaving the press to MainActivity. Each press undoes one step, in this order:
     * close the cutter, clear the song selection, clear the folder selection, close the folder.
     */
    public boolean handleBackPressed() {
        if (cutterLayout.getVisibility() == View.VISIBLE) {
            cutterLayout.setVisibility(View.GONE);
            fileLayout.setVisibility(View.VISIBLE);
        } else if (selecting && fileLayout.getVisibility() == View.VISIBLE) {
            fileSelector.deselectAll();
        } else if (selecting) {
            folderSelector.deselectAll();
        } else if (fileLayout.getVisibility() == View.VISIBLE) {
            fileLayout.setVisibility(View.GONE);
            folderLayout.setVisibility(View.VISIBLE);
            folderSelector.adapter.notifyChanged();
        } else {
            return false;
        }
        return true;
    }

    /**
     * The selected songs: those of the open folder, or all songs of the selected folders.
     */
    ArrayList<Song> selectedSongs() {
        ArrayList<Song> songs = new ArrayList<>();
        if (fileLayout.getVisibility() == View.VISIBLE) {
            for (Song song : displayedFolders.get(folderIndex).items) {
                if (song.selected) {
                    songs.add(song);
                }
            }
        } else {
            for (FolderItem folder : displayedFolders) {
                if (folder.selected) {
                    songs.addAll(folder.items);
                }
            }
        }
        return songs;
    }

    /**
     * Runs a command of MainActivity's selection bar on the selected songs: "menu_delete" (after
     * the confirm dialog), "menu_share" and "menu_info". Copy and cut are not offered here
     * (setSelectionMode(true, false)).
     */
    public void performAction(String action) {
        // paths and uris are built in step: the file paths for deleting and info, and media store
        // content URIs for sharing. With nothing selected no action runs.
        final ArrayList<String> paths = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();
        for (Song song : selectedSongs()) {
            paths.add(song.path);
            uris.add(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id));
        }
        if (paths.isEmpty()) {
            return;
        }
        switch (action) {
            case "menu_delete":
                MaxVideoDeleteDialog deleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                    @Override
                    public void ondelete(View view, Dialog dialog) {
                        for (String path : paths) {
                            new File(path).delete();
                        }
                        // Scanning the deleted paths lets the media store drop their rows; the
                        // reload then rebuilds the lists without them.
                        MediaScannerConnection.scanFile(getActivity(), paths.toArray(new String[0]), null, null);
                        dialog.dismiss();
                        LoaderManager.getInstance(MP3CutterFragment.this).restartLoader(1, null, MP3CutterFragment.this);
                    }

                    @Override
                    public void onCancle(View view, Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                Bundle deleteArgs = new Bundle();
                deleteArgs.putInt("type", 2);
                deleteDialog.setArguments(deleteArgs);
                deleteDialog.setCancelable(false);
                deleteDialog.show(getFragmentManager(), "");
                break;
            case "menu_share":
                Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
                share.setType("audio/*");
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                startActivity(Intent.createChooser(share, "Share with"));
                break;
            case "menu_info":
                // One song opens the single-file info dialog; several open the combined one.
                if (paths.size() == 1) {
                    new MaxVideoInfoDialog(paths.get(0)).show(getFragmentManager(), "");
                } else {
                    MaxVideoMultiInfoDialog.of(paths, 2).show(getFragmentManager(), "");
                }
                break;
        }
    }

    /** Opens the cutter on a song, with the markers at its start and its end. */
    void openCutter(Song song) {
        cutSong = song;
        durationMs = song.durationMs;
        startMs = 0;
        endMs = durationMs;
        titleText.setText(song.title);
        fileLayout.setVisibility(View.GONE);
        cutterLayout.setVisibility(View.VISIBLE);
        placeMarkers();
    }

    /** Pixels the markers can move over; a marker at x stands for x * durationMs / track(). */
    int track() {
        // Example: a 1000 px track with 40 px markers gives 960, so x = 480 stands for half the
        // song. The result is at least 1, so it is never a divisor of zero.
        return Math.max(1, wave.getWidth() - startMarker.getWidth());
    }

    void placeMarkers() {
        // Example: durationMs 200000, startMs 50000 and track 960 give startX 240. With durationMs
        // 0 both markers sit at 0.
        float startX = durationMs > 0 ? (float) startMs * track() / durationMs : 0;
        float endX = durationMs > 0 ? (float) endMs * track() / durationMs : 0;
        startMarker.setTranslationX(startX);
        endMarker.setTranslationX(endX);
        // The range starts at the centre of the left-hand marker and spans the gap between the
        // markers. Math.min and Math.abs keep it drawn even when the end marker is left of the
        // start marker.
        range.setTranslationX(Math.min(startX, endX) + startMarker.getWidth() / 2f);
        range.getLayoutParams().width = (int) Math.abs(endX - startX);
        range.requestLayout();
        startText.setText(time(startMs));
        endText.setText(time(endMs));
    }

    void move(MarkerView marker, long ms) {
        // Clamps to [0, durationMs]. Which field is set depends on which marker object is passed,
        // not on position, so the end can be moved before the start.
        ms = Math.max(0, Math.min(durationMs, ms));
        if (marker == startMarker) {
            startMs = ms;
        } else {
            endMs = ms;
        }
        placeMarkers();
    }

    long markerMs(MarkerView marker) {
        return marker == startMarker ? startMs : endMs;
    }

    @Override
    public void onTrackingStarted(MarkerView marker, float x) {
        touchX = x;
        touchMs = markerMs(marker);
    }

    @Override
    public void onTrackingMove(MarkerView marker, float x) {
        // Example: a 96 px drag on a 960 px track of a 200000 ms song adds 20000 ms to the time
        // the marker had when the drag began.
        move(marker, touchMs + (long) ((x - touchX) * durationMs / track()));
    }

    @Override
    public void onKeyLeft(MarkerView marker, int step) {
        // Integer arithmetic: step 1 on a 960 px track of a 200000 ms song moves 208 ms. A song
        // shorter than the track gives 0 ms per step.
        move(marker, markerMs(marker) - step * durationMs / track());
    }

    @Override
    public void onKeyRight(MarkerView marker, int step) {
        move(marker, markerMs(marker) + step * durationMs / track());
    }

    @Override
    public void onTrackingStopped(MarkerView marker) {
    }

    @Override
    public void onCenterPressed(MarkerView marker) {
    }

    @Override
    public void onFocusGained(MarkerView marker) {
    }

    @Override
    public void onKeyReleased() {
    }

    @Override
    public void onRedraw() {
    }

    /**
     * Writes the part between the markers as <name>_<time>.mp3 in <external>/Mp3Cutter and has
     * the media store scan it. An end marker at or before the start marker is refused.
     */
    void save() {
        // Also covers equal markers, which would select no frames.
        if (endMs <= startMs) {
            Toast.makeText(getActivity(), "The end must come after the start", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "Mp3Cutter");
        dir.mkdirs();
        // Falls back to the file name from the path when the song has no display name.
        String name = cutSong.name != null ? cutSong.name : new File(cutSong.path).getName();
        // The regex removes only the last extension, and the time in milliseconds keeps repeated
        // cuts apart: "track.mp3" becomes "track_<millis>.mp3".
        File out = new File(dir, name.replaceFirst("\\.[^.]*$", "") + "_" + System.currentTimeMillis() + ".mp3");
        try {
            // cut returns the number of frames written; zero means the file holds no audio, so it
            // is removed.
            if (Mp3FrameCutter.cut(new File(cutSong.path), out, startMs, endMs) == 0) {
                out.delete();
                Toast.makeText(getActivity(), "No MP3 frames in this part", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (IOException e) {
            // cut may already have created the output file, so it is removed on failure too.
            out.delete();
            Toast.makeText(getActivity(), "Could not cut the song: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Scanning with the MPEG audio type adds the new file to the media store.
        MediaScannerConnection.scanFile(getActivity(), new String[]{out.getAbsolutePath()}, new String[]{"audio/mpeg"}, null);
        Toast.makeText(getActivity(), "Saved to " + out.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        cutterLayout.setVisibility(View.GONE);
        fileLayout.setVisibility(View.VISIBLE);
    }

    static String time(long ms) {
        // Minutes, seconds and tenths; minutes are not wrapped into hours. Examples: 754300 ms
        // gives "12:34.3", and 3725000 ms gives "62:05.0".
        return String.format(Locale.US, "%02d:%02d.%d", ms / 60000, ms / 1000 % 60, ms / 100 % 10);
    }
}
