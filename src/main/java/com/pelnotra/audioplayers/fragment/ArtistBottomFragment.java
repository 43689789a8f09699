/*
 * Shows the device's artists in a three-column grid fed by a cursor loader over the media store.
 * Tapping an artist fetches that artist's songs and swaps the grid for a one-column song list.
 * Both lists sit in the same layout: visibility decides which one shows, and onBackpressCall flips
 * back. The song adapter reads the songList field, which the load callback replaces before
 * notifying. Tapping a song informs the hosting MainMusicTabActivity, then either pauses that song
 * if it is playing or hands the whole list to the shared media controller, starting from it.
 */
package com.pelnotra.audioplayers.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnotra.audioplayers.Activity.MaxVideoSearchMusicActivity;
import com.pelnotra.audioplayers.Adapter.MaxVideoCursorRecyclerViewAdapter;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoPhoneMediaControl;
import com.pelnotra.audioplayers.MainMusicTabActivity;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.GoogleAds;
import com.pelnotra.audioplayers.Utils.MaxVideoUtils;

import java.util.ArrayList;

/**
 * The Artists tab: the device's artists in a grid; tapping one swaps the grid for that artist's
 * songs, and back returns to the grid (the album tab's pattern, AlbumAudioBottomFragment).
 */
public class ArtistBottomFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * rv_music_albums holds the artist grid and rv_music the song list; only one is visible at a
     * time.
     */
    RecyclerView rv_music_albums, rv_music;
    TextView tv_empty_data;
    ArtistAdapter mAdapter;
    AudioListAdapter audioListAdapter;
    /**
     * Starts empty so the song adapter can be counted before any artist is chosen; each load
     * replaces it rather than filling it.
     */
    ArrayList<MaxVideoSongDetail> songList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.album_layout, container, false);
        tv_empty_data = rootView.findViewById(R.id.tv_empty_data);
        rv_music_albums = rootView.findViewById(R.id.rv_music_albums);
        rv_music = rootView.findViewById(R.id.rv_music);
        GoogleAds.bannerAdLoadGoogle(getActivity(), rootView.findViewById(R.id.ll_banner));
        rootView.findViewById(R.id.ll_search_view).setOnClickListener(view -> startActivity(new Intent(getActivity(), MaxVideoSearchMusicActivity.class)));

        mAdapter = new ArtistAdapter();
        rv_music_albums.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv_music_albums.setAdapter(mAdapter);
        audioListAdapter = new AudioListAdapter();
        rv_music.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        rv_music.setAdapter(audioListAdapter);
        // Id 7 is local to this fragment's LoaderManager; onCreateLoader ignores the id.
        LoaderManager.getInstance(this).initLoader(7, null, this);
        return rootView;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Queries id, name and track count for every artist, sorted by name; these are the columns
        // ArtistAdapter reads by name.
        return new CursorLoader(getActivity(), MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_TRACKS},
                null, null, MediaStore.Audio.Artists.ARTIST + " ASC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        mAdapter.changeCursor(data);
        // The empty text shows when the cursor is null or has no rows.
        tv_empty_data.setVisibility(data == null || data.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Detaches the grid from the loader's cursor once the loader resets.
        mAdapter.changeCursor(null);
    }

    private void loadArtistSongs(long artistId) {
        // Registers the result handler before starting the load. The handler replaces songList,
        // refreshes the list, hides the grid and shows the songs, with the empty text when the
        // artist has none.
        MaxVideoPhoneMediaControl.setPhonemediacontrolinterface(phoneMediaList -> {
            songList = phoneMediaList;
            audioListAdapter.notifyDataSetChanged();
            rv_music_albums.setVisibility(View.GONE);
            rv_music.setVisibility(View.VISIBLE);
            tv_empty_data.setVisibility(songList.size() == 0 ? View.VISIBLE : View.GONE);
        });
        // artistId selects the artist under the Artis load mode; the last argument is passed
        // empty.
        MaxVideoPhoneMediaControl.getInstance().loadMusicList(getActivity(), artistId, MaxVideoPhoneMediaControl.SonLoadFor.Artis, "");
    }

    /**
     * As AlbumAudioBottomFragment: songs showing go back to the grid; true unless the views are missing.
     */
    public boolean onBackpressCall() {
        try {
            // A hidden grid means songs are showing. The empty text is recomputed for the grid
            // because it may still reflect the song list.
            if (rv_music_albums.getVisibility() != View.VISIBLE) {
                rv_music.setVisibility(View.GONE);
                rv_music_albums.setVisibility(View.VISIBLE);
                tv_empty_data.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
            // Returns true even when the grid was already showing, so the caller cannot tell a
            // switch from a no-op.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    class ArtistAdapter extends MaxVideoCursorRecyclerViewAdapter<ArtistAdapter.Holder> {
        ArtistAdapter() {
            // Starts without a cursor; onLoadFinished supplies it.
            super(getActivity(), null);
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.max_hd_adepter_audio_albums_list, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, Cursor cursor) {
            String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST));
            int tracks = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS));
            // A null name and the media store's unknown marker both show the app's unknown-artist
            // text.
            holder.name.setText(artist == null || MediaStore.UNKNOWN_STRING.equals(artist) ? getString(R.string.unknown_artist_name) : artist);
            holder.count.setText(tracks + " Songs");
            // The id is read during the bind, so the click loads this row's artist even after the
            // cursor has moved on.
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID));
            holder.itemView.setOnClickListener(v -> loadArtistSongs(id));
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView name, count;

            Holder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.inflate_allsong_textsongname);
                count = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
            }
        }
    }

    class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_song_adapter_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            MaxVideoSongDetail mDetail = songList.get(position);
            String durationtext = "";
            try {
                // The duration is stored as text. If it does not parse as a long, e.g. "abc",
                // durationtext stays empty and the row shows the artist alone, without the
                // separator.
                durationtext = MaxVideoUtils.getAudioDuration(Long.parseLong(mDetail.getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.duration.setText((durationtext.isEmpty() ? "" : durationtext + " | ") + mDetail.getArtist());
            holder.name.setText(mDetail.getTitle());
            // Album art is requested by the song's id under the media store's album-art path; the
            // default art stands in while it loads.
            String imgsrc = "content://media/external/audio/media/" + mDetail.getId() + "/albumart";
            Glide.with(holder.itemView).load(imgsrc).placeholder(R.drawable.ic_max_hd_bg_default_album_art).into(holder.icon);
            holder.itemView.setOnClickListener(view -> {
                ((MainMusicTabActivity) getActivity()).onMusicSelect(imgsrc, mDetail.getTitle(), mDetail.getArtist(), mDetail.getId());
                // A tap on the song that is playing and not paused pauses it. Any other tap,
                // including one on the paused current song, starts the list from this song.
                if (MaxVideoMediaController.getInstance().isPlayingAudio(mDetail) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                    MaxVideoMediaController.getInstance().pauseAudio(mDetail);
                } else {
                    MaxVideoMediaController.getInstance().setPlaylist(songList, mDetail, 1, -1);
                }
            });
        }

        @Override
        public int getItemCount() {
            return songList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView name, duration;
            ImageView icon;

            Holder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.inflate_allsong_textsongname);
                duration = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                icon = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                // Rows in this list show no more button.
                itemView.findViewById(R.id.img_moreicon).setVisibility(View.GONE);
            }
        }
    }
}
