/*
 * Shows the device's music albums in one horizontally scrolling row and, on request, the songs of
 * one album in a second row. A CursorLoader over MediaStore audio (loader id 6) starts the work:
 * when it finishes, an album query is sent to the album adapter's AsyncQueryHandler, and that
 * query's result replaces the adapter's cursor. Both queries take their sort column from
 * MainApplication.getSortOrder. Tapping an album's play icon loads its songs through
 * MaxVideoPhoneMediaControl into songList, which AudioListAdapter shows; its play, ringtone,
 * share, info and delete actions all read songList by position. Tapping the album row itself opens
 * the details activity instead.
 */
package com.pelnotra.audioplayers.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pelnotra.audioplayers.Activity.AlbumAndArtisDetailsActivity;
import com.pelnotra.audioplayers.Adapter.MaxVideoCursorRecyclerViewAdapter;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoPhoneMediaControl;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.MainMusicTabActivity;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.MaxVideoCircleImageView;
import com.pelnotra.audioplayers.Utils.MaxVideoUtils;

import java.io.File;
import java.util.ArrayList;

public class HorizontalAlbumAudioFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The album cursor last handed to the adapter. changeCursor compares against it to skip a
     * cursor it already holds, and sets it back to null when the cursor is dropped.
     */
    private Cursor mAlbumCursor;

    private AlbumRecyclerAdapterMaxVideo mAdapter;

    TextView tv_empty_data;
    RecyclerView rv_music_albums;
    RecyclerView rv_music;
    AudioListAdapter audioListAdapter;

    /**
     * Glide options shared by the placeholder request: no disk cache, original size and no
     * transformation.
     */
    final RequestOptions options = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(Target.SIZE_ORIGINAL).dontTransform();
    /**
     * Built in onCreateView from the default album-art drawable. Both adapters pass it to
     * thumbnail(), so the default art is shown while the real art loads.
     */
    RequestBuilder<Drawable> thumbRequest;


    /**
     * Songs of the album chosen last, shared by AudioListAdapter (count and rows) and the per-row
     * actions. loadAlbumSongs replaces the whole reference, and delete removes single entries from
     * it. It is empty until an album's play icon is tapped.
     */
    ArrayList<MaxVideoSongDetail> songList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Both lists use a GridLayoutManager with span 1 in HORIZONTAL orientation, so each is one
        // row that scrolls sideways.
        View rootView = inflater.inflate(R.layout.max_hd_fragment_audio_albums, container, false);
        this.tv_empty_data = rootView.findViewById(R.id.tv_empty_data);
        this.rv_music_albums = rootView.findViewById(R.id.rv_music_albums);
        rv_music = rootView.findViewById(R.id.rv_music);
        this.thumbRequest = Glide.with(getActivity()).load(R.drawable.ic_max_hd_bg_default_album_art_horizontal).apply(this.options);
        // The album adapter starts with no cursor and is filled only when the album query started
        // from onLoadFinished returns.
        this.mAdapter = new AlbumRecyclerAdapterMaxVideo(getActivity(), null);
        this.rv_music_albums.setHasFixedSize(true);
        this.rv_music_albums.setLayoutManager(new GridLayoutManager(getActivity(), 1, RecyclerView.HORIZONTAL, false));
        this.rv_music_albums.setAdapter(this.mAdapter);
        this.audioListAdapter = new AudioListAdapter();
        this.rv_music.setHasFixedSize(true);
        this.rv_music.setLayoutManager(new GridLayoutManager(getActivity(), 1, RecyclerView.HORIZONTAL, false));
        this.rv_music.setAdapter(this.audioListAdapter);
        // Loader id 6 is the only id this fragment handles. onCreateLoader and onLoadFinished
        // ignore any other id, and notifichangeDataset restarts the same id.
        getLoaderManager().initLoader(6, null, this);
        return rootView;
    }

    /**
     * Builds the audio query for id 6, limited to rows with is_music = 1. The sort column follows
     * the saved sort order: 0/1 title, 2/3 date_added, 4/5 _size, with even values descending and
     * odd ascending. Any other value leaves the order to the provider. Example: order 3 gives
     * "date_added ASC". Any id other than 6 returns null.
     */
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id != 6) {
            return null;
        }
        switch (MainApplication.getSortOrder(getActivity())) {
            case 0:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "title DESC");
            case 1:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "title ASC");
            case 2:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "date_added DESC");
            case 3:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "date_added ASC");
            case 4:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "_size DESC");
            case 5:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "_size ASC");
            default:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, null);
        }
    }

    /**
     * The audio cursor passed in is not read here. Its arrival only starts the album query, whose
     * sort follows the same order value: 0/1 album, 2/3 minyear, 4/5 numsongs, else album_key.
     * Example: order 4 gives "numsongs DESC". The projection puts _id first, which
     * onBindViewHolder relies on when it reads column 0.
     */
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 6) {
            Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{"_id", "artist", "album", "album_art"};
            switch (MainApplication.getSortOrder(getActivity())) {
                case 0:
                    mAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "album DESC");
                    return;
                case 1:
                    mAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "album ASC");
                    return;
                case 2:
                    mAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "minyear DESC");
                    return;
                case 3:
                    mAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "minyear ASC");
                    return;
                case 4:
                    mAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "numsongs DESC");
                    return;
                case 5:
                    mAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "numsongs ASC");
                    return;
                default:
                    mAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "album_key");
                    return;
            }
        }
    }

    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The album cursor goes with the view; a new view queries again.
        mAdapter.changeCursor(null);
    }


    /**
     * Returns true in both branches. If the album row is already visible nothing changes;
     * otherwise the song row is hidden and the album row shown again. It returns false only if an
     * exception is thrown, for example when the views are not yet created.
     */
    public boolean onBackpressCall() {
        try {
            if (rv_music_albums.getVisibility() == View.VISIBLE) {
                return true;
            }
            rv_music.setVisibility(View.GONE);
            rv_music_albums.setVisibility(View.VISIBLE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Cursor-backed adapter for the album row. Its cursor comes from its own QueryHandler and not
     * from the LoaderManager, so changeCursor is the single place where the cursor and the column
     * indices change.
     */
    public class AlbumRecyclerAdapterMaxVideo extends MaxVideoCursorRecyclerViewAdapter<AlbumRecyclerAdapterMaxVideo.ViewHolder> {
        /**
         * Column positions of "album" and "artist" in the current cursor. They stay 0 until a
         * non-null cursor with those columns arrives.
         */
        private int mAlbumIdx;
        private int mArtistIdx;
        private int mIdx;
        private AsyncQueryHandler mQueryHandler;
        private final String mUnknownAlbum;
        private final String mUnknownArtist;
        private final Resources mResources;

        public void onItemCount(int count) {
        }

        /**
         * The constructor is called with a null cursor, so getColumnIndices does nothing here and
         * the indices keep their default of 0.
         */
        protected AlbumRecyclerAdapterMaxVideo(Context context, Cursor cursor) {
            super(context, cursor);
            this.mQueryHandler = new QueryHandler(context.getContentResolver());
            this.mUnknownAlbum = context.getString(R.string.unknown_album_name);
            this.mUnknownArtist = context.getString(R.string.unknown_artist_name);
            this.mResources = context.getResources();
            getColumnIndices(cursor);
        }

        public AsyncQueryHandler getQueryHandler() {
            return this.mQueryHandler;
        }

        /**
         * AsyncQueryHandler runs the query off the main thread and calls onQueryComplete on the
         * thread that created it. That is the thread of onCreateView, so the cursor swap happens
         * on the UI thread.
         */
        private class QueryHandler extends AsyncQueryHandler {
            QueryHandler(ContentResolver res) {
                super(res);
            }

            /**
             * The token and cookie are not checked. Every completed query goes through
             * changeCursor, which may close the cursor if the activity is gone.
             */
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                if (HorizontalAlbumAudioFragment.this.mAdapter != null) {
                    HorizontalAlbumAudioFragment.this.mAdapter.changeCursor(cursor);
                    if (HorizontalAlbumAudioFragment.this.mAlbumCursor == null) {
                    }
                }
            }
        }

        /**
         * If the activity is finishing, or this fragment has left it, an incoming cursor is closed
         * and treated as null. A cursor identical to the current one is ignored. Column indices
         * are refreshed before the base swap so that rows bound afterwards read the new cursor's
         * layout.
         */
        public void changeCursor(Cursor cursor) {
            if ((HorizontalAlbumAudioFragment.this.getActivity() == null || HorizontalAlbumAudioFragment.this.getActivity().isFinishing()) && cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (cursor != HorizontalAlbumAudioFragment.this.mAlbumCursor) {
                HorizontalAlbumAudioFragment.this.mAlbumCursor = cursor;
                getColumnIndices(cursor);
                super.changeCursor(cursor);
            }
        }

        /**
         * Reads the two column indices with getColumnIndexOrThrow. A null cursor leaves the old
         * indices. A cursor missing either column prints the exception and keeps the previous
         * values, so an index set before the failure stays updated.
         */
        private void getColumnIndices(Cursor cursor) {
            if (cursor != null) {
                try {
                    this.mAlbumIdx = cursor.getColumnIndexOrThrow("album");
                    this.mArtistIdx = cursor.getColumnIndexOrThrow("artist");
                } catch (IllegalArgumentException exception) {
                    exception.printStackTrace();
                }
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
            boolean unknownArtist;
            String name = cursor.getString(this.mAlbumIdx);
            String displayname = name;
            boolean unknown = name == null || name.equals("<unknown>") || name.equalsIgnoreCase("unknown");
            if (unknown) {
                displayname = this.mUnknownAlbum;
            }
            holder.albumName.setText(displayname);
            name = cursor.getString(this.mArtistIdx);
            displayname = name;
            unknown = name == null || name.equals("<unknown>") || name.equalsIgnoreCase("unknown");
            if (unknown) {
                unknownArtist = true;
            } else {
                unknownArtist = false;
            }
            if (unknownArtist) {
                displayname = this.mUnknownArtist;
            }
            holder.artistName.setText(displayname);
            String path = "content://media/external/audio/albumart/" + cursor.getLong(0);
            try {
                // Any exception from Glide, such as one thrown when the fragment has no activity,
                // is printed so that binding carries on without art.
                Glide.with(HorizontalAlbumAudioFragment.this.getActivity()).load(path).thumbnail(HorizontalAlbumAudioFragment.this.thumbRequest).into(holder.icon);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        public AlbumRecyclerAdapterMaxVideo.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlbumRecyclerAdapterMaxVideo.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album_main_adapter_layout, parent, false));
        }

        /**
         * Passes the adapter position to the base adapter's getItemId. Both click handlers use the
         * result as the album id.
         */
        private long getAlbumID(int pos) {
            return getItemId(pos);
        }

        protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView albumName;
            TextView artistName;
            ImageView icon;
            ImageView iv_play_song;

            public ViewHolder(View itemView) {
                super(itemView);
                this.albumName = itemView.findViewById(R.id.inflate_allsong_textsongname);
                this.artistName = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                this.icon = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                this.iv_play_song = itemView.findViewById(R.id.iv_play_song);
                // CENTER_CROP fills the square with album art of any aspect ratio.
                this.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // The id is read at click time from the holder's current position, so
                            // the intent refers to the row as it is now.
                            long id = AlbumRecyclerAdapterMaxVideo.this.getAlbumID(ViewHolder.this.getPosition());
                            Intent intent = new Intent(HorizontalAlbumAudioFragment.this.getActivity(), AlbumAndArtisDetailsActivity.class);
                            intent.putExtra("id", id);
                            // tagfor carries the ordinal of SonLoadFor.Album as a long. The
                            // details activity receives it together with the album id.
                            intent.putExtra("tagfor", (long) MaxVideoPhoneMediaControl.SonLoadFor.Album.ordinal());
                            // The names are read back from the row's TextViews. An unknown album
                            // or artist is therefore sent as the localized placeholder text and
                            // not as the raw MediaStore value.
                            intent.putExtra("albumname", ((TextView) v.findViewById(R.id.inflate_allsong_textsongname)).getText().toString().trim());
                            intent.putExtra("title_one", ((TextView) v.findViewById(R.id.inflate_allsong_textsongArtisName_duration)).getText().toString().trim());
                            intent.putExtra("title_sec", "");
                            HorizontalAlbumAudioFragment.this.getActivity().startActivity(intent);
                            // Passing 0 and 0 turns off the transition animation to the details
                            // screen.
                            HorizontalAlbumAudioFragment.this.getActivity().overridePendingTransition(0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Tag", e.getMessage());
                        }
                    }
                });
                this.iv_play_song.setOnClickListener(this);
            }

            /**
             * Only the play icon is wired to this handler. It loads the album's songs without
             * leaving the screen, and a failure is logged and otherwise ignored.
             */
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_play_song:
                        try {
                            HorizontalAlbumAudioFragment.this.loadAlbumSongs(AlbumRecyclerAdapterMaxVideo.this.getAlbumID(getPosition()));
                            return;
                        } catch (Exception e) {
                            System.out.println("Exception albumIDs ========>>>>" + e.getMessage());
                            Log.e("Tag", "Exception albumIDs ========>>>>" + e.getMessage());
                            return;
                        }
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Adapter for the song row. It reads songList directly on each call, so after songList is
     * replaced or shortened it must be told with notifyDataSetChanged.
     */
    public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public  RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.max_hd_adepter_audio_list, parent, false);
            return new AudioListAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            MyViewHolder mainHolder = (MyViewHolder) holder;

            String duration = "";

            try {
             // If getDuration is null or not numeric, Long.parseLong throws NumberFormatException
             // and duration stays empty.
             duration =   MaxVideoUtils.getAudioDuration(Long.parseLong(songList.get(position).getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // With a duration the text reads "<duration> | <artist>". With an empty duration only
            // the artist is shown.
            mainHolder.tvduration.setText((!duration.isEmpty() ? (duration + " | ") : "") + songList.get(position).getArtist());


            mainHolder.tvsongname.setText(songList.get(position).getTitle());

            // This URI is built from the song id, not the album id, and the same string is passed
            // to onMusicSelect when the row is tapped.
            String path = "content://media/external/audio/media/" + songList.get(position).getId() + "/albumart";
            try {
                Glide.with(HorizontalAlbumAudioFragment.this.getActivity())
                        .load(path).thumbnail(HorizontalAlbumAudioFragment.this.thumbRequest).into(mainHolder.maxVideoCircleImageView);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // The lambda keeps the position from this bind. The activity is told which song was
            // selected, then playback toggles: if this song is playing and not paused it is
            // paused; otherwise the whole songList is set as the playlist starting at this song.
            mainHolder.itemView.setOnClickListener(view -> {


                ((MainMusicTabActivity) getActivity()).onMusicSelect(path, songList.get(position).getTitle(), songList.get(position).getArtist(), songList.get(position).getId());

                MaxVideoSongDetail mtd = songList.get(position);

                if (mtd != null) {
                    if (MaxVideoMediaController.getInstance().isPlayingAudio(mtd) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                        MaxVideoMediaController.getInstance().pauseAudio(mtd);
                        System.out.println("If   pauseAudio ===> ");
                    } else {
                        MaxVideoMediaController.getInstance().setPlaylist(songList, mtd, 1, -1);
                        System.out.println("Else   setPlaylist ===> ");
                    }
                }

            });

            // Each bind sets a new popup listener; the menu is built only when the icon is tapped.
            mainHolder.img_moreicon.setOnClickListener(view ->

            {
                PopupMenu popup = new PopupMenu(getActivity(), mainHolder.img_moreicon);
                popup.getMenuInflater().inflate(R.menu.max_hd_menu_audio, popup.getMenu());

                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        // Runs the same selection and play or pause toggle as a tap on the row.
                        case R.id.menu_play:
                            ((MainMusicTabActivity) getActivity()).onMusicSelect(path, songList.get(position).getTitle(), songList.get(position).getArtist(), songList.get(position).getId());
                            MaxVideoSongDetail mtd = songList.get(position);
                            if (mtd != null) {
                                if (MaxVideoMediaController.getInstance().isPlayingAudio(mtd) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                                    MaxVideoMediaController.getInstance().pauseAudio(mtd);
                                } else {
                                    MaxVideoMediaController.getInstance().setPlaylist(songList, mtd, 1, -1);
                                }
                            }
                            return true;

                        case R.id.menu_set_as_ringtone:
                            // From API 23 on, setActualDefaultRingtoneUri needs the write-settings
                            // permission. Without it the user is sent to this app's settings page,
                            // and the tone is not set in that pass; the menu item has to be chosen
                            // again after the permission is granted.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Settings.System.canWrite(getActivity())) {
                                    setTone(songList.get(position), getActivity());
                                } else {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                    startActivity(intent);
                                }
                            } else {
                                setTone(songList.get(position), getActivity());
                            }
                            return true;

                        case R.id.menu_information:
                            // The info dialog gets only the file path of the song.
                            MaxVideoInfoDialog maxVideoInfoDialog = new MaxVideoInfoDialog(songList.get(position).getPath());
                            maxVideoInfoDialog.show(getFragmentManager(), "");

                            return true;

                        case R.id.menu_share:
                            File file = new File(songList.get(position).getPath());

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("audio/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {

                                    Uri uri = FileProvider.getUriForFile(getActivity(), "com.pelnotra.audioplayers.fileProvider", file);
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("audio/*");
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            return true;

                        case R.id.menu_delete:
                            // The dialog is given argument type 2 and made non-cancelable, so it
                            // closes only through its delete or cancel callback, and both dismiss
                            // it.
                            MaxVideoDeleteDialog maxVideoDeleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                                @Override
                                public void ondelete(View view, Dialog dialog) {



                                    // The file is deleted only if it exists. A missing file skips
                                    // the scan, list removal and toast, and only dismisses the
                                    // dialog.
                                    File file = new File(songList.get(position).getPath());

                                    if (file.exists()) {
                                        if (file.delete()) {
                                            // After a successful delete the path is scanned so
                                            // that MediaStore updates its entry. The callback only
                                            // logs the result.
                                            MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath()}, new String[]{"audio/*"},
                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                        @Override
                                                        public void onScanCompleted(String path, Uri uri) {
                                                            Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                                                        }
                                                    });
                                            songList.remove(position);
                                            // The adapter is told at once, so no row is bound to
                                            // a position past the shorter list.
                                            audioListAdapter.notifyDataSetChanged();

                                            Toast.makeText(getActivity(), "Delete Successfully", Toast.LENGTH_LONG).show();


                                        } else {

                                            Toast.makeText(getActivity(), "Delete Unsuccess", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancle(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }


                            });

                            Bundle args = new Bundle();
                            args.putInt("type", 2);
                            maxVideoDeleteDialog.setArguments(args);
                            maxVideoDeleteDialog.setCancelable(false);
                            maxVideoDeleteDialog.show(getFragmentManager(), "");

                            return true;
                        default:
                            return true;
                    }
                });
                popup.show(); //showing popup menu
            });
        }

        @Override
        public int getItemCount() {
            return songList.size();
        }

        /**
         * Sets the system default ringtone to the song's MediaStore row. Song id 17 gives
         * EXTERNAL_CONTENT_URI + "/17", the audio/media row 17. The success toast is shown right
         * after the call returns.
         */
        public void setTone(MaxVideoSongDetail songDetail, Activity activity) {

            RingtoneManager.setActualDefaultRingtoneUri(
                    activity,
                    RingtoneManager.TYPE_RINGTONE,
                    Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + songDetail.id));

            Toast.makeText(getContext(), "Set ringtone sucessfully.",
                    Toast.LENGTH_SHORT).show();


        }


        /**
         * Holds the thumbnail, title, duration/artist text and overflow icon of one song row.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            MaxVideoCircleImageView maxVideoCircleImageView;
            TextView tvsongname;
            TextView tvduration;


            ImageView img_moreicon;

            MyViewHolder(View itemView) {
                super(itemView);
                maxVideoCircleImageView = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                tvsongname = itemView.findViewById(R.id.inflate_allsong_textsongname);
                tvduration = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                img_moreicon = itemView.findViewById(R.id.img_moreicon);

            }
        }
    }

    /**
     * Registers a result callback with MaxVideoPhoneMediaControl, then starts the album song load.
     * The callback replaces songList with the loaded list and refreshes the song row. If the list
     * is not empty, it selects the first song in the activity and applies the same play or pause
     * toggle as a row tap, so the album starts playing from its first track. An empty result only
     * clears the row.
     */
    private void loadAlbumSongs(long albumId) {
        MaxVideoPhoneMediaControl instance = MaxVideoPhoneMediaControl.getInstance();
        // The callback is set through a static setter before loadMusicList is called, and it stays
        // set for later loads.
        MaxVideoPhoneMediaControl.setPhonemediacontrolinterface(phoneMediaList -> {
songList = phoneMediaList;
                audioListAdapter.notifyDataSetChanged();
                System.out.println(" songList  songList  ===> " + songList.size());

                if (songList.size() > 0) {

                    {
                        String path = "content://media/external/audio/media/" + songList.get(0).getId() + "/albumart";
                        System.out.println(" songList  long id  ===> " + albumId );
                        System.out.println(" songList  (long) songList  ===> " + (long) songList.get(0).getId());
                        System.out.println(" songList  (long) getAlbum_id  ===> " + (long) songList.get(0).getAlbum_id());

                        ((MainMusicTabActivity) getActivity()).onMusicSelect(path, songList.get(0).getTitle(), songList.get(0).getArtist(), songList.get(0).getId());


                    }


                    MaxVideoSongDetail mtd = songList.get(0);

                    if (mtd != null) {
                        if (MaxVideoMediaController.getInstance().isPlayingAudio(mtd) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                            MaxVideoMediaController.getInstance().pauseAudio(mtd);
                            System.out.println("If   pauseAudio ===> ");
                        } else {
                            MaxVideoMediaController.getInstance().setPlaylist(songList, mtd, 1, -1);
                            System.out.println("Else   setPlaylist ===> ");
                        }

                    }

                }


        });

        instance.loadMusicList(getActivity(), albumId, MaxVideoPhoneMediaControl.SonLoadFor.Album, "");
    }

    /**
     * Posts to the UI thread, because the LoaderManager and the activity's views are used there.
     * Restarting loader 6 runs a new audio query, and when it finishes onLoadFinished sends a new
     * album query, so the album row reloads. Any exception from the activity cast or from
     * itemSelections is printed and the loader restart is kept.
     */
    public void notifichangeDataset() {
        getActivity().runOnUiThread(()->
                {
                    HorizontalAlbumAudioFragment.this.getLoaderManager().restartLoader(6, null, HorizontalAlbumAudioFragment.this);
                    try {
                        ((MainMusicTabActivity) HorizontalAlbumAudioFragment.this.getActivity()).itemSelections(false, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


        );
    }
}
