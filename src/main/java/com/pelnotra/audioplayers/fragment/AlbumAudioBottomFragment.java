/*
 * Shows the device's albums as a three-column grid and, once an album is tapped, that album's
 * songs as a one-column list in the same view, switching which RecyclerView is visible. A loader
 * with id 6 on the MediaStore audio table acts as the trigger: each time it finishes,
 * onLoadFinished starts an asynchronous query on the albums table through the album adapter's
 * query handler, and the resulting cursor is handed to that adapter. Tapping an album asks
 * MaxVideoPhoneMediaControl for its songs, which arrive through a callback that replaces songList
 * and switches to the song list; onBackpressCall switches back to the grid. Both lists share
 * checkViewShowHide to hide or show the host activity's bottom control while scrolling, and song
 * rows drive playback, ringtone, info, share and delete actions.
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
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.AlbumColumns;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.pelnotra.audioplayers.Activity.MaxVideoSearchMusicActivity;
import com.pelnotra.audioplayers.Adapter.MaxVideoCursorRecyclerViewAdapter;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoPhoneMediaControl;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.MainMusicTabActivity;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.GoogleAds;
import com.pelnotra.audioplayers.Utils.MaxVideoUtils;

import java.io.File;
import java.util.ArrayList;

public class AlbumAudioBottomFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * Glide options with no disk cache, original size and no transformation; they are applied to
     * the placeholder request built in onCreateView.
     */
    final RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Target.SIZE_ORIGINAL).dontTransform();
    /**
     * Built in onCreateView from the default album drawable; both adapters pass it to Glide as the
     * thumbnail, so the default art shows while a row's real album art loads.
     */
    RequestBuilder<Drawable> thumbRequest;

    private AlbumRecyclerAdapterMaxVideo mAdapter;
    /**
     * The cursor last applied to the album adapter; changeCursor compares against it so the same
     * cursor is not applied twice, and onDestroyView resets it to null through changeCursor(null).
     */
    private Cursor mAlbumCursor;
    TextView tv_empty_data;
    RecyclerView rv_music_albums, rv_music;
    /**
     * Songs of the last tapped album, replaced as a whole by the loadAlbumSongs callback.
     * AudioListAdapter reads it by position, so every change must be followed by a notify call on
     * that adapter.
     */
    ArrayList<MaxVideoSongDetail> songList = new ArrayList<>();
    AudioListAdapter audioListAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.album_layout, container, false);
        tv_empty_data = rootView.findViewById(R.id.tv_empty_data);

        rv_music_albums = rootView.findViewById(R.id.rv_music_albums);
        rv_music = rootView.findViewById(R.id.rv_music);
        // Glide.with(getActivity()) needs the fragment to be attached, which holds during
        // onCreateView.
        thumbRequest = Glide.with(getActivity()).load(R.drawable.ic_max_hd_bg_default_album_art).apply(options);
        GoogleAds.bannerAdLoadGoogle(getActivity(), rootView.findViewById(R.id.ll_banner));
        LinearLayout ll_search = rootView.findViewById(R.id.ll_search_view);
        ll_search.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MaxVideoSearchMusicActivity.class));
        });
        // The album adapter starts with no cursor; its cursor arrives later from the query started
        // in onLoadFinished.
        mAdapter = new AlbumRecyclerAdapterMaxVideo(getActivity(), null);
        rv_music_albums.setHasFixedSize(true);
        // Three spans per row give the album tile grid.
        GridLayoutManager lm = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        rv_music_albums.setLayoutManager(lm);
        rv_music_albums.setAdapter(mAdapter);


        // The song list starts empty and is filled only after an album is tapped.
        audioListAdapter = new AudioListAdapter();
        rv_music.setHasFixedSize(true);
        // A span count of 1 makes this grid a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        rv_music.setLayoutManager(gridLayoutManager);
        rv_music.setAdapter(audioListAdapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Positive dy means the user scrolls down the list, so the bottom control is hidden;
            // negative dy shows it again. The flag makes each call happen once per change of
            // direction: many positive dy events produce one hideOption call until a negative dy
            // flips the flag back. The cast requires the host activity to be a
            // MainMusicTabActivity.
            rv_music_albums.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy > 0) {
                        System.out.println("  Hideee ===>");
                        //scroll down
                        if (checkViewShowHide) {
                            checkViewShowHide = false;

                            ((MainMusicTabActivity) getActivity()).hideOption(MainMusicTabActivity.ll_bottom_control);
                        }
                    } else if (dy < 0) {
                        if (!checkViewShowHide) {
                            checkViewShowHide = true;
                            MainMusicTabActivity.ll_bottom_control.setVisibility(View.VISIBLE);
                            ((MainMusicTabActivity) getActivity()).showOption(MainMusicTabActivity.ll_bottom_control);
                        }
                        System.out.println("  Showww ===>");
                    }


                }
            });
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same hide and show logic as the album grid; both listeners share the one flag, so
            // switching between the lists keeps the control's state consistent.
            rv_music.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy > 0) {
                        System.out.println("  Hideee ===>");
                        //scroll down
                        if (checkViewShowHide) {
                            checkViewShowHide = false;

                            ((MainMusicTabActivity) getActivity()).hideOption(MainMusicTabActivity.ll_bottom_control);
                        }
                    } else if (dy < 0) {
                        if (!checkViewShowHide) {
                            checkViewShowHide = true;
                            MainMusicTabActivity.ll_bottom_control.setVisibility(View.VISIBLE);
                            ((MainMusicTabActivity) getActivity()).showOption(MainMusicTabActivity.ll_bottom_control);
                        }
                        System.out.println("  Showww ===>");
                    }


                }
            });
        }


        // The id 6 must match the checks in onCreateLoader and onLoadFinished and the
        // restartLoader call in notifichangeDataset.
        getLoaderManager().initLoader(6, null, AlbumAudioBottomFragment.this);

        return rootView;
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any other loader id gets a null loader.
        if (id == 6) {
            Loader<Cursor> cursor = null;
            // The stored sort order picks the ordering: 0 and 1 sort by title descending and
            // ascending, 2 and 3 by date added, 4 and 5 by file size, and any other value leaves
            // the order to the provider. The selection keeps only rows whose is_music flag is 1.
            switch (MainApplication.getSortOrder(getActivity())) {
                case 0:
                    cursor = new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "title DESC");
                    break;
                case 1:
                    cursor = new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "title ASC");
                    break;
                case 2:
                    cursor = new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "date_added DESC");
                    break;
                case 3:
                    cursor = new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "date_added ASC");
                    break;
                case 4:
                    cursor = new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "_size DESC");
                    break;
                case 5:
                    cursor = new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "_size ASC");
                    break;
                default:
                    cursor = new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, null);
            }

            return cursor;
        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // The song cursor in data is not read; the loader's completion only marks that the media
        // or the sort order may have changed, and the album list is queried again. Sort codes map
        // like those in onCreateLoader, here on album name, minyear and numsongs, with the album
        // key as the default order. The token 0 and null cookie are not read by onQueryComplete.
        if (loader.getId() == 6) {
            final Uri albumUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            // _ID comes first because the album adapter reads column 0 as the album id when
            // building its art URI.
            final String[] projection =
                    new String[]{
                            BaseColumns._ID, AlbumColumns.ARTIST, AlbumColumns.ALBUM, AlbumColumns.ALBUM_ART
                    };
            switch (MainApplication.getSortOrder(getActivity())) {
                case 0:
                    mAdapter.getQueryHandler().startQuery(0, null, albumUri, projection, null, null, Audio.AlbumColumns.ALBUM + " DESC");

                    break;
                case 1:
                    mAdapter.getQueryHandler().startQuery(0, null, albumUri, projection, null, null, Audio.AlbumColumns.ALBUM + " ASC");
                    break;
                case 2:
                    mAdapter.getQueryHandler().startQuery(0, null, albumUri, projection, null, null, "minyear DESC");
                    break;
                case 3:
                    mAdapter.getQueryHandler().startQuery(0, null, albumUri, projection, null, null, "minyear ASC");
                    break;
                case 4:
                    mAdapter.getQueryHandler().startQuery(0, null, albumUri, projection, null, null, "numsongs DESC");
                    break;
                case 5:
                    mAdapter.getQueryHandler().startQuery(0, null, albumUri, projection, null, null, "numsongs ASC");
                    break;
                default:
                    mAdapter.getQueryHandler().startQuery(0, null, albumUri, projection, null, null, Audio.AlbumColumns.ALBUM_KEY);

            }

        }

    }

    /**
     * Nothing is released here, because the fragment never keeps the loader's cursor.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The album cursor goes with the view; a new view queries again.
        mAdapter.changeCursor(null);
    }

    /**
     * Binds each entry of songList to a row showing art, title, duration with artist, and an
     * overflow menu; every action indexes songList with the row's bound position.
     */
    public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvduration, tvsongname;
            ImageView img_moreicon;
            RoundedImageView maxVideoCircleImageView;


            MyViewHolder(View itemView) {
                super(itemView);

                maxVideoCircleImageView = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                tvsongname = itemView.findViewById(R.id.inflate_allsong_textsongname);
                tvduration = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                img_moreicon = itemView.findViewById(R.id.img_moreicon);

            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_song_adapter_layout, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Stays empty when the duration is not a number, so the second text line falls back to
            // the artist alone instead of "<duration> | <artist>".
            String durationtext = "";

            try {
                durationtext = MaxVideoUtils.getAudioDuration(Long.parseLong(songList.get(position).getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            myViewHolder.tvduration.setText((durationtext.isEmpty() ? "" : durationtext + " | ") + songList.get(position).getArtist());
            myViewHolder.tvsongname.setText(songList.get(position).getTitle());
            // The art URI is built from the song's media id and also passed to the activity when
            // the song is selected.
            String imgsrc = "content://media/external/audio/media/" + songList.get(position).getId() + "/albumart";

            try {

                Glide.with(getActivity())
                        .load(imgsrc)
                        .thumbnail(thumbRequest)
                        .into(myViewHolder.maxVideoCircleImageView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The activity is told about the selection first; then, if this song is the one
            // playing and not paused, it is paused, and otherwise the whole songList becomes the
            // playlist starting at this song.
            myViewHolder.itemView.setOnClickListener(view -> {
                ((MainMusicTabActivity) getActivity()).onMusicSelect(imgsrc, songList.get(position).getTitle(), songList.get(position).getArtist(), songList.get(position).getId());
                MaxVideoSongDetail mDetail = songList.get(position);
                if (null != mDetail) {
                    if (MaxVideoMediaController.getInstance().isPlayingAudio(mDetail) && !(MaxVideoMediaController.getInstance().isAudioPaused())) {

                        MaxVideoMediaController.getInstance().pauseAudio(mDetail);
                        System.out.println("If   mDetail ===> ");
                    } else {
                        MaxVideoMediaController.getInstance().setPlaylist(songList, mDetail, 1, -1);
                        System.out.println("Else   setPlaylist ===> ");

                    }
                }
            });
            myViewHolder.img_moreicon.setOnClickListener(view -> {
                // The overflow menu repeats the play toggle and adds ringtone, info, share and
                // delete actions for the same position.
                PopupMenu popup = new PopupMenu(getActivity(), myViewHolder.img_moreicon);
                popup.getMenuInflater().inflate(R.menu.max_hd_menu_audio, popup.getMenu());
                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.menu_play:
                            ((MainMusicTabActivity) getActivity()).onMusicSelect(imgsrc, songList.get(position).getTitle(), songList.get(position).getArtist(), songList.get(position).getId());
                            MaxVideoSongDetail mDetail = songList.get(position);
                            if (null != mDetail) {
                                if (MaxVideoMediaController.getInstance().isPlayingAudio(mDetail) && !(MaxVideoMediaController.getInstance().isAudioPaused())) {

                                    MaxVideoMediaController.getInstance().pauseAudio(mDetail);
                                } else {
                                    MaxVideoMediaController.getInstance().setPlaylist(songList, mDetail, 1, -1);

                                }
                            }
                            return true;

                        case R.id.menu_set_as_ringtone:
                            // From API 23 on, changing the ringtone needs the write-settings
                            // permission; without it the user is sent to the system screen for
                            // this package and the ringtone is not set on this tap, so the item
                            // must be chosen again after granting.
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
                            // The info dialog gets only the song's file path.
                            new MaxVideoInfoDialog(songList.get(position).getPath()).show(getFragmentManager(), "");
                            return true;


                        case R.id.menu_share:

                            File shareFile = new File(songList.get(position).getPath());
                            // Before API 24 a file URI is shared directly; from 24 on, a content
                            // URI from FileProvider is shared together with a read grant.
                            // getUriForFile needs a provider registered under this authority whose
                            // paths cover the file.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                try {
                                    Intent shareintent = new Intent(Intent.ACTION_SEND);
                                    shareintent.setType("audio/*");
                                    shareintent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                                    startActivity(shareintent);

                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    Uri getFile = FileProvider.getUriForFile(getActivity(), "com.pelnotra.audioplayers.fileProvider", shareFile);

                                    Intent shareintent = new Intent(Intent.ACTION_SEND);
                                    shareintent.setType("audio/*");
                                    shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    shareintent.putExtra(Intent.EXTRA_STREAM, getFile);
                                    startActivity(shareintent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            return true;


                        case R.id.menu_delete:
                            // The dialog is built with type 2 in its arguments and is not
                            // cancelable, so only the listener's delete or cancel buttons close
                            // it.
                            MaxVideoDeleteDialog maxVideoDeleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                                @Override
                                public void ondelete(View view, final Dialog dialog) {

                                    // If the file is already gone nothing changes and the dialog
                                    // only closes. After a successful delete the media scanner is
                                    // given the path so the media database can reflect the
                                    // removal.
                                    File fileaudio = new File(songList.get(position).getPath());
                                    if (fileaudio.exists()) {

                                        if (fileaudio.delete()) {

                                            MediaScannerConnection.scanFile(getActivity(), new String[]{fileaudio.getAbsolutePath()}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {
                                                    Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                                                }
                                            });
                                            // position is the one captured when this row was
                                            // bound.
                                            songList.remove(position);

                                            // The adapter is told at once, so no row is bound to
                                            // a position past the shorter list.
                                            audioListAdapter.notifyDataSetChanged();
                                            Toast.makeText(getActivity(), "Delete Sucessfully", Toast.LENGTH_LONG).show();

                                        } else {
                                            Toast.makeText(getActivity(), "Delete unsucess", Toast.LENGTH_LONG).show();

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
                            bundle.putInt("type", 2);
                            maxVideoDeleteDialog.setArguments(bundle);
                            maxVideoDeleteDialog.setCancelable(false);
                            maxVideoDeleteDialog.show(getFragmentManager(), "");


                            return true;
                        default:
                            return true;
                    }
                });

                popup.show();
            });


        }

        /**
         * The ringtone URI is the audio media content URI plus "/" and the song id; for id 42 that
         * is the external audio media URI ending in "/42", which becomes the default ringtone.
         */
        public void setTone(MaxVideoSongDetail maxVideoSongDetail, Activity activity) {
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString() + "/" + maxVideoSongDetail.id));
            Toast.makeText(AlbumAudioBottomFragment.this.getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();

        }

        @Override
        public int getItemCount() {
            return songList.size();
        }
    }


    /**
     * Cursor-backed adapter over the albums query; it keeps the column indices of the current
     * cursor and owns the AsyncQueryHandler that delivers new cursors to it.
     */
    public class AlbumRecyclerAdapterMaxVideo extends MaxVideoCursorRecyclerViewAdapter<AlbumRecyclerAdapterMaxVideo.ViewHolder> {
        private final String mUnknownAlbum;
        private final String mUnknownArtist;

        private int mIdx;
        private int mAlbumIdx, mArtistIdx;
        private final Resources mResources;

        private AsyncQueryHandler mQueryHandler;

        /**
         * Built with a null cursor in onCreateView, so getColumnIndices does nothing until a
         * cursor arrives through changeCursor.
         */
        protected AlbumRecyclerAdapterMaxVideo(Context context, Cursor cursor) {
            super(context, cursor);
            mQueryHandler = new QueryHandler(context.getContentResolver());
            mUnknownAlbum = context.getString(R.string.unknown_album_name);
            mUnknownArtist = context.getString(R.string.unknown_artist_name);
            mResources = context.getResources();
            getColumnIndices(cursor);
        }

        /**
         * onLoadFinished starts every album query through this handler.
         */
        public AsyncQueryHandler getQueryHandler() {
            return mQueryHandler;
        }

        @Override
        public void changeCursor(Cursor cursor) {
            // While the activity is finishing, or once this fragment has left it, an incoming cursor
            // is closed and replaced by null, so the adapter never keeps a cursor that will not be
            // shown.
            if ((AlbumAudioBottomFragment.this.getActivity() == null || AlbumAudioBottomFragment.this.getActivity().isFinishing()) && cursor != null) {
                cursor.close();
                cursor = null;
            }

            // Column indices are refreshed before the base class swaps the cursor, so rows bound
            // afterwards read the right columns. A null cursor clears the list.
            if (cursor != mAlbumCursor) {
                mAlbumCursor = cursor;
                getColumnIndices(cursor);
                super.changeCursor(cursor);
            }
        }

        /**
         * If a column is missing the exception is printed and the earlier indices stay in use.
         */
        private void getColumnIndices(Cursor cursor) {
            if (cursor != null) {
                try {
                    mAlbumIdx = cursor.getColumnIndexOrThrow(AlbumColumns.ALBUM);
                    mArtistIdx = cursor.getColumnIndexOrThrow(AlbumColumns.ARTIST);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onBindViewHolder(AlbumRecyclerAdapterMaxVideo.ViewHolder holder, Cursor cursor) {

            // A null name, MediaStore.UNKNOWN_STRING or "unknown" in any letter case shows the
            // localized placeholder, and the same rule applies to the artist.
            String name = cursor.getString(mAlbumIdx);
            String artist = cursor.getString(mArtistIdx);
            boolean unknown = name == null || name.equals(MediaStore.UNKNOWN_STRING) || name.equalsIgnoreCase("unknown");
            holder.albumName.setText(unknown ? mUnknownAlbum : name);
            boolean unknown_artist = artist == null || artist.equals(MediaStore.UNKNOWN_STRING) || artist.equalsIgnoreCase("unknown");
            holder.artistName.setText(unknown_artist ? mUnknownArtist : artist);


            // Column 0 is _ID from the projection, so the URI is the album art entry for this
            // album id.
            String imgsrc = "content://media/external/audio/albumart/" + cursor.getLong(0);

            try {

                Glide.with(getActivity())
                        .load(imgsrc)
                        .thumbnail(thumbRequest)
                        .into(holder.icon);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        /**
         * Only logs the count the base adapter reports.
         */
        @Override
        public void onItemCount(int itemCount) {
            Log.e("Tag", " onItemCount " + itemCount);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_bottom_album_name_layout, parent, false);
            return new ViewHolder(view);
        }


        /**
         * Each tile is its own click listener and opens that album's songs.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView albumName;
            TextView artistName;
            ImageView icon;

            public ViewHolder(View view) {
                super(view);


                albumName = view.findViewById(R.id.inflate_allsong_textsongname);
                artistName = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                icon = view.findViewById(R.id.inflate_allsong_imgSongThumb);
                // Center crop lets the art fill the tile whatever its proportions.
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setOnClickListener(this);


            }


            @Override
            public void onClick(View view) {
                // The album id comes from getItemId of the base adapter for the tile's position.
                long id = getAlbumID(getPosition());

                // Songs load asynchronously; the bottom control is made visible and shown right
                // away, before they arrive.
                loadAlbumSongs(id);
                MainMusicTabActivity.ll_bottom_control.setVisibility(View.VISIBLE);
                ((MainMusicTabActivity) getActivity()).showOption(MainMusicTabActivity.ll_bottom_control);


            }
        }

        /**
         * Runs album queries off the main thread and delivers the result cursor to
         * onQueryComplete, which hands it to the adapter.
         */
        private class QueryHandler extends AsyncQueryHandler {
            QueryHandler(ContentResolver res) {
                super(res);
            }

            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                // Without an adapter the cursor is not taken by anything here.
                if (mAdapter == null) {
                    return;
                }
                // changeCursor closes the cursor instead of keeping it if the fragment has left
                // its activity or the activity is finishing.
                mAdapter.changeCursor(cursor);
                if (mAlbumCursor == null) {
                }
            }
        }

        /**
         * Converts an adapter position to the album id used by loadAlbumSongs.
         */
        private long getAlbumID(int position) {
            return getItemId(position);
        }
    }

    /**
     * The callback is registered before loadMusicList is called, so the result for this album
     * reaches this fragment. The callback replaces songList, refreshes the song adapter, hides the
     * album grid, shows the song list, and shows the empty text only when zero songs came back.
     */
    private void loadAlbumSongs(long album_id) {

        MaxVideoPhoneMediaControl maxVideoPhoneMediaControl = MaxVideoPhoneMediaControl.getInstance();
        MaxVideoPhoneMediaControl.setPhonemediacontrolinterface(phoneMediaList -> {
            songList = phoneMediaList;
            audioListAdapter.notifyDataSetChanged();
            rv_music_albums.setVisibility(View.GONE);
            rv_music.setVisibility(View.VISIBLE);
            if (songList.size() == 0) {
                tv_empty_data.setVisibility(View.VISIBLE);
            } else {
                tv_empty_data.setVisibility(View.GONE);
            }
        });
        maxVideoPhoneMediaControl.loadMusicList(getActivity(), album_id, MaxVideoPhoneMediaControl.SonLoadFor.Album, "");


    }

    /**
     * True while the bottom control is shown; shared by both scroll listeners.
     */
    boolean checkViewShowHide = true;

    /**
     * Returns true in both normal cases: when the album grid is already visible nothing changes,
     * and otherwise the view goes back from the song list to the album grid. It returns false only
     * when an exception is caught, such as when the views are still null before onCreateView.
     */
    public boolean onBackpressCall() {
        try {
            if (rv_music_albums.getVisibility() == View.VISIBLE) {
                return true;
            } else {
                rv_music.setVisibility(View.GONE);
                tv_empty_data.setVisibility(View.GONE);
                rv_music_albums.setVisibility(View.VISIBLE);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }

    /**
     * Restarts loader 6 on the UI thread, so its completion queries the albums again with the
     * current sort order; the activity's itemSelections call follows, and any exception from it is
     * printed. getActivity() must be non-null when this is called.
     */
    public void notifichangeDataset() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                getLoaderManager().restartLoader(6, null, AlbumAudioBottomFragment.this);

                try {
                    ((MainMusicTabActivity) getActivity()).itemSelections(false, true);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
