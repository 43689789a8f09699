/*
 * Base of the pages: each subclass loads songs from MediaStore, may group them, keeps a filtered
 * list that its adapter holds, and implements refresh, show and selectedSongs. The adapters call
 * back into the page: a tap plays a song or calls open for a group, and a long press flags the
 * item and calls setSelecting, which puts MusicMainActivity into selection mode. performAction
 * takes selectedSongs, goes through a dialog where one is needed, and ends in delete or copy; both
 * do the file work and then call endActions, which leaves selection and reloads. The selecting
 * flag is state shared by both adapters and by RowHolder.
 */
package player;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoDirectoryDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoMultiInfoDialog;
import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.MusicMainActivity;
import com.pelnotra.audioplayers.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import favorites.FavoriteManager;

import model.Song;

/**
 * What the six pages of MusicMainActivity share: the media-store songs in the saved sort order,
 * a list and a nested song list (list or grid by the saved view type), search, selection
 * reported to the activity, and the selection actions.
 */
public abstract class MusicPage extends Fragment {

    /**
     * Sort clauses indexed by MainApplication.getSortOrder. The position of each entry is the
     * saved value it stands for, so reordering the array changes what saved orders mean.
     */
    public static final String[] ORDERS = {"title DESC", "title ASC", "date_added DESC", "date_added ASC", "_size DESC", "_size ASC"};

    /**
     * True while in selection mode. Adapters read it to decide whether a tap toggles selection or
     * plays or opens, and RowHolder reads it to show the check icon.
     */
    public boolean selecting;
    /**
     * Already lower-cased search text; empty means no filter.
     */
    public String query = "";
    public RecyclerView listView, songsListView;
    public TextView emptyView;
    public ImageView addButton;

    /**
     * Songs grouped by album, artist or folder.
     */
    public static class Group {
        /**
         * The album id for album groups, 0 for artist and folder groups.
         */
        public long id;
        public String name;
        public ArrayList<Song> songs = new ArrayList<>();
        /**
         * Set by GroupAdapter taps and long presses; songsOf collects the songs of every group
         * that has it set.
         */
        public boolean selected;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_page, container, false);
        // getViewType true gives a one-column list, false a two-column grid; the outer and nested
        // lists always use the same count.
        int columns = MainApplication.getViewType(getActivity()) ? 1 : 2;
        listView = view.findViewById(R.id.rv_list);
        listView.setLayoutManager(new GridLayoutManager(getActivity(), columns));
        songsListView = view.findViewById(R.id.rv_songs);
        songsListView.setLayoutManager(new GridLayoutManager(getActivity(), columns));
        emptyView = view.findViewById(R.id.tv_empty_data);
        addButton = view.findViewById(R.id.iv_add);
        // Runs after listView is assigned, which is the condition every subclass's refresh checks
        // before loading.
        refresh();
        return view;
    }

    /**
     * Reads the page's items again and shows them.
     */
    public abstract void refresh();

    /**
     * Shows the page's items that match the search text.
     */
    public abstract void show();

    /**
     * The songs the selection actions work on.
     */
    public abstract ArrayList<Song> selectedSongs();

    public void search(String text) {
        // Lower-cased with the default locale, as matches does with names, so both sides compare
        // the same way.
        query = text.toLowerCase(Locale.getDefault());
        show();
    }

    public boolean matches(String name) {
        // Example: the query "rock" matches "Classic Rock". A null name matches only while the
        // query is empty.
        return query.isEmpty() || (name != null && name.toLowerCase(Locale.getDefault()).contains(query));
    }

    public void showEmpty(int count) {
        emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    public ArrayList<Song> loadSongs() {
        ArrayList<Song> songs = new ArrayList<>();
        int order = MainApplication.getSortOrder(getActivity());
        // The whole row is read (null projection). A saved order of 2 sorts by "date_added DESC",
        // while -1 or 6 passes null, leaving the provider's default order.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                order >= 0 && order < ORDERS.length ? ORDERS[order] : null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Builds each Song from id, album id, artist, title, file path, display name and
                // duration, passed in that order.
                songs.add(new Song(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getInt(cursor.getColumnIndex("album_id")),
                        cursor.getString(cursor.getColumnIndex("artist")), cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("_data")), cursor.getString(cursor.getColumnIndex("_display_name")),
                        cursor.getString(cursor.getColumnIndex("duration"))));
            }
            // Closed after all rows are read; a null cursor gives an empty list.
            cursor.close();
        }
        return songs;
    }

    public static final int BY_ALBUM = 0, BY_ARTIST = 1, BY_FOLDER = 2;

    public ArrayList<Group> groupSongs(List<Song> songs, int by) {
        LinkedHashMap<String, Group> groups = new LinkedHashMap<>();
        for (Song song : songs) {
            // Group key: the album id as text, the artist name, or the path of the file's parent
            // directory.
            String key = by == BY_ALBUM ? String.valueOf(song.albumId) : by == BY_ARTIST ? song.artist : new File(song.path).getParent();
            Group group = groups.get(key);
            if (group == null) {
                group = new Group();
                group.id = by == BY_ALBUM ? song.albumId : 0;
                // Example: songs under /a/b/ share the key /a/b and the group is named b.
                group.name = by == BY_FOLDER ? new File(key).getName() : key;
                // LinkedHashMap keeps first-seen order, so groups come out in the sort order of
                // their first songs.
                groups.put(key, group);
            }
            group.songs.add(song);
        }
        if (by == BY_ALBUM) {
            // An album is named after its first song's album title.
            for (Group group : groups.values()) {
                // This runs one more query per album. If no row comes back or its title is null,
                // the name stays the album id text.
                group.name = albumName(group.songs.get(0).id, group.name);
            }
        }
        return new ArrayList<>(groups.values());
    }

    /**
     * Reads only the album column of the single row with that song id.
     */
    private String albumName(int songId, String fallback) {
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"album"},
                "_id = ?", new String[]{String.valueOf(songId)}, null);
        String name = fallback;
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }

    public ArrayList<Song> songsOf(List<Group> groups) {
        ArrayList<Song> songs = new ArrayList<>();
        for (Group group : groups) {
            if (group.selected) {
                songs.addAll(group.songs);
            }
        }
        return songs;
    }

    public ArrayList<Song> selectedOf(List<Song> songs) {
        ArrayList<Song> selected = new ArrayList<>();
        for (Song song : songs) {
            if (song.selected) {
                selected.add(song);
            }
        }
        return selected;
    }

    /**
     * Plays the list from the tapped song and shows it in the activity's player.
     */
    public void play(List<Song> songs, Song song) {
        // Hands the player a copy of the list, so later filtering of the page's list does not
        // change the queue. The now-playing bar gets the same album-art URI the rows use.
        PlayerManager.getInstance().playSongs(new ArrayList<>(songs), song, 1, -1);
        ((MusicMainActivity) getActivity()).updateNowPlaying("content://media/external/audio/media/" + song.id + "/albumart", song.title, song.artist);
    }

    public void setSelecting(boolean on, boolean showMoveButton) {
        // Kept on the page as well as in the activity, so adapters and RowHolder can read it on
        // the next bind.
        selecting = on;
        ((MusicMainActivity) getActivity()).setSelectionMode(on, showMoveButton);
    }

    public void performAction(String action) {
        final ArrayList<Song> songs = selectedSongs();
        // With nothing flagged, only a toast appears and no dialog opens.
        if (songs.isEmpty()) {
            Toast.makeText(getActivity(), "Please Select Song First!", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle args = new Bundle();
        switch (action) {
            case "menu_delete":
                // Files are deleted only from the dialog's confirm callback. The songs captured
                // are the selection as it was when the menu was chosen.
                MaxVideoDeleteDialog deleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                    @Override
                    public void ondelete(View view, Dialog dialog) {
                        dialog.dismiss();
                        delete(songs);
                    }

                    @Override
                    public void onCancle(View view, Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                args.putInt("type", 2);
                deleteDialog.setArguments(args);
                deleteDialog.show(getFragmentManager(), "");
                break;
            case "menu_copy":
            case "menu_move":
                MaxVideoDirectoryDialog directoryDialog = new MaxVideoDirectoryDialog(new MaxVideoDirectoryDialog.OnDirectoryInterface() {
                    @Override
                    public void onSelect(Dialog dialog, String directory, int type) {
                        dialog.dismiss();
                        // Move or copy depends on the type the dialog hands back; it was seeded
                        // from the action just below.
                        copy(songs, directory, type == 1);
                    }
                });
                args.putInt("type", action.equals("menu_move") ? 1 : 0);
                directoryDialog.setArguments(args);
                directoryDialog.show(getFragmentManager(), "");
                break;
            case "menu_share":
                ArrayList<Uri> uris = new ArrayList<>();
                for (Song song : songs) {
                    // Each file is wrapped in a content URI from the app's FileProvider authority,
                    // and the read-grant flag lets the chosen app open the files.
                    uris.add(FileProvider.getUriForFile(getActivity(), "com.pelnotra.audioplayers.fileProvider", new File(song.path)));
                }
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share with"));
                break;
            case "menu_info":
                // A single song gets the one-file info dialog; several songs get the multi-file
                // dialog with their paths.
                if (songs.size() == 1) {
                    new MaxVideoInfoDialog(songs.get(0).path).show(getFragmentManager(), "");
                } else {
                    ArrayList<String> paths = new ArrayList<>();
                    for (Song song : songs) {
                        paths.add(song.path);
                    }
                    MaxVideoMultiInfoDialog.of(paths, 2).show(getFragmentManager(), "");
                }
                // An action string not listed here does nothing.
                break;
        }
    }

    /**
     * Deletes the files, their media-store rows and favourites, then leaves selection.
     */
    public void delete(List<Song> songs) {
        FavoriteManager favoriteManager = new FavoriteManager(getActivity());
        for (Song song : songs) {
            // For each song, the file, its media-store row (matched on _data, the file path) and
            // its favourite entry are removed in turn.
            new File(song.path).delete();
            getActivity().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{song.path});
            favoriteManager.removeFavorite(song.path);
        }
        endActions();
    }

    /**
     * Copies (or moves) the files into the folder and has the media store scan them.
     */
    public void copy(List<Song> songs, String directory, boolean move) {
        ArrayList<String> paths = new ArrayList<>();
        for (Song song : songs) {
            File source = new File(song.path);
            // The target keeps the source's file name; FileOutputStream truncates any file already
            // there with that name.
            File target = new File(directory, source.getName());
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at end of file, ending the loop; data moves in 8 KiB chunks.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy skips the song: it is not scanned and, when moving, its source is
                // not deleted.
                continue;
            }
            // Only files that were copied are passed to the scanner.
            paths.add(target.getPath());
            if (move) {
                source.delete();
                getActivity().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{song.path});
                // When moving, the old path is scanned too, so the media store learns the file is
                // gone.
                paths.add(source.getPath());
            }
        }
        // The scan runs without a callback, and endActions follows at once.
        MediaScannerConnection.scanFile(getActivity(), paths.toArray(new String[0]), null, null);
        endActions();
    }

    /**
     * Leaves selection mode only if it was on, passing false for the move button, and then reloads
     * the page.
     */
    public void endActions() {
        if (selecting) {
            setSelecting(false, false);
        }
        refresh();
    }

    /**
     * A row of songs; a tap plays (or, while selecting, selects), a long press starts selecting.
     */
    public class SongAdapter extends RecyclerView.Adapter<RowHolder> {

        public List<Song> songs;
        /**
         * When false, taps always play and long presses are left unhandled.
         */
        public boolean selectable = true;
        /**
         * Passed to the activity when a long press on this adapter starts selection.
         */
        public boolean showMoveButton = true;

        public SongAdapter(List<Song> songs) {
            this.songs = songs;
        }

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            final Song song = songs.get(position);
            holder.nameView.setText(song.title);
            holder.detailView.setText(song.artist);
            // Album art is loaded by content URI from the song id, with the music icon shown while
            // it loads or when there is none.
            Glide.with(holder.itemView).load("content://media/external/audio/media/" + song.id + "/albumart")
                    .placeholder(R.drawable.ic_music).into(holder.thumbView);
            holder.bindSelection(song.selected);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While selecting, a tap toggles the song's flag and redraws the list;
                    // otherwise it plays the adapter's list starting at this song.
                    if (selecting && selectable) {
                        song.selected = !song.selected;
                        notifyDataSetChanged();
                    } else {
                        play(songs, song);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!selectable) {
                        return false;
                    }
                    // Starts selection with this song already chosen. The full redraw lets every
                    // row show its check icon, since bindSelection reads selecting.
                    song.selected = true;
                    setSelecting(true, showMoveButton);
                    notifyDataSetChanged();
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        /**
         * Clears flags only on the songs this adapter holds, which for the pages is the filtered
         * list.
         */
        public void clearSelection() {
            for (Song song : songs) {
                song.selected = false;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A row of albums, artists, folders or playlists; a tap opens it (or, while selecting,
     * selects), a long press starts selecting.
     */
    public class GroupAdapter extends RecyclerView.Adapter<RowHolder> {

        public List<Group> groups;
        public boolean selectable = true;

        public GroupAdapter(List<Group> groups) {
            this.groups = groups;
        }

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, final int position) {
            final Group group = groups.get(position);
            holder.nameView.setText(group.name);
            // Example: a group of 12 songs shows "12 Songs".
            holder.detailView.setText(group.songs.size() + " Songs");
            holder.thumbView.setImageResource(R.drawable.ic_music);
            holder.bindSelection(group.selected);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selecting && selectable) {
                        group.selected = !group.selected;
                        notifyDataSetChanged();
                    } else {
                        // open shows nothing unless the page overrides it.
                        open(group);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!selectable) {
                        return false;
                    }
                    group.selected = true;
                    // Group rows always ask the activity to show the move button.
                    setSelecting(true, true);
                    notifyDataSetChanged();
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        public void clearSelection() {
            for (Group group : groups) {
                group.selected = false;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Shows the group's songs in the nested list.
     */
    public void open(Group group) {
    }

    public class RowHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView, selectView;
        public TextView nameView, detailView;

        public RowHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_videothumb);
            selectView = itemView.findViewById(R.id.iv_select);
            nameView = itemView.findViewById(R.id.tv_foldername);
            detailView = itemView.findViewById(R.id.tv_videocount);
            // The shared row layout's more button is hidden, and the detail line is always shown.
            itemView.findViewById(R.id.iv_more).setVisibility(View.GONE);
            detailView.setVisibility(View.VISIBLE);
        }

        public void bindSelection(boolean selected) {
            // Reads the page's flag at bind time, so a change of mode shows only after the adapter
            // is notified.
            selectView.setVisibility(selecting ? View.VISIBLE : View.GONE);
            selectView.setImageResource(selected ? R.drawable.ic_selected : R.drawable.ic_unselected);
        }
    }
}
