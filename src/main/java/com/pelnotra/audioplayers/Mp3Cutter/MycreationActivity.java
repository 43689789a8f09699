/*
 * Lists the audio files saved directly in the Mp3Cutter folder on external storage and lets the
 * user play, share, delete, inspect them or set them as the ringtone. onCreate wires a one-column
 * grid RecyclerView to SongAdapter and starts loader 52, which queries all MediaStore audio in the
 * user's chosen sort order. onLoadFinished filters those rows down to that folder into songs,
 * which the adapter, its popup listeners and the delete listener all read by position. Deleting
 * restarts the same loader, so the list and the empty-state text are always rebuilt from
 * MediaStore.
 */
package com.pelnotra.audioplayers.Mp3Cutter;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.MainActivity;
import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.AppUpdate.RecyclerViewMargin;

import model.Song;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import player.PlayerManager;

/**
 * Implements the raw LoaderCallbacks type, so onLoadFinished receives an Object and casts it to
 * Cursor.
 */
public class MycreationActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks {
    public SongAdapter adapter;
    /**
     * Read from the "backboolean" intent extra; decides whether back returns normally or restarts
     * MainActivity.
     */
    public boolean fromBackButton = false;
    public String folderPath = "";
    public ImageView menuButton;
    public RecyclerView recyclerView;
    /**
     * Replaced with a new list on every load; the adapter reads this field on each call, so it
     * sees the new list after notifyDataSetChanged.
     */
    public ArrayList<Song> songs = new ArrayList<>();
    public TextView emptyView;

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        public void onClick(View v) {
            MycreationActivity.this.onBackPressed();
        }
    }

    /**
     * Holds no copy of the data: item count, titles and paths all come from the activity's songs
     * field at the time of each call.
     */
    public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Outer activity, used by the popup menu listeners
        public final MycreationActivity activity = MycreationActivity.this;

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public ImageView moreButton;
            public TextView folderName;
            public ImageView selectIcon;
            public ImageView thumbnail;
            public TextView videoCount;

            public SongViewHolder(View view) {
                super(view);
                this.thumbnail = view.findViewById(R.id.iv_videothumb);
                this.folderName = view.findViewById(R.id.tv_foldername);
                this.videoCount = view.findViewById(R.id.tv_videocount);
                this.selectIcon = view.findViewById(R.id.iv_select);
                this.moreButton = view.findViewById(R.id.iv_more);
                this.videoCount.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            SongViewHolder holder = (SongViewHolder) viewHolder;
            holder.videoCount.setVisibility(View.VISIBLE);
            holder.folderName.setText(MycreationActivity.this.songs.get(position).title);
            // Size is whole kilobytes by integer division; 2,621,440 bytes gives 2560 KB, 2.5 MB
            // and "2.50 MB", while 512,000 bytes gives 500 KB, shown as "500.00 KB".
            int filesize = Integer.parseInt(String.valueOf(Integer.parseInt(String.valueOf(new File(MycreationActivity.this.songs.get(position).path).length() / 1024L))));
            double filesizeMB = filesize / 1024.0d;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // The test is strictly greater than 1, so exactly 1024 KB is still shown in KB; a
            // missing file has length 0 and shows "0.00 KB".
            holder.videoCount.setText(filesizeMB > 1.0d ? decimalFormat.format(filesizeMB) + " MB" : decimalFormat.format(filesize) + " KB");
            // Tapping the song that is current and not stopped toggles play and pause; any other
            // song starts playback of the whole list from that song.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Song song = MycreationActivity.this.songs.get(position);
                    if (song == null) {
                        return;
                    }
                    if (PlayerManager.getInstance().isCurrentSong(song) && !PlayerManager.getInstance().isStopped) {
                        PlayerManager.getInstance().togglePlayPause(song);
                    } else {
                        PlayerManager.getInstance().playSongs(MycreationActivity.this.songs, song, 1, -1);
                    }
                }
            });
            // Each row gets its own listener holding the position it was bound at, which the menu
            // actions use to index songs.
            holder.moreButton.setOnClickListener(new PopupMenuClickListener(this, holder, position));
        }

        public void setAsRingtone(Song song, Activity activity) {
            // The Uri is built from the MediaStore id, not from the file path. From API 23 on,
            // the caller first checks for write-settings permission.
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + song.id));
            Toast.makeText(MycreationActivity.this, "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public int getItemCount() {
            return MycreationActivity.this.songs.size();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mycreation);
        this.fromBackButton = getIntent().getBooleanExtra("backboolean", false);
        this.recyclerView = findViewById(R.id.recycleview_folder);
        this.emptyView = findViewById(R.id.tv_empty_data);
        this.menuButton = findViewById(R.id.iv_menu);
        this.adapter = new SongAdapter();
        // Compared exactly against each file's parent directory in onLoadFinished, so files in
        // subfolders are not listed.
        this.folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Mp3Cutter";
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        this.recyclerView.addItemDecoration(new RecyclerViewMargin(12));
        this.recyclerView.setAdapter(this.adapter);
        this.menuButton.setOnClickListener(new BackClickListener());
        // Id 52 must match the checks in onCreateLoader and onLoadFinished and the restartLoader
        // call in DeleteDialogListener.
        getLoaderManager().initLoader(52, null, this);
    }

    /**
     * When not opened with backboolean, back starts MainActivity and finishes every activity in
     * this task.
     */
    public void onBackPressed() {
        if (this.fromBackButton) {
            getOnBackPressedDispatcher().onBackPressed();
            return;
        }
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finishAffinity();
        finish();
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loader 52 is handled; other ids get no loader.
        if (id != 52) {
            return null;
        }
        // Sort codes 0 to 5 pick title, date_added or _size, each descending then ascending; any
        // other code leaves MediaStore's default order. A null projection returns every column.
        switch (MainApplication.getSortOrder(this)) {
            case 0:
                return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title DESC");
            case 1:
                return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title ASC");
            case 2:
                return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added DESC");
            case 3:
                return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added ASC");
            case 4:
                return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "_size DESC");
            case 5:
                return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "_size ASC");
            default:
                return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        }
    }

    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        if (loader.getId() == 52) {
            this.songs = new ArrayList<>();
            try {
                // On an empty cursor the first read throws inside the inner try and moveToNext
                // then ends the loop, leaving songs empty; a null cursor is caught by the outer
                // try.
                cursor.moveToFirst();
                do {
                    // Per-row try so a bad row, such as a null path or a path without a parent,
                    // skips only that row.
                    try {
                        String path = cursor.getString(cursor.getColumnIndex("_data"));
                        File file = new File(path);
                        // Only files saved directly in the cutter's output folder
                        if (this.folderPath.contentEquals(file.getParentFile().getAbsolutePath()) && file.exists()) {
                            // Rows whose file no longer exists are also skipped, since MediaStore
                            // can still list them; the long ids are narrowed to int.
                            this.songs.add(new Song((int) cursor.getLong(cursor.getColumnIndex("_id")), (int) cursor.getLong(cursor.getColumnIndex("album_id")), cursor.getString(cursor.getColumnIndex("artist")), cursor.getString(cursor.getColumnIndex("title")), path, cursor.getString(cursor.getColumnIndex("_display_name")), cursor.getString(cursor.getColumnIndex("duration"))));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called after the list is fully rebuilt; the empty-state text is shown only when no
            // file matched.
            this.adapter.notifyDataSetChanged();
            if (this.songs.size() == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.emptyView.setVisibility(View.GONE);
            }
        }
    }

    public void onLoaderReset(Loader loader) {
    }
}
