/*
 * Shows the device's audio artists in one horizontal list and, for a chosen artist, that artist's
 * songs in a second horizontal list that takes its place. A loader over all audio tracks with id 7
 * only acts as a trigger. Each time it delivers, the artist table is queried asynchronously, with
 * a sort chosen from the same stored sort setting. That result reaches the artist adapter through
 * its query handler and changeCursor. Each artist row runs its own track query to pick album
 * artwork and opens the details activity on click, while loadArtistSongs fills the shared songList
 * and onBackpressCall switches back. Song rows play or pause through the media controller
 * singleton and offer ringtone, info, delete and share actions.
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
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnotra.audioplayers.Activity.AlbumAndArtisDetailsActivity;
import com.pelnotra.audioplayers.Adapter.MaxVideoCursorRecyclerViewAdapter;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoDMPlayerUtility;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoPhoneMediaControl;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.GlobalApp;
import com.pelnotra.audioplayers.MainMusicTabActivity;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.MaxVideoCircleImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * The host activity must be a MainMusicTabActivity: song row clicks and the play menu item cast
 * getActivity() to it, so any other host throws ClassCastException there.
 */
public class HorizontalArtistAudioFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Created in onCreateView with no cursor; artist cursors reach it only through its
     * changeCursor override.
     */
    private ArtistRecyclerAdapterMaxVideo mAdapter;
    /**
     * The last cursor accepted by changeCursor, used to ignore a repeat of the same cursor; null
     * until the first query result and again after onDestroyView.
     */
    private Cursor mArtistCursor;
    /**
     * rv_music_albums holds artists and rv_music holds songs; loadArtistSongs and onBackpressCall
     * switch which one is visible.
     */
    RecyclerView rv_music_albums,rv_music;
    /**
     * Made visible only when a loaded artist song list comes back empty.
     */
    TextView tv_empty_data;
    /**
     * Scratch value overwritten by every artist row bind just before that row's artwork load; it
     * carries no per-row state.
     */
    long albumId;
    /**
     * No disk caching, decoding at the source size and no transformation; these options apply to
     * the default-art thumbnail request.
     */
    final RequestOptions options = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .dontTransform();


    /**
     * Built once per view in onCreateView and passed by both adapters as the Glide thumbnail, so
     * default art shows until a row's real artwork loads.
     */
    RequestBuilder<Drawable> thumbRequest ;

    /**
     * Songs of the chosen artist, read by AudioListAdapter by position; it is replaced whole by
     * loadArtistSongs and shrunk by delete, and each change is followed by notifyDataSetChanged.
     */
    ArrayList<MaxVideoSongDetail> songList = new ArrayList<>();
    AudioListAdapter audioListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.max_hd_fragment_audio_albums, container ,false);

        tv_empty_data =  view.findViewById(R.id.tv_empty_data);
        rv_music_albums = view.findViewById(R.id.rv_music_albums);
        rv_music = view.findViewById(R.id.rv_music);
        // Built before either adapter exists, because both adapters' binds reference thumbRequest.
        thumbRequest = Glide.with(getActivity())
                .load(R.drawable.ic_max_hd_bg_default_album_art_fav)
                .apply(options);

        mAdapter = new ArtistRecyclerAdapterMaxVideo(getActivity(), null);
        rv_music_albums.setHasFixedSize(true);
        // A grid with span count 1 in horizontal orientation gives a single row that scrolls
        // sideways; the song list below uses the same layout.
        RecyclerView.LayoutManager artistsLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
        rv_music_albums.setLayoutManager(artistsLayoutManager);
        rv_music_albums.setAdapter(mAdapter);

        audioListAdapter = new AudioListAdapter();
        rv_music.setHasFixedSize(true);
        RecyclerView.LayoutManager songsLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
        rv_music.setLayoutManager(songsLayoutManager);
        rv_music.setAdapter(audioListAdapter);

        // Id 7 must match the checks in onCreateLoader and onLoadFinished; no arguments are
        // passed. The first artist query only starts once this loader delivers.
        getLoaderManager().initLoader(7, null, this);




        return view;
    }

    /**
     * Returns true both when the artist list is already showing, with nothing to undo, and after
     * switching from the song list back to it. It returns false only if a view access throws, as
     * when called before onCreateView has set the fields.
     */
    public boolean onBackpressCall() {
        try{
            if (rv_music_albums.getVisibility() == View.VISIBLE)
                return true;
            rv_music.setVisibility(View.GONE);
            tv_empty_data.setVisibility(View.GONE);
            rv_music_albums.setVisibility(View.VISIBLE);
            return true;
        }catch (Exception e){
            return false;
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loader id 7 is served; any other id gets null.
        if (id == 7) {
            Loader<Cursor> cursor = null;
            // The same stored setting is read again in onLoadFinished. Values 0 to 5 pick a column
            // and direction, and any other value passes a null sort, leaving the provider's own
            // order.
            int mSortOrder = MainApplication.getSortOrder(getActivity());
            switch (mSortOrder) {
                case 0:
                    // A null projection requests every column; this cursor is never read, since
                    // onLoadFinished uses the delivery only as a signal.
                    cursor = new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title DESC");
                    break;
                case 1:
                    cursor = new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title ASC");
                    break;
                case 2:
                    cursor = new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added DESC");
                    break;
                case 3:
                    cursor = new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added ASC");
                    break;
                case 4:
                    cursor = new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "_size DESC");
                    break;
                case 5:
                    cursor = new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "_size ASC");
                    break;
                default:
                    cursor = new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

            }
            return cursor;
        }

        return null;
    }

    /**
     * Called when the loader has finished its load
     *
     * @param loader
     * @param data   Resulting cursor
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The delivered cursor is ignored. Each delivery for id 7 starts a fresh asynchronous
        // artist query, whose result arrives later in QueryHandler.onQueryComplete.
        if (loader.getId() == 7) {
            final Uri uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
            // The _ID column of the artists table is the artist id that onBindViewHolder matches
            // against each track's ARTIST_ID; getColumnIndices looks these four columns up by
            // name.
            final String[] ccols = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, MediaStore.Audio.Artists.NUMBER_OF_TRACKS};
            int mSortOrder = MainApplication.getSortOrder(getActivity());
            // The setting maps onto artist columns differently than onto tracks: setting 2 sorts
            // tracks by date_added DESC but artists by ARTIST_KEY DESC, and setting 4 sorts tracks
            // by _size DESC but artists by NUMBER_OF_TRACKS DESC.
            switch (mSortOrder) {
                case 0:
                    // Token 0 and a null cookie are passed; onQueryComplete reads neither.
                    mAdapter.getQueryHandler().startQuery(0, null, uri, ccols,
                            null, null, MediaStore.Audio.Artists.ARTIST + " DESC");
                    break;
                case 1:
                    mAdapter.getQueryHandler().startQuery(0, null, uri, ccols,
                            null, null, MediaStore.Audio.Artists.ARTIST + " ASC");
                    break;
                case 2:
                    mAdapter.getQueryHandler().startQuery(0, null, uri, ccols,
                            null, null, MediaStore.Audio.Artists.ARTIST_KEY + " DESC");
                    break;
                case 3:
                    mAdapter.getQueryHandler().startQuery(0, null, uri, ccols,
                            null, null, MediaStore.Audio.Artists.ARTIST_KEY + " ASC");
                    break;
                case 4:
                    mAdapter.getQueryHandler().startQuery(0, null, uri, ccols,
                            null, null, MediaStore.Audio.Artists.NUMBER_OF_TRACKS + " DESC");
                    break;
                case 5:
                    mAdapter.getQueryHandler().startQuery(0, null, uri, ccols,
                            null, null, MediaStore.Audio.Artists.NUMBER_OF_TRACKS + " ASC");
                    break;
                default:
                    mAdapter.getQueryHandler().startQuery(0, null, uri, ccols,
                            null, null, MediaStore.Audio.Artists.DEFAULT_SORT_ORDER);
            }

        }
    }

    /**
     * Called when the last save cursor that was returned to us is about
     * to be closed.
     *
     * @param loader
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The artist cursor goes with the view; a new view queries again.
        mAdapter.changeCursor(null);
    }

    /**
     * Binds rows of the artist cursor handed to changeCursor. Column positions are cached in the
     * index fields, so each bind reads by index, not by name.
     */
    public class ArtistRecyclerAdapterMaxVideo extends MaxVideoCursorRecyclerViewAdapter<ArtistRecyclerAdapterMaxVideo.ViewHolder> {

        /**
         * All four indices start at 0 and keep their earlier values when the cursor is null or a
         * lookup throws.
         */
        private int mGroupAlbumIdx, mGroupArtistIdx, mGroupArtistIdIdx, mGroupSongIdx;
        private final Resources mResources;
        private AsyncQueryHandler mQueryHandler;
        private final String mUnknownArtist;
        private final String mUnknownAlbum;


        protected ArtistRecyclerAdapterMaxVideo(Context context, Cursor cursor) {
            super(context, cursor);
            // AsyncQueryHandler delivers onQueryComplete on the looper of the thread that builds
            // it; built during onCreateView, results therefore arrive on the main thread.
            mQueryHandler = new QueryHandler(context.getContentResolver());

            mUnknownArtist = context.getString(R.string.unknown_artist_name);
            mUnknownAlbum = context.getString(R.string.unknown_album_name);

            mResources = context.getResources();
            getColumnIndices(cursor);
        }


        public AsyncQueryHandler getQueryHandler() {
            return mQueryHandler;
        }

        /**
         * Lookups run in order: if one column is missing, the indices set before it are updated
         * and those after it keep their old values, and the exception is only printed.
         */
        private void getColumnIndices(Cursor cursor) {

            if (cursor != null) {

                try {
                    mGroupArtistIdIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                    mGroupArtistIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST);
                    mGroupAlbumIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
                    mGroupSongIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);
                    mGroupSongIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
            String name = cursor.getString(mGroupArtistIdx);
            // A null name, the MediaStore unknown marker or any casing of "unknown" counts as
            // unknown. The row then shows the localized unknown-artist text, and the flag goes on
            // to the label builder.
            boolean unknown = name == null || name.equals(MediaStore.UNKNOWN_STRING) || name.equalsIgnoreCase("unknown");
            if (unknown) {
                name = mUnknownArtist;
            }
            holder.albumName.setText(name);

            final int numalbums = cursor.getInt(mGroupAlbumIdx);
            final int numsongs = cursor.getInt(mGroupSongIdx);
            String songs_albums = MaxVideoDMPlayerUtility.makeAlbumsLabel(getContext(), numalbums, numsongs, unknown);
            holder.artistName.setText(songs_albums);

            final long currentartistId = cursor.getLong(mGroupArtistIdIdx);

            // Looks up the tracks whose ARTIST_ID equals this row's id, sorted by title, and only
            // the first is used. For example, an artist with "Alpha" in album 12 and "Beta" in
            // album 30 gets albumId 12.
            Cursor cursorartist = getActivity().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.ALBUM_ID},
                    MediaStore.Audio.Media.ARTIST_ID + "=?",
                    new String[]{String.valueOf(cursor.getLong(mGroupArtistIdIdx))},
                    MediaStore.Audio.Media.TITLE);
            // An artist with no matching track gets no album (0), not the previous row's.
            albumId = 0;
            if (cursorartist != null && cursorartist.moveToFirst()) {
                albumId = cursorartist.getLong(cursorartist.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            }
            // The track cursor is closed whether or not it had a row.
            if (cursorartist != null) {
                cursorartist.close();
            }

            try {

                // Artwork for the chosen album id comes through GlobalApp.getImgUri, with default
                // art as the thumbnail; any exception thrown while starting the load is printed,
                // and the icon is left as it was.
                Glide.with(getActivity())
                        .load(GlobalApp.getImgUri(albumId))
                        .thumbnail(thumbRequest)
                        .into(holder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.max_hd_adepter_audio_albums_list, parent, false));
        }


        /**
         * All artist cursors pass through here. mArtistCursor records the current one, so passing
         * the same cursor again is a no-op.
         */
        @Override
        public void changeCursor(Cursor cursor) {

            // Once the activity is finishing, or this fragment has left it, a late query result is
            // closed at once and treated as null, so the adapter is never handed a live cursor.
            if ((getActivity() == null || getActivity().isFinishing()) && cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (cursor != mArtistCursor) {
                // Indices are recomputed before the base class receives the cursor, so any bind
                // that follows reads the new column positions.
                mArtistCursor = cursor;
                getColumnIndices(cursor);
                super.changeCursor(cursor);
            }
        }


        /**
         * Delegates to the base adapter's getItemId for the given position.
         */
        private long getArtisID(int position) {
            return getItemId(position);
        }

        /**
         * Despite the field names, albumName shows the artist's name and artistName shows the
         * albums-and-songs label, as set in onBindViewHolder.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView albumName;
            TextView artistName;
            RoundedImageView icon;

            public ViewHolder(View view) {
                super(view);
                albumName = view.findViewById(R.id.inflate_allsong_textsongname);
                artistName = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                icon = view.findViewById(R.id.inflate_allsong_imgSongThumb);
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                try {
                    // The id comes from the holder's position at click time, not from the bind.
                    long artisID = ArtistRecyclerAdapterMaxVideo.this.getArtisID(getPosition());

                    Intent intent = new Intent(getActivity(), AlbumAndArtisDetailsActivity.class);
                    intent.putExtra("id", artisID);
                    intent.putExtra("tagfor", (long) MaxVideoPhoneMediaControl.SonLoadFor.Artis.ordinal());
                    // Both labels are read back from the row's own text views, so for an unknown
                    // artist the localized unknown-artist text is what gets sent.
                    intent.putExtra("albumname", ((TextView) v.findViewById(R.id.inflate_allsong_textsongname)).getText().toString().trim());
                    intent.putExtra("title_one", ((TextView) v.findViewById(R.id.inflate_allsong_textsongArtisName_duration)).getText().toString().trim());
                    intent.putExtra("title_sec", "");
                    getActivity().startActivity(intent);
                    // Passing 0 for both animations switches to the details screen without a
                    // transition.
                    getActivity().overridePendingTransition(0, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("TAG", ex.toString());
                }
            }

        }


        @Override
        public void onItemCount(int itemCount) {
        }

        private class QueryHandler extends AsyncQueryHandler {

            QueryHandler(ContentResolver res) {
                super(res);
            }

            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

                // Guards against a result arriving when the fragment's adapter field is not set.
                if (mAdapter == null) {
                    return;
                }

                // Goes through the changeCursor override, so a result that arrives after the
                // activity is finishing is closed there and never bound.
                mAdapter.changeCursor(cursor);

                if (mArtistCursor == null) {

                }
            }
        }
    }

    /**
     * Rows mirror songList by position; getItemCount reads its current size.
     */
    public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.max_hd_adepter_audio_list, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // If the duration string is not a number, mTime stays empty and the label shows only
            // the artist, without the " | " separator.
            String mTime = "";
            try {
                mTime = MaxVideoDMPlayerUtility.getAudioDuration(Long.parseLong(songList.get(position).getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            myViewHolder.tvduration.setText((mTime.isEmpty() ? "" : mTime + " | ")+ songList.get(position).getArtist());
            myViewHolder.tvsongname.setText(songList.get(position).getTitle());

            final String albumArtUri = "content://media/external/audio/media/" + songList.get(position).getId() + "/albumart";
            try {
                Glide.with(getActivity())
                        .load(albumArtUri)
                        .thumbnail(thumbRequest)
                        .into(myViewHolder.maxVideoCircleImageView);
            }catch (Exception e){
                e.printStackTrace();
            }

            /*code to play for selected song**/
            myViewHolder.itemView.setOnClickListener(view -> {

                /**code for play music by phone controller notification**/
                ((MainMusicTabActivity) getActivity()).onMusicSelect(albumArtUri, songList.get(position).getTitle(),songList.get(position).getArtist(),songList.get(position).getId());
                // The activity is told about the song first. Then the whole songList is handed to
                // setPlaylist with this song, unless this song is already playing and not paused,
                // in which case the tap pauses it.
                MaxVideoSongDetail songDetailsPlayer = songList.get(position);
                if (songDetailsPlayer != null) {
                    if (!MaxVideoMediaController.getInstance().isPlayingAudio(songDetailsPlayer) || MaxVideoMediaController.getInstance().isAudioPaused()) {
                        MaxVideoMediaController.getInstance().setPlaylist(songList, songDetailsPlayer, 1, -1);
                    } else {
                        MaxVideoMediaController.getInstance().pauseAudio(songDetailsPlayer);
                    }
                }

            });

            // Each bind installs a fresh popup listener on the row's more icon; the menu actions
            // below read songList at the position captured during that bind.
            myViewHolder.img_moreicon.setOnClickListener(view -> {
                PopupMenu popup = new PopupMenu(HorizontalArtistAudioFragment.this.getActivity(),myViewHolder.img_moreicon);
                popup.getMenuInflater().inflate(R.menu.max_hd_menu_audio,popup.getMenu());
                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()){
                        // Same sequence as tapping the row: notify the activity, then play, or
                        // pause if this song is already playing.
                        case R.id.menu_play:
                            /**code for play music by phone controller notification**/
                            ((MainMusicTabActivity) HorizontalArtistAudioFragment.this.getActivity()).onMusicSelect(albumArtUri, songList.get(position).getTitle(),songList.get(position).getArtist(),songList.get(position).getId());
                            MaxVideoSongDetail songDetailsPlayer = songList.get(position);
                            if (songDetailsPlayer != null) {
                                if (!MaxVideoMediaController.getInstance().isPlayingAudio(songDetailsPlayer) || MaxVideoMediaController.getInstance().isAudioPaused()) {
                                    MaxVideoMediaController.getInstance().setPlaylist(songList, songDetailsPlayer, 1, -1);
                                } else {
                                    MaxVideoMediaController.getInstance().pauseAudio(songDetailsPlayer);
                                }
                            }
                            break;
                        case R.id.menu_set_as_ringtone:
                            // From API 23, setting the default ringtone needs the WRITE_SETTINGS
                            // grant. Without it the user is sent to the system settings screen for
                            // this package, and no ringtone is set on this tap.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Settings.System.canWrite(HorizontalArtistAudioFragment.this.getActivity())) {
                                    setTone(songList.get(position),getActivity());
                                } else {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" + HorizontalArtistAudioFragment.this.getActivity().getPackageName()));
                                    startActivity(intent);

                                }
                            } else {
                                setTone(songList.get(position),getActivity());
                            }


                            break;
                        case R.id.menu_information:
                            // The info dialog gets only the song's file path.
                            MaxVideoInfoDialog infoDialog = new MaxVideoInfoDialog(songList.get(position).getPath());
                            infoDialog.show(HorizontalArtistAudioFragment.this.getFragmentManager(), "");
                            break;
                        case R.id.menu_delete:
                            // Deletion happens only when the dialog's confirm callback runs;
                            // cancel just dismisses it.
                            MaxVideoDeleteDialog videoDeleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                                @Override
                                public void ondelete(View view, Dialog dialog) {
                                    File file = new File(songList.get(position).getPath());
                                    // If the file is already gone, nothing is removed from the
                                    // list and the dialog simply closes.
                                    if(file.exists()){
                                        if(file.delete()){
                                            // A scan of the deleted path lets the media store
                                            // catch up with the removed file; the callback only
                                            // logs.
                                            MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath()}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {
                                                    Log.v("update File ==>> " , "file " + path + " was scanned Successfully: " + uri);
                                                }
                                            });
                                            // The row leaves songList and the adapter is told at
                                            // once, so no row is bound past the shorter list.
                                            songList.remove(position);
                                            audioListAdapter.notifyDataSetChanged();
                                            Toast.makeText(HorizontalArtistAudioFragment.this.getActivity(),"Delete Successfully",Toast.LENGTH_LONG).show();
                                        }else{
                                            Toast.makeText(HorizontalArtistAudioFragment.this.getActivity(),"Delete unsuccess",Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancle(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            Bundle bundle = new Bundle();
                            bundle.putInt("type",2);
                            videoDeleteDialog.setArguments(bundle);
                            // Not cancelable, so back or an outside tap cannot dismiss it; only
                            // the dialog's own callbacks close it.
                            videoDeleteDialog.setCancelable(false);
                            videoDeleteDialog.show(HorizontalArtistAudioFragment.this.getFragmentManager(), "");
                            break;
                        case R.id.menu_share:
                            File file = new File(songList.get(position).getPath());
                            // Below API 24 a plain file URI is shared. From API 24 a file URI
                            // leaving the app throws FileUriExposedException, so a FileProvider
                            // content URI with a read grant is used. Its authority string must
                            // match the provider declared for this app.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                try{
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("audio/*");
                                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                    startActivity(share);
                                }catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                try {
                                    Uri uri = FileProvider.getUriForFile(HorizontalArtistAudioFragment.this.getActivity(),
                                            "com.pelnotra.audioplayers.fileProvider", file);

                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("audio/*");
                                    // Gives the receiving app temporary read access to the content
                                    // URI.
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    share.putExtra(Intent.EXTRA_STREAM, uri);
                                    HorizontalArtistAudioFragment.this.startActivity(share);

                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                    // Returns true for every item, so the click is consumed even for ids not
                    // handled above.
                    return true;
                });
                popup.show();
            });



        }

        public void setTone(MaxVideoSongDetail mSong,Activity act){
            {
                // The ringtone URI is the external audio content URI with the song id appended,
                // e.g. id 42 gives .../audio/media/42.
                Uri uri = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + mSong.id);
                RingtoneManager.setActualDefaultRingtoneUri(act, RingtoneManager.TYPE_RINGTONE, uri);
                // The success toast is shown whenever the call above returns.
                Toast.makeText(getContext(), "Set ringtone successfully.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public int getItemCount() {
            return songList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            MaxVideoCircleImageView maxVideoCircleImageView;
            ImageView img_moreicon;
            TextView tvsongname,tvduration;

            /**
             * Reuses the thumbnail, name and label view ids of the artist row layout, plus the
             * more-options icon.
             */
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
     * Registers the result callback before asking for the list, so the callback is already in
     * place when results are delivered.
     */
    private void loadArtistSongs(long artistid){
        MaxVideoPhoneMediaControl mediaControll = MaxVideoPhoneMediaControl.getInstance();
        MaxVideoPhoneMediaControl.setPhonemediacontrolinterface(phoneMediaList -> {
            // The field is replaced by the new list object; the adapter reads the field on each
            // call, so the notify that follows makes it use the new rows.
            songList = phoneMediaList;
            audioListAdapter.notifyDataSetChanged();
            rv_music_albums.setVisibility(View.GONE);
            rv_music.setVisibility(View.VISIBLE);

            // An empty result still switches to the song list, with the empty-data text shown over
            // it.
            if (songList.size() == 0) {

                tv_empty_data.setVisibility(View.VISIBLE);
            } else {
                tv_empty_data.setVisibility(View.GONE);
            }
        });
        // Asks for the songs of the given artist id, passing the Artis load type and an empty
        // string.
        mediaControll.loadMusicList(getActivity(), artistid, MaxVideoPhoneMediaControl.SonLoadFor.Artis,"");
    }
}
