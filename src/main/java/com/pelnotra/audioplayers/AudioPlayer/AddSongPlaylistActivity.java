/*
 * Lists every audio file in MediaStore, newest first, lets the user tick songs, and saves the
 * ticked ones into a playlist kept by DatabaseHelper. initView reads the playlist name, id and an
 * existing-playlist flag from the intent, picks one or two columns, and starts loader 50.
 * onLoadFinished turns the cursor into the shared songs list that SongAdapter renders. Selection
 * lives in each Song's selected flag, which row clicks toggle and the done button reads back. The
 * done button either appends to the given playlist id or first inserts a new PlayLists row and
 * looks up its id by name before adding songs.
 */
package com.pelnotra.audioplayers.AudioPlayer;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.MaxVideoUtils;

import model.Song;

import database.DatabaseHelper;

import java.util.ArrayList;

public class AddSongPlaylistActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks {

    public ArrayList<Song> songs = new ArrayList<Song>();
    /**
     * Built once in initView from the ic_music drawable; each row passes it to Glide as the
     * thumbnail shown while that row's album art loads.
     */
    public RequestBuilder<Drawable> thumbnailRequest;
    /**
     * Disk caching is off, and Integer.MIN_VALUE in both dimensions is Glide's original-size
     * value, so images are neither resized nor transformed.
     */
    public final RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontTransform();

    public RecyclerView songRecyclerView;
    public SongAdapter songAdapter;
    /**
     * True gives a one-column grid with the list row layout, false a two-column grid with the grid
     * row layout; onCreateViewHolder reads it too, so both follow the same value.
     */
    public boolean listMode = true;
    public TextView emptyView, titleView;
    public ImageView menuButton, doneButton;

    public DatabaseHelper playlistDb;
    /**
     * Set from the intent; when true, songs go straight into playlistId, otherwise a new playlist
     * named after the title is created.
     */
    public boolean existingPlaylist = false;
    /**
     * Defaults to 0 when the intent carries no id, and 0 is also the value the done button treats
     * as "no playlist found".
     */
    public int playlistId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_song_playlist);
        initView();
    }

    private void initView() {
        songRecyclerView = findViewById(R.id.rv_playlist);
        menuButton = findViewById(R.id.iv_menu);
        emptyView = findViewById(R.id.tv_empty_data);
        titleView = findViewById(R.id.tv_title);
        // The title view also holds the new playlist's name, which the done button later reads
        // back from it.
        titleView.setText(getIntent().getStringExtra("playlistName"));
        existingPlaylist = getIntent().getBooleanExtra("existPlaylist", false);
        playlistId = getIntent().getIntExtra("PlayListId", 0);
        thumbnailRequest = Glide.with(this.getApplicationContext())
                .load(R.drawable.ic_music)
                .apply(requestOptions);
        listMode = MainApplication.getViewType(this);
        doneButton = findViewById(R.id.iv_done);
        if (listMode) {
            songRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        } else {
            songRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }

        playlistDb = new DatabaseHelper(this);
        songAdapter = new SongAdapter();
        songRecyclerView.setHasFixedSize(true);
        songRecyclerView.setAdapter(songAdapter);

        // Id 50 ties this request to the only branch onLoadFinished handles; results arrive
        // asynchronously, so the list starts empty.
        LoaderManager.getInstance(this).initLoader(50, null, this);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Song> songArrayList = new ArrayList<>();
                // Walks the full songs list rather than the visible rows, so songs scrolled off
                // screen still count if their flag is set.
                for (int i = 0; i < songs.size(); i++) {
                    if (songs.get(i).selected) {
                        songArrayList.add(songs.get(i));
                    }
                }
                // At least one song must be ticked; with none, only the toast is shown and the
                // screen stays open.
                if (songArrayList.size() >= 1) {
                    if (existingPlaylist) {
                        for (Song song : songArrayList) {
                            playlistDb.addSong(song, playlistId);
                        }
                        finish();
                    } else {
                        // Create the playlist, then look up its id by name
                        String playlistName = titleView.getText().toString();
                        try {
                            ContentValues values = new ContentValues();
                            values.put("playlistname", playlistName);
                            // The count stored is the number of ticked songs, e.g. 3 ticked songs
                            // give playlistaudiocount 3 before any song row is added.
                            values.put("playlistaudiocount", songArrayList.size());
                            try {
                                playlistDb.getWritableDatabase().insert("PlayLists", null, values);
                            } catch (Exception e) {
                                System.out.println("Database Error ==>>> " + e.getMessage());
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            System.out.println("Database Error ==>>> " + e.getMessage());
                            Log.e("XML:", e.toString());
                        }
                        int playLstId;
                        Cursor cursor = null;
                        try {
                            // The insert's returned row id is not kept, so the id is fetched by
                            // name; if several playlists share the name, the first row the query
                            // returns is used.
                            cursor = playlistDb.getWritableDatabase().rawQuery(
                                    "Select * from PlayLists where playlistname = ?", new String[]{playlistName});
                            if (cursor != null && cursor.getCount() >= 1) {
                                cursor.moveToFirst();
                                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                                cursor.close();
                                playLstId = (int) id;
                            } else {
                                if (cursor != null) {
                                    cursor.close();
                                }
                                playLstId = 0;
                            }
                        } catch (Exception e) {
                            System.out.println("Database Error ==>>> " + e.getMessage());
                            if (cursor != null) {
                                cursor.close();
                            }
                            e.printStackTrace();
                            playLstId = 0;
                        }
                        // An id of 0 means the lookup found nothing or threw, in which case no
                        // songs are added but the screen still closes.
                        if (playLstId != 0) {
                            for (int i = 0; i < songArrayList.size(); i++) {
                                playlistDb.addSong(songArrayList.get(i), playLstId);
                            }
                        }
                        finish();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Select Song First!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through the back dispatcher so the default back handling, which closes
                // this activity, applies.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        if (id == 50) {
            // Both branches run the same query. Only id 50 is handled in onLoadFinished.
            return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
        }
        return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks signature hands the data in as Object; the loader comes from
        // onCreateLoader, which returns a CursorLoader on every path.
        Cursor cursor = (Cursor) data;
        if (loader.getId() == 50) {
            // A fresh list replaces the old one; the adapter reads the songs field on each call,
            // so it sees the new list after notifyDataSetChanged, and earlier selections are
            // dropped.
            songs = new ArrayList<Song>();
            try {
                // On an empty cursor moveToFirst fails and the first getLong throws, which the
                // catch absorbs, leaving songs empty so emptyView is shown.
                cursor.moveToFirst();
                do {
                    long audioId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    long album_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                    String duraion = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                    // The ids arrive as long and are narrowed to int for Song; the duration stays
                    // the string MediaStore returns.
                    Song newAudioModel = new Song((int) audioId, (int) album_id, artist, title, path, fileName, duraion);
                    songs.add(newAudioModel);
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            songAdapter.notifyDataSetChanged();
            if (songs.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (listMode) {
                View listView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio, parent, false);
                return new SongAdapter.SongViewHolder(listView);
            } else {
                View gridView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_video_grid, parent, false);
                return new SongAdapter.SongViewHolder(gridView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            SongViewHolder songViewHolder = (SongViewHolder) holder;

            String videoDuration = "";
            try {
                // Duration is a millisecond string; a null or non-numeric value throws
                // NumberFormatException and the duration text stays blank.
                long duration = Long.parseLong(songs.get(position).duration);
                videoDuration = MaxVideoUtils.getAudioDuration(duration);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            songViewHolder.videoCountView.setText(videoDuration.isEmpty() ? "" : videoDuration);
            songViewHolder.folderNameView.setText(songs.get(position).artist);

            // Album art is requested through this content path built from the song's media id;
            // thumbnailRequest fills the view until it arrives.
            String thumbUri = "content://media/external/audio/media/" + songs.get(position).id + "/albumart";
            try {
                Glide.with(getApplicationContext()).load(thumbUri).thumbnail(thumbnailRequest).into(songViewHolder.thumbnailView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            songViewHolder.moreButton.setVisibility(View.GONE);
            // The icon is set from the Song flag on every bind, so recycled views show the state
            // of the song they now hold.
            if (songs.get(position).selected) {
                songViewHolder.selectButton.setImageResource(R.drawable.ic_selected);
            } else {
                songViewHolder.selectButton.setImageResource(R.drawable.ic_unselected);
            }
            songViewHolder.selectButton.setVisibility(View.VISIBLE);

            songViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the flag and swaps the icon in place without notifying the adapter,
                    // since only this row changes.
                    if (songs.get(position).selected) {
                        songs.get(position).selected = false;
                        songViewHolder.selectButton.setImageResource(R.drawable.ic_unselected);
                    } else {
                        songs.get(position).selected = true;
                        songViewHolder.selectButton.setImageResource(R.drawable.ic_selected);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnailView, moreButton, selectButton;
            public TextView folderNameView, videoCountView;

            public SongViewHolder(@NonNull final View itemView) {
                super(itemView);
                thumbnailView = itemView.findViewById(R.id.iv_videothumb);
                folderNameView = itemView.findViewById(R.id.tv_foldername);
                videoCountView = itemView.findViewById(R.id.tv_videocount);
                moreButton = itemView.findViewById(R.id.iv_more);
                selectButton = itemView.findViewById(R.id.iv_select);
                moreButton = itemView.findViewById(R.id.iv_more);

                if (!listMode) {
                    int width = itemView.getResources().getDisplayMetrics().widthPixels;
                    int padding = MainApplication.dpToPx(12);
                }
                videoCountView.setVisibility(View.VISIBLE);
            }


        }

    }


}
