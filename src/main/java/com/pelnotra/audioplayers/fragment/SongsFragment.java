/*
 * Lists every audio file in the device's MediaStore as a single-column list with one native ad
 * row, and lets the user play, share, delete, copy, move, inspect or set a song as ringtone.
 * Loader 5, sorted by the index MainApplication.getSortOrder returns, fills
 * maxVideoSongDetailArrayList in onLoadFinished. The inner adapter binds, counts and selects from
 * that shared list, where a null entry stands for the ad row. A long press turns on the shared
 * selectionBoolean flag, and the hosting MainMusicTabActivity hears of it through itemSelections
 * and drives it back through selectAll, onactionMenuclick and onBackPressed. File changes are
 * followed by a media scan of the affected paths and a restart of loader 5, either directly or
 * from the scanner's allComplete callback.
 */
package com.pelnotra.audioplayers.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import com.google.android.gms.ads.nativead.NativeAd;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnotra.audioplayers.Activity.MaxVideoSearchMusicActivity;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoDirectoryDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoMultiInfoDialog;
import com.pelnotra.audioplayers.MainMusicTabActivity;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.AdEventListener;
import com.pelnotra.audioplayers.Utils.MaxVideoAdsHandler;
import com.pelnotra.audioplayers.Utils.MaxVideoMediaScanner;
import com.pelnotra.audioplayers.Utils.MaxVideoUtils;
import com.pelnotra.audioplayers.Utils.ScannerListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Implements the loader callbacks itself, so this instance is passed to both initLoader and
 * restartLoader and receives the cursor for id 5.
 */
public class SongsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created in onCreateView. The fragment-level selectAll, onactionMenuclick and
     * rootSelectionClear all reach the selection state through it.
     */
    AudioListAdapter audioListAdapter;
    /**
     * The rows the adapter binds, replaced on every load. Song entries are MaxVideoSongDetail
     * objects and one null entry marks the ad row, so every loop over the list skips nulls before
     * reading a song.
     */
    ArrayList<MaxVideoSongDetail> maxVideoSongDetailArrayList = new ArrayList<>();

    private RecyclerView rv_music;
    private TextView tv_empty_data;

    //////<================ADAPTIVE VALUES====================>\\\\\\

    private ArrayList<MaxVideoSongDetail> songList = new ArrayList<>();

    //////<================CONSTANT VALUES====================>\\\\\\
    private RequestBuilder<Drawable> thumbRequest;
    /**
     * Options for the fallback thumbnail request: no disk cache, the drawable's own size, and no
     * transformation.
     */
    private final RequestOptions options = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(Target.SIZE_ORIGINAL)
            .dontTransform();

    //////<================ITEM SELECTION====================>\\\\\\
    private boolean selectionBoolean = false;
    /**
     * Built in onCreateView. Copy and move hand it updatedFiles, and its allComplete callback is
     * what reloads the list afterwards.
     */
    private MaxVideoMediaScanner maxVideoMediaScanner;
    /**
     * Paths that copy and move queue for the next scan. Entries pile up across operations until
     * allComplete replaces the list with an empty one.
     */
    private ArrayList<String> updatedFiles = new ArrayList<>();
    /**
     * Records whether the bottom control was last shown (true) or hidden (false), so the scroll
     * listener calls hideOption or showOption only when the scroll direction flips, not on every
     * scroll event.
     */
    boolean checkViewShowHide;

    /**
     * Starts with the bottom control counted as shown, so the first downward scroll triggers a
     * hide.
     */
    public SongsFragment() {
        // Required empty public constructor
        checkViewShowHide = true;
    }



    /**
     * Wires the list, the search bar, the media scanner and the scroll listener, then starts
     * loader 5. The adapter starts empty and is filled once onLoadFinished delivers the cursor.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.songs_layout, container, false);

        rv_music = v.findViewById(R.id.rv_music);
        tv_empty_data = v.findViewById(R.id.tv_empty_data);



        //////<================ADAPTIVE VALUES====================>\\\\\\
        thumbRequest = Glide.with(getActivity())
                .load(R.drawable.ic_max_hd_bg_default_album_art)
                .apply(options);

        // The adapter reads the fragment's list field directly, so assigning a new list and
        // calling notifyDataSetChanged is enough to show new data.
        audioListAdapter = new AudioListAdapter();


        // Adapter changes are taken not to change the RecyclerView's own size, so it can skip
        // remeasuring itself on each data change.
        rv_music.setHasFixedSize(true);
        rv_music.setAdapter(audioListAdapter);

        // One span per row makes the grid behave as a vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    maxVideoSongDetailArrayList.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every position, the ad row included, takes the single full span. The lookup
                // returns 1 in every case.
                return 1;
            }
        });
        rv_music.setLayoutManager(layoutManager);

        /////////<==============SEARCH BAR CONFIGRATION=========>/////////////

        LinearLayout ll_search_view = v.findViewById(R.id.ll_search_view);
        // Opens the search screen. This fragment takes no result back from it.
        ll_search_view.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MaxVideoSearchMusicActivity.class));
        });

        /////////////<-----------Music File Scan Callback-------->//////////////
        maxVideoMediaScanner = new MaxVideoMediaScanner(getActivity(), new ScannerListener() {
            @Override
            public void oneComplete(String path, Uri uri) {
                // Each scanned path is only printed. The list is reloaded once, in allComplete.
                System.out.println("====>>>> MediaScan ===>>> " + path);
            }

            // Runs when a scan of updatedFiles is done. It drops the queued paths and leaves
            // selection mode, then does the UI work through runOnUiThread, so the loader restart
            // and adapter changes run on the main thread whichever thread delivers the callback.
            @Override
            public void allComplete(String[] paths) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                updatedFiles = new ArrayList<>();
                selectionBoolean = false;
                getActivity().runOnUiThread(() -> {
                    // restartLoader rather than initLoader forces a new query, so copied or moved
                    // files show up in the rebuilt list.
                    getLoaderManager().restartLoader(5, null, SongsFragment.this);
                    audioListAdapter.selectionclear();
                    try {
                        ((MainMusicTabActivity) getActivity()).itemSelections(false, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });

        // The scroll listener is attached only on Android 6.0 and later. On older versions
        // scrolling leaves the bottom control as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rv_music.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // A positive dy means the user scrolled toward later rows, which hides the
                    // bottom control once. A negative dy shows it again once, and dy of 0 changes
                    // nothing.
                    if (dy > 0) {
                        System.out.println("  Hideee ===>");
                        if (checkViewShowHide) {
                            checkViewShowHide = false;
                            ((MainMusicTabActivity) (getActivity())).hideOption(MainMusicTabActivity.ll_bottom_control);
                        }
                    } else if (dy < 0) {
                        if (!checkViewShowHide) {
                            checkViewShowHide = true;
                            MainMusicTabActivity.ll_bottom_control.setVisibility(View.VISIBLE);
                            ((MainMusicTabActivity) (getActivity())).showOption(MainMusicTabActivity.ll_bottom_control);
                        }
                        System.out.println("  Showww ===>");
                    }
                }
            });
        }



        // initLoader reuses a surviving loader 5 and its data, for example after a configuration
        // change. onCreateLoader runs only when no such loader exists.
        getLoaderManager().initLoader(5, null, this);

        return v;
    }

    /**
     * Queries every column of every external audio row. The sort index picks the ORDER BY clause:
     * 0 and 1 sort by title descending and ascending, 2 and 3 by date_added, 4 and 5 by _size.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        if (id == 5) {
            switch (MainApplication.getSortOrder(getActivity())) {
                case 0:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title DESC");
                case 1:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title ASC");
                case 2:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added DESC");
                case 3:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added ASC");
                case 4:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "_size DESC");
                case 5:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "_size ASC");
            }
            // Reached for any sort index outside 0 to 5. A null sort order leaves row order to the
            // provider.
            return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        }
        // This fragment only uses id 5. Any other id gets null.
        return null;
    }

    /**
     * Rebuilds the list in cursor order, reading id, album id, artist, title, display name,
     * duration and path by column name. A row whose reads throw is skipped by the inner catch, and
     * the loop goes on. After the second song a null is added as the ad slot: songs A, B, C, D
     * give [A, B, null, C, D]; one song gives [A] with no ad; exactly two give [A, B, null].
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 5) {
            // Assigning a fresh list drops the songs from the previous load together with any
            // selection marked on them.
            maxVideoSongDetailArrayList = new ArrayList<>();
            // On an empty cursor moveToFirst returns false, but the do-while still runs once. The
            // column reads then throw, the inner catch takes it, moveToNext returns false, and the
            // list stays empty, which brings up tv_empty_data.
            cursor.moveToFirst();

            try {
                do {
                    try {
                        // The media id and album id are both narrowed from long to int.
                        int id = (int) cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        int albumId = (int) cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                        String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                        String display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                        // Duration is kept as the column's string. onBindViewHolder parses it back
                        // to a long when it formats the row.
                        String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        // DATA holds the file system path. Share, delete, copy, move and info all
                        // build their File objects from it.
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));


                        MaxVideoSongDetail objMaxSongDetail = new MaxVideoSongDetail(
                                id,
                                albumId,
                                artistName,
                                title,
                                path,
                                display_name,
                                duration
                        );
                        maxVideoSongDetailArrayList.add(objMaxSongDetail);

                        // The null itself raises the size to 3, so this check is true at most once
                        // per load.
                        if (maxVideoSongDetailArrayList.size() == 2) {
                            maxVideoSongDetailArrayList.add(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } while (cursor.moveToNext());

            } catch (Exception e) {
                e.printStackTrace();
            }

           // Notified once after the whole loop, so the adapter picks up the finished list in a
           // single refresh.
           audioListAdapter.notifyDataSetChanged();
            // The ad slot exists only after two songs are read, so a size of 0 means there are no
            // song rows at all.
            if (maxVideoSongDetailArrayList.size() == 0) {
                tv_empty_data.setVisibility(View.VISIBLE);
            } else {
                tv_empty_data.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * Binds two row types from the fragment's list: song rows (type 1) and the native ad slot
     * (type 0, the null entry). It also holds the selection logic that the fragment-level methods
     * delegate to.
     */
    public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Shared by both row types. Song rows use the image, text and tick views; ad rows use only
         * ll_native.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView img_moreicon, iv_select;
            TextView tvsongname, tvduration;
            RoundedImageView maxVideoCircleImageView;
            LinearLayout ll_native ;

            MyViewHolder(View view) {
                super(view);

                maxVideoCircleImageView = view.findViewById(R.id.inflate_allsong_imgSongThumb);
                tvsongname = view.findViewById(R.id.inflate_allsong_textsongname);
                tvduration = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                img_moreicon = view.findViewById(R.id.img_moreicon);
                iv_select = view.findViewById(R.id.iv_select);

                ll_native = view.findViewById(R.id.ll_native);
            }
        }

        /**
         * Picks the layout from the type getItemViewType gives: ad_view for 0,
         * row_song_adapter_layout for 1.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView;

            if (viewType == 0) {

                Log.e("GRID ", "ad_view");
                System.out.println("itemViewType   ==> ad_view");
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_view, parent, false);
                return new MyViewHolder(itemView);

            } else if (viewType == 1) {

                System.out.println("itemViewType   ==> row_song_adapter_layout");
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_song_adapter_layout, parent, false);

                return new MyViewHolder(itemView);

            }

            // Reached only for a view type other than 0 or 1, and getItemViewType returns neither.
            return null;
        }

        /**
         * Ad rows request a native ad and fill ll_native when it arrives. Song rows get their
         * duration, artist, title and art, and show the tick while selection mode is on. They also
         * get click, long-click and overflow-menu handlers that look the song up in the list again
         * by the bound position.
         */
        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            if (holder.getItemViewType() == 0) {
                System.out.println("itemViewType   ==> itemViewType");
                // A new native ad is requested every time the ad row is bound, for example each
                // time it scrolls back into view.
                MaxVideoAdsHandler.getInstance(getActivity()).LoadNativeAd(getActivity(), new AdEventListener() {
                    @Override
                    public void onAdLoaded(Object nativeAd) {
                        Log.e("Tag", "onAdLoaded");
                        // A null ad object leaves the ad container as it was.
                        if(nativeAd != null){
                            MaxVideoAdsHandler.getInstance(getActivity()).populateUnifiedNativeAdView(getActivity(), myViewHolder.ll_native,(NativeAd)nativeAd);
                        }
                    }

                    @Override
                    public void onLoadError(String error) {
                        Log.e("Tag", "onLoadError "+ error);
                    }

                    @Override
                    public void onAdClosed() {

                    }
                });
            } else {

                // Stays empty when the stored duration is null or not a number, since
                // Long.parseLong throws NumberFormatException for both. The line below then shows
                // the artist alone.
                String duration = "";
                try {
                    duration = MaxVideoUtils.getAudioDuration(Long.parseLong(maxVideoSongDetailArrayList.get(position).getDuration()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


                // With a duration the line reads as the formatted duration, then " | ", then the
                // artist. Without one it shows just the artist.
                myViewHolder.tvduration.setText((!duration.isEmpty() ? duration + " | " : "") + maxVideoSongDetailArrayList.get(position).getArtist());
                myViewHolder.tvsongname.setText(maxVideoSongDetailArrayList.get(position).getTitle());

                String albumArt = "content://media/external/audio/media/" + maxVideoSongDetailArrayList.get(position).getId() + "/albumart";

                try {
                    // thumbRequest is passed as Glide's thumbnail request, so the bundled default
                    // album art can appear while the album art URI loads.
                    Glide.with(getActivity()).load(albumArt).thumbnail(thumbRequest).into(myViewHolder.maxVideoCircleImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                //Selection Handle
                if (selectionBoolean) {
                    // The tick shows each song's own selected flag and is visible only in
                    // selection mode. Outside selection mode every row hides it.
                    if (maxVideoSongDetailArrayList.get(position).isSelected()) {
                        myViewHolder.iv_select.setImageResource(R.drawable.ic_max_hd_selected);
                    } else {
                        myViewHolder.iv_select.setImageResource(R.drawable.ic_max_hd_unselected);
                    }
                    myViewHolder.iv_select.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.iv_select.setVisibility(View.GONE);
                }


                // In selection mode a tap toggles this song, and if that leaves nothing selected,
                // rootSelectionClear ends selection mode. Otherwise the tap tells the activity
                // which song was chosen and then starts or pauses playback.
                myViewHolder.itemView.setOnClickListener(view -> {
                    if (selectionBoolean) {

                        boolean selected = maxVideoSongDetailArrayList.get(position).isSelected();
                        maxVideoSongDetailArrayList.get(position).setSelected(!selected);
                        if (getSelectionCount() == 0) {
                            rootSelectionClear();
                        }
                        // Redraws every row, not just this one, because ending selection mode
                        // changes every row's tick.
                        notifyDataSetChanged();


                    } else {
                        ((MainMusicTabActivity) (getActivity())).onMusicSelect(
                                albumArt,
                                maxVideoSongDetailArrayList.get(position).getTitle(),
                                maxVideoSongDetailArrayList.get(position).getArtist(),
                                maxVideoSongDetailArrayList.get(position).getId());

                        // Play Audio On Click Item

                        MaxVideoSongDetail music = maxVideoSongDetailArrayList.get(position);
                        if (music != null) {

                            // A new playlist starts when this song is not the one playing, or when
                            // playback is paused. A tap on the song that is playing now pauses it
                            // instead.
                            if (!MaxVideoMediaController.getInstance().isPlayingAudio(music) || MaxVideoMediaController.getInstance().isAudioPaused()) {

                                // The controller gets a copy with the null ad slot removed, so [A,
                                // B, null, C] becomes [A, B, C].
                                songList = new ArrayList<>();
                                for (int i = 0; i < maxVideoSongDetailArrayList.size(); i++) {
                                    if (maxVideoSongDetailArrayList.get(i) != null) {
                                        songList.add(maxVideoSongDetailArrayList.get(i));
                                    }
                                }
                                MaxVideoMediaController.getInstance().setPlaylist(songList, music, 1, -1);
                            } else {
                                MaxVideoMediaController.getInstance().pauseAudio(music);
                            }
                        }


                    }
                });

                // A long press turns on selection mode, tells the activity and redraws every row
                // with its tick. It then runs the normal click, which sees selectionBoolean as
                // true and marks the pressed song as selected.
                myViewHolder.itemView.setOnLongClickListener(view -> {

                    // Already in selection mode, a long press only forwards to the click, so it
                    // toggles the song just as a tap does.
                    if (!selectionBoolean) {
                        selectionBoolean = true;
                        try {
                            ((MainMusicTabActivity) (getActivity())).itemSelections(true, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();
                    }

                    view.performClick();
                    return true;
                });


                // The overflow menu acts on this row's song alone, whether or not selection mode
                // is on.
                myViewHolder.img_moreicon.setOnClickListener(view -> {
                    PopupMenu popup = new PopupMenu(getActivity(), myViewHolder.img_moreicon);
                    popup.getMenuInflater().inflate(R.menu.max_hd_menu_audio, popup.getMenu());

                    popup.setOnMenuItemClickListener(item -> {
                        switch (item.getItemId()) {
                            // Same flow as tapping the row: notify the activity, then start a
                            // playlist or pause the song that is playing now.
                            case R.id.menu_play:
                                ((MainMusicTabActivity) (getActivity())).onMusicSelect(
                                        albumArt, maxVideoSongDetailArrayList.get(position).getTitle(),
                                        maxVideoSongDetailArrayList.get(position).getArtist(), maxVideoSongDetailArrayList.get(position).getId());

                                MaxVideoSongDetail music = maxVideoSongDetailArrayList.get(position);
                                if (music != null) {

                                    if (!MaxVideoMediaController.getInstance().isPlayingAudio(music) || MaxVideoMediaController.getInstance().isAudioPaused()) {
                                        MaxVideoMediaController.getInstance().setPlaylist(maxVideoSongDetailArrayList, music, 1, -1);
                                    } else {
                                        MaxVideoMediaController.getInstance().pauseAudio(music);
                                    }
                                }
                                return true;

                            case R.id.menu_set_as_ringtone:
                                // From Android 6.0, writing the default ringtone needs the
                                // write-settings permission. Settings.System.canWrite checks for
                                // it.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (Settings.System.canWrite(getActivity())) {
                                        setTone(maxVideoSongDetailArrayList.get(position), getActivity());

                                    } else {
                                        // Opens the system screen that grants write-settings to
                                        // this package. The ringtone is not set on this path, so
                                        // the user has to choose the menu item again after
                                        // granting.
                                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                        startActivity(intent);
                                    }
                                } else {
                                    setTone(maxVideoSongDetailArrayList.get(position), getActivity());
                                }
                                return true;
                            case R.id.menu_share:
                                File file = new File(maxVideoSongDetailArrayList.get(position).getPath());
                                // Before Android 7.0 a plain file URI is shared. From 7.0 on,
                                // passing file URIs to other apps raises FileUriExposedException,
                                // so a FileProvider content URI is used instead.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    try {
                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        share.setType("audio/*");
                                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                        startActivity(share);
                                    } catch (android.content.ActivityNotFoundException ex) {
                                        ex.printStackTrace();
                                    }

                                } else {
                                    try {
                                        // Use the FileProvider to get a content URI
                                        Uri fileUri = FileProvider.getUriForFile(
                                                getActivity(),
                                                "com.pelnotra.audioplayers.fileProvider",
                                                file);

                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        share.setType("audio/*");
                                        // The read grant lets the receiving app open the content
                                        // URI for this share.
                                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        share.putExtra(Intent.EXTRA_STREAM, fileUri);
                                        startActivity(share);

                                    } catch (android.content.ActivityNotFoundException ex) {
                                        ex.printStackTrace();
                                    }

                                }
                                return true;
                            case R.id.menu_delete:
                                // Nothing is deleted until the user confirms in the dialog. Cancel
                                // only dismisses it.
                                MaxVideoDeleteDialog objMaxMediaDeleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                                    @Override
                                    public void ondelete(View v, Dialog dis) {
                                        File file = new File(maxVideoSongDetailArrayList.get(position).getPath());
                                        // If the file is already gone, nothing is reloaded, but
                                        // the dialog is still dismissed below.
                                        if (file.exists()) {
                                            if (file.delete()) {

                                                // Scanning a path that no longer exists lets the
                                                // MediaStore drop its row, so the reload does not
                                                // bring the song back.
                                                MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath()},
                                                        new String[]{"audio/*"},
                                                        new MediaScannerConnection.OnScanCompletedListener() {
                                                            public void onScanCompleted(String path, Uri uri) {
                                                                Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                                                            }
                                                        });
                                                Toast.makeText(getActivity(), "Delete Sucessfully", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(getActivity(), "Delete unsucess", Toast.LENGTH_LONG).show();
                                            }
                                            // The reload waits one second so the scan has time to
                                            // update the MediaStore before loader 5 queries it. It
                                            // runs whether or not the delete worked, as long as
                                            // the file existed.
                                            new Handler().postDelayed(() -> {
                                                getLoaderManager().restartLoader(5, null, SongsFragment.this);
                                                audioListAdapter.notifyDataSetChanged();
                                            }, 1000);
                                        }
                                        dis.dismiss();
                                    }

                                    @Override
                                    public void onCancle(View view, Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });

                                Bundle mBundle = new Bundle();
                                mBundle.putInt("type", 2);
                                objMaxMediaDeleteDialog.setArguments(mBundle);
                                // The dialog cannot be closed by back or an outside tap, only by
                                // its own confirm or cancel.
                                objMaxMediaDeleteDialog.setCancelable(false);
                                objMaxMediaDeleteDialog.show(getFragmentManager(), "");

                                return true;

                            case R.id.menu_information:
                                MaxVideoInfoDialog objMaxMediaInfoDialog = new MaxVideoInfoDialog(maxVideoSongDetailArrayList.get(position).getPath());
                                objMaxMediaInfoDialog.show(getFragmentManager(), "");
                                return true;

                        }

                        // Menu items not matched above are still reported as handled.
                        return true;
                    });
                    popup.show();
                });
            }
        }


        /**
         * Sets the system default ringtone to the song's MediaStore URI, which is the external
         * audio content URI plus "/" and the song id: id 42 gives .../audio/media/42. On Android
         * 6.0 and later the caller checks the write-settings permission first.
         */
        public void setTone(MaxVideoSongDetail ringSong, Activity context) {

            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + ringSong.id));
            Toast.makeText(getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public int getItemCount() {
            // Includes the ad slot, so three songs report 4 items.
            return maxVideoSongDetailArrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry is the ad slot (type 0). Every song entry is type 1.
            if (maxVideoSongDetailArrayList.get(position) != null) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * Counts selected songs and skips the null ad slot. The tap handler treats a count of 0 as
         * the signal to leave selection mode.
         */
        int getSelectionCount() {
            int count = 0;
            for (int i = 0; i < maxVideoSongDetailArrayList.size(); i++) {
                if (maxVideoSongDetailArrayList.get(i) == null) {
                    continue;
                }
                if (maxVideoSongDetailArrayList.get(i).isSelected()) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Collects the paths of selected songs in list order. Every bulk action in
         * onactionMenuclick starts from this list and stops with a toast when it is empty.
         */
        ArrayList<String> getSelectedFiles() {
            ArrayList<String> files = new ArrayList<>();
            for (int i = 0; i < maxVideoSongDetailArrayList.size(); i++) {
                if (maxVideoSongDetailArrayList.get(i) == null) {
                    continue;
                }
                if (maxVideoSongDetailArrayList.get(i).isSelected()) {
                    files.add(maxVideoSongDetailArrayList.get(i).getPath());
                }
            }
            return files;
        }

        /**
         * Leaves selection mode: clears the flag, tells the activity, unmarks every song and
         * redraws. Called from the scanner's allComplete, from selectAll when all songs were
         * already selected, and through rootSelectionClear.
         */
        void selectionclear() {
            selectionBoolean = false;
            try {
                ((MainMusicTabActivity) (getActivity())).itemSelections(false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < maxVideoSongDetailArrayList.size(); i++) {

                if (maxVideoSongDetailArrayList.get(i) == null) {
                    continue;
                }
                maxVideoSongDetailArrayList.get(i).setSelected(false);
            }
            notifyDataSetChanged();
        }


        /**
         * Works as a toggle. If any song is unselected, every song becomes selected; otherwise the
         * selection is cleared and selection mode ends. With no songs at all, nothing counts as
         * unselected, so it clears as well.
         */
        void selectAll() {
            boolean hasUnselected = false;
            for (int i = 0; i < maxVideoSongDetailArrayList.size(); i++) {
                if (maxVideoSongDetailArrayList.get(i) == null) {
                    continue;
                }
                if (!maxVideoSongDetailArrayList.get(i).isSelected()) {
                    hasUnselected = true;
                }
            }
            if (hasUnselected) {
                for (int i = 0; i < maxVideoSongDetailArrayList.size(); i++) {
                    if (maxVideoSongDetailArrayList.get(i) == null) {
                        continue;
                    }
                    maxVideoSongDetailArrayList.get(i).setSelected(true);
                }
                notifyDataSetChanged();
            } else {
                selectionclear();
            }
        }
    }

    /**
     * Changes only the songs' selected flags through the adapter. Whether the ticks show still
     * depends on selectionBoolean.
     */
    public void selectAll() {
        audioListAdapter.selectAll();
    }

    /**
     * Runs a bulk action the activity chose on the selected files. Action names are compared
     * ignoring case, and any other name does nothing.
     */
    public void onactionMenuclick(String action) {

        if (action.equalsIgnoreCase("menu_share")) {
            ArrayList<String> myFileList = audioListAdapter.getSelectedFiles();
            if (myFileList.size() == 0) {
                Toast.makeText(getActivity(), "Please select items first!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // ACTION_SEND_MULTIPLE sends every selected file as a list of URIs under
                    // EXTRA_STREAM.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    shareIntent.setType("audio/*");
                    ArrayList<Uri> files = new ArrayList<>();

                    for (int i = 0; i < myFileList.size(); i++) {
                        File file = new File(myFileList.get(i));
                        // Same URI rule as the single share: file URIs before Android 7.0,
                        // FileProvider content URIs from 7.0 on.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            files.add(Uri.fromFile(file));
                        } else {
                            // Use the FileProvider to get a content URI
                            files.add(FileProvider.getUriForFile(
                                    getActivity(),
                                    "com.pelnotra.audioplayers.fileProvider",
                                    file));

                        }

                    }
                    // Any failure, such as a path outside the FileProvider's configured roots or
                    // no app able to take the share, is caught and only logged.
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } else if (action.equalsIgnoreCase("menu_delete")) {

            ArrayList<String> myFileList = audioListAdapter.getSelectedFiles();
            if (myFileList.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    MaxVideoDeleteDialog objMaxMediaDeleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                        @Override
                        public void ondelete(View v, Dialog dis) {

                            // Becomes true once at least one file is really removed, and only then
                            // is the list reloaded.
                            boolean deleted = false;
                            for (int i = 0; i < myFileList.size(); i++) {
                                // Each file is tried in its own try, so one failure does not stop
                                // the rest.
                                try {
                                    File file = new File(myFileList.get(i));
                                    if (file.exists()) {
                                        if (file.delete()) {
                                            deleted = true;

                                            MediaScannerConnection.scanFile(getActivity(), new String[]{myFileList.get(i)}, new String[]{"audio/*"},
                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                        public void onScanCompleted(String path, Uri uri) {
                                                        }
                                                    });


                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (deleted) {
                                // Waits one second, as the single delete does, so the scans can
                                // reach the MediaStore before the query.
                                new Handler().postDelayed(() -> {
                                    // The reloaded rows are unselected, so selection mode ends too.
                                    selectionBoolean = false;
                                    getLoaderManager().restartLoader(5, null, SongsFragment.this);
                                    audioListAdapter.notifyDataSetChanged();
                                    try {
                                        ((MainMusicTabActivity) (getActivity())).itemSelections(false, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }, 1000);
                            }
                            // Shown whether or not any file was deleted.
                            Toast.makeText(getActivity(), "Delete", Toast.LENGTH_LONG).show();

                            dis.dismiss();

                        }

                        @Override
                        public void onCancle(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    });

                    Bundle mBundle = new Bundle();
                    mBundle.putInt("type", 2);
                    objMaxMediaDeleteDialog.setArguments(mBundle);
                    objMaxMediaDeleteDialog.setCancelable(false);
                    objMaxMediaDeleteDialog.show(getFragmentManager(), "");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } else if (action.equalsIgnoreCase("menu_info")) {
            ArrayList<String> myFileList = audioListAdapter.getSelectedFiles();
            if (myFileList.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The multi-info dialog gets the selected paths, and its argument uses the key
                    // "id" where the delete and directory dialogs use "type".
                    MaxVideoMultiInfoDialog multiInfo = new MaxVideoMultiInfoDialog(myFileList);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("id", 2);
                    multiInfo.setArguments(mBundle);
                    multiInfo.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (action.equalsIgnoreCase("menu_copy")) {
            ArrayList<String> myFileList = audioListAdapter.getSelectedFiles();
            if (myFileList.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The directory dialog reports the chosen folder, and the copy runs only
                    // inside its onSelect callback.
                    MaxVideoDirectoryDialog objMaxMediaDirectoryDialog = new MaxVideoDirectoryDialog(new MaxVideoDirectoryDialog.OnDirectoryInterface() {
                        @Override
                        public void onSelect(Dialog d, String path, int id) {
                            try {
                                File folder = new File(path);
                                // Each selected file is copied under its own name into the chosen
                                // folder, and the destination path is queued for the scan.
                                // copyFile leaves a file alone when the folder is the one it
                                // already sits in.
                                for (int i = 0; i < myFileList.size(); i++) {
                                    File fileFrom = new File(myFileList.get(i));
                                    File fileTo = new File(folder, fileFrom.getName());
                                    updatedFiles.add(fileTo.getAbsolutePath());
                                    copyFile(fileFrom.getParentFile().getAbsolutePath(), fileFrom.getName(), fileTo.getParentFile().getAbsolutePath());

                                }

                                // The scan of every queued path starts half a second later. The
                                // scanner's allComplete then reloads the list and leaves selection
                                // mode.
                                new Handler().postDelayed(() -> {
                                    maxVideoMediaScanner.scan(updatedFiles);
                                }, 500);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            d.dismiss();
                        }
                    });

                    Bundle mBundle = new Bundle();
                    // Copy and move open the same dialog, with type values 0 and 1.
                    mBundle.putInt("type", 0);
                    objMaxMediaDirectoryDialog.setArguments(mBundle);
                    objMaxMediaDirectoryDialog.setCancelable(false);
                    objMaxMediaDirectoryDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (action.equalsIgnoreCase("menu_move")) {
            ArrayList<String> myFileList = audioListAdapter.getSelectedFiles();
            if (myFileList.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    MaxVideoDirectoryDialog objMaxMediaDirectoryDialog = new MaxVideoDirectoryDialog(new MaxVideoDirectoryDialog.OnDirectoryInterface() {
                        @Override
                        public void onSelect(Dialog d, String path, int id) {
                            try {
                                File folder = new File(path);
                                // Each selected file is moved by renaming it into the chosen
                                // folder under the same name.
                                for (int i = 0; i < myFileList.size(); i++) {
                                    File fileFrom = new File(myFileList.get(i));
                                    File fileTo = new File(folder, fileFrom.getName());

                                    // A move queues both the old and the new path, so a single
                                    // scan lets the MediaStore drop the old entry and add the new
                                    // one.
                                    updatedFiles.add(fileFrom.getAbsolutePath());
                                    updatedFiles.add(fileTo.getAbsolutePath());

                                    fileFrom.renameTo(fileTo);

                                }

                                new Handler().postDelayed(() -> {
                                    maxVideoMediaScanner.scan(updatedFiles);
                                }, 500);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            d.dismiss();
                        }
                    });
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("type", 1);
                    objMaxMediaDirectoryDialog.setArguments(mBundle);
                    objMaxMediaDirectoryDialog.setCancelable(false);
                    objMaxMediaDirectoryDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Returns true when the back press was used to leave selection mode, so the caller does not
     * handle it further. Returns false when selection mode is off.
     */
    public boolean onBackPressed() {
        if (selectionBoolean) {
            selectionBoolean = false;
            try {
                ((MainMusicTabActivity) (getActivity())).itemSelections(false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            rootSelectionClear();
            return true;
        }
        return false;
    }

    /**
     * Lets other code force a fresh query. It ends selection mode and restarts loader 5 on the
     * main thread, and rootSelectionClear unmarks every song.
     */
    public void notifichangeDataset() {
        selectionBoolean = false;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getLoaderManager().restartLoader(5, null, SongsFragment.this);
                rootSelectionClear();
                try {
                    ((MainMusicTabActivity) (getActivity())).itemSelections(false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wraps selectionclear, so an exception from it, for example when onCreateView has not yet
     * made the adapter, is logged instead of thrown.
     */
    public void rootSelectionClear() {
        try {
            audioListAdapter.selectionclear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     *
     * file copy option
     * */

    void copyFile(String fromPath, String name, String toPath) {

        // Declared outside the try so the finally block can pass both streams to
        // MaxVideoUtils.closeStreams, even when only one was opened.
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(toPath);

            // If the folder cannot be made, opening the output stream below throws and the copy is
            // reported as failed.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A file copied onto itself is left as it is: opening the output would empty it.
            if (new File(fromPath, name).getCanonicalFile().equals(new File(toPath, name).getCanonicalFile())) {
                return;
            }
            in = new FileInputStream(fromPath + "/" + name);
            out = new FileOutputStream(toPath + "/" + name);

            // Copies in 1 KB chunks and writes only the bytes actually read: a 2,500-byte file
            // takes reads of 1024, 1024 and 452, then -1 ends the loop.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();

        } catch (FileNotFoundException fnfe1) {
            // Both catches log the message and show "Copy failed". The caller's loop still queues
            // the path and goes on to the next file.
            Log.e("tag", fnfe1.getMessage());
            Toast.makeText(getActivity(), "Copy failed", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            Toast.makeText(getActivity(), "Copy failed", Toast.LENGTH_SHORT).show();
        } finally {
            MaxVideoUtils.closeStreams(in, out);
        }

    }

}
