/*
 * Shows the rows of the most-played table in a RecyclerView, under a banner ad and a toolbar whose
 * back arrow hands control to the host activity. onCreateView sets up the views and the table
 * helper, then loads the rows. The helper's cursor is read into MaxVideoSongDetail objects,
 * closed, and handed to a new MostPlayAdapterr. The adapter binds title, artist, duration and
 * album art for each row, plays or pauses songs through the MaxVideoMediaController singleton, and
 * offers a popup menu of row actions. After a remove or delete it queries the table again and
 * installs a new adapter instead of editing the current list. The host must be a
 * MainMusicTabActivity, because several calls cast to it.
 */
package com.pelnotra.audioplayers.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.pelnotra.audioplayers.AudioPlayer.DBHelper.MaxVideoFavoritePlayTableHelper;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoDMPlayerUtility;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoPhoneMediaControl;
import com.pelnotra.audioplayers.DataLoaderss.OpenHelper;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.GlobalApp;
import com.pelnotra.audioplayers.MainMusicTabActivity;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.GoogleAds;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.io.File;
import java.util.ArrayList;

/**
 * The adapter is an inner class, so it reads and replaces this fragment's fields.
 * mediaItemArrayList, adapter and the list's adapter are reassigned together on each reload.
 */
public class MostPlayFragment extends Fragment {

    View view;
    Context context;
    Activity activity;
    ArrayList<MaxVideoSongDetail> mediaItemArrayList;
    RecyclerView historyRecyclerview;
    MostPlayAdapterr adapter;
    OpenHelper openHelper;
    AppBarLayout appBarLayout;
    RequestBuilder<Drawable> thumbRequest;
    private SharedPreferences sp;
    /**
     * Glide options for the placeholder art: no disk cache, the drawable's own size, and no
     * transformation.
     */
    final RequestOptions options = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(Target.SIZE_ORIGINAL)
            .dontTransform();
    StickyRecyclerHeadersDecoration headersDecor;
    MaxVideoFavoritePlayTableHelper maxVideoFavoritePlayTableHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never called for this fragment, and its
        // menu.clear() would not run.
        setHasOptionsMenu(true);
        // GlobalApp's shared preferences are set up once here if no earlier screen has done it.
        if (GlobalApp.sharedpreferences == null) {
            GlobalApp.savePrefrence(getContext());
        }
        sp = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    /**
     * True while the bottom controls count as shown. The scroll listener sets it false when it
     * hides them and true when it shows them again.
     */
    boolean checkViewShowHide = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.most_play_layout, container, false);
        // activity and context are kept in fields because Initialize and the adapter use them
        // later.
        activity = getActivity();
        context = getContext();
        LinearLayout ll_banner_view = view.findViewById(R.id.ll_banner);
        GoogleAds.bannerAdLoadGoogle(getActivity(), ll_banner_view);
        // Initialize must run before loadAllSongs, because it assigns historyRecyclerview, which
        // loadAllSongs sets the adapter on.
        Initialize();
        // The helper must exist before loadAllSongs, which queries it at the end of this method.
        maxVideoFavoritePlayTableHelper = new MaxVideoFavoritePlayTableHelper(getActivity());
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);

        toolbar.setTitle("Most play");
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);
        mediaItemArrayList = new ArrayList<>();
        mediaItemArrayList.clear();
        openHelper = new OpenHelper(context);
        // Request for the default album art drawable. Each row passes it to Glide as a thumbnail,
        // shown until that song's album art loads.
        thumbRequest = Glide.with(getActivity())
                .load(R.drawable.ic_max_hd_bg_default_album_art)
                .apply(options);
        toolbar.getMenu().clear();

        // The back arrow delegates to the host's getHistoryBack. A host that is not a
        // MainMusicTabActivity throws ClassCastException here.
        toolbar.setNavigationOnClickListener(v -> {
            ((MainMusicTabActivity) activity).getHistoryBack();
        });

        loadAllSongs();

        return view;
    }

    /**
     * Runs the table query, converts and closes the cursor, and installs a new adapter over the
     * result. A null or empty cursor gives an empty list, so the RecyclerView shows no rows.
     */
    private void loadAllSongs() {
        Cursor mostPlayCursor = maxVideoFavoritePlayTableHelper.getMostPlay();
        ArrayList<MaxVideoSongDetail> songsList = getSongsFromSQLDBCursor(mostPlayCursor);
        System.out.println("MostPlay   ==>  " + songsList.size());
        Log.e("Tag", "MostPlay  songsList ==>  " + songsList.size());
        mediaItemArrayList = songsList;
        adapter = new MostPlayAdapterr(mediaItemArrayList);
        historyRecyclerview.setAdapter(adapter);
    }

    /**
     * Returns false only if calling into historyRecyclerview throws. For example, before
     * onCreateView has run the field is null, and the call throws NullPointerException.
     */
    public boolean onBackpressCall() {
        try {
            System.out.println("onBackpressCall  ===> ");
            historyRecyclerview.getVisibility();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing before the superclass call drops menu items already added to the shared menu,
        // so this screen's own toolbar menu stays empty.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void Initialize() {
        // Fixed size is allowed because adapter changes never resize the RecyclerView itself. Each
        // reload installs a new adapter.
        historyRecyclerview = view.findViewById(R.id.historyRecyclerview);
        historyRecyclerview.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        historyRecyclerview.setLayoutManager(mLayoutManager);
        appBarLayout = view.findViewById(R.id.appbar);

        if (historyRecyclerview != null) {
            // The bottom controls are hidden once on the first downward scroll and shown again
            // only when the list is back at the top. checkViewShowHide stops repeated hide calls
            // while scrolling down.
            // A RecyclerView reports its scrolling through onScrolled; its View scroll position
            // stays 0.
            historyRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // A positive dy means the content moved up, toward the end of the list. The
                    // flag makes only the first such event hide the controls.
                    if (dy > 0 && checkViewShowHide) {
                        //Scroll Down
                        checkViewShowHide = false;
                        ((MainMusicTabActivity) getActivity()).hideOption(MainMusicTabActivity.ll_bottom_control);
                    }
                    // canScrollVertically(-1) is false only when the list is at its very top.
                    if (!recyclerView.canScrollVertically(-1) && !checkViewShowHide) {
                        //Scroll Up
                        checkViewShowHide = true;
                        MainMusicTabActivity.ll_bottom_control.setVisibility(View.VISIBLE);
                        ((MainMusicTabActivity) getActivity()).showOption(MainMusicTabActivity.ll_bottom_control);
                    }
                }
            });
        }
    }


    // Reads the most played songs from the database cursor
    private ArrayList<MaxVideoSongDetail> getSongsFromSQLDBCursor(Cursor sqlCursor) {
        ArrayList<MaxVideoSongDetail> songsList = new ArrayList<>();
        try {
            if (sqlCursor != null) {
                if (sqlCursor.getCount() >= 1) {
                    try {
                        while (sqlCursor.moveToNext()) {
                            try {
                                int column_id = sqlCursor.getInt(sqlCursor.getColumnIndex(MediaStore.Audio.Media._ID));
                                int column_albumArr = sqlCursor.getInt(sqlCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                                String column_artist = sqlCursor.getString(sqlCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                                String column_title = sqlCursor.getString(sqlCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                                String column_name = sqlCursor.getString(sqlCursor.getColumnIndex("display_name"));
                                String column_duration = sqlCursor.getString(sqlCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                                String data = sqlCursor.getString(sqlCursor.getColumnIndex("path"));
                                songsList.add(new MaxVideoSongDetail(column_id, column_albumArr, column_artist, column_title, data, column_name, (Long.parseLong(column_duration) * 1000) + ""));

                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                Log.e("Tag", "MostPlay  NumberFormatException ==>  " + e.getMessage());

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Tag", "MostPlay  Exception ==>  " + e.getMessage());

                    }
                }
            }
            closeCrs(sqlCursor);
        } catch (Exception ex) {
            closeCrs(sqlCursor);
            ex.printStackTrace();
            Log.e("Tag", "MostPlay  printStackTrace ==>  " + ex.getMessage());

        }

        return songsList;
    }

    /**
     * Does nothing for a null cursor. A failure while closing is only logged, so callers never see
     * it.
     */
    private void closeCrs(final Cursor c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                Log.e("tmessages", e.toString());
            }
        }
    }


    /**
     * Rows hold a popup menu for play, info, remove, ringtone, share and delete. Each action reads
     * its song from songs by the bound position.
     */
    public class MostPlayAdapterr extends RecyclerView.Adapter<MostPlayAdapterr.MyViewHolder> {

        ArrayList<MaxVideoSongDetail> songs;

        /**
         * Keeps the given list without copying it, so the adapter and mediaItemArrayList point at
         * the same object.
         */
        public MostPlayAdapterr(ArrayList<MaxVideoSongDetail> songs) {
            this.songs = songs;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inflate_allsongsitem_duplicate, parent, false);

            return new MostPlayAdapterr.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // position is final and captured by every listener below, so all actions for a row
            // read songs.get(position) when they run.
            final MaxVideoSongDetail mediaItem = songs.get(position);

            String duration = "";
            // If the duration is not numeric, duration stays empty and the row shows only the
            // artist. Otherwise the row shows the formatted duration, then " | ", then the artist.
            try {
                duration = MaxVideoDMPlayerUtility.getAudioDuration(Long.parseLong(mediaItem.getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.textViewSongArtisNameAndDuration.setText(((!duration.isEmpty()) ? duration + " | " : "") + mediaItem.getArtist());


            holder.textViewSongName.setText(mediaItem.getTitle());
            String songthumbnailPart = ("content://media/external/audio/media/" + mediaItem.getId() + "/albumart" + "");
            try {
                Glide.with(getActivity()).load(songthumbnailPart)
                        .thumbnail(thumbRequest)
                        .into(holder.imageSongThm);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The position is captured at bind time. songs is never changed in place, because
            // getData swaps in a new adapter, so the captured position keeps pointing at the same
            // row of this list.
            holder.itemView.setOnClickListener(v -> {
                // The host activity gets the art URI, title, artist and id before playback
                // changes. The song then toggles: if it is playing and not paused, it pauses. In
                // any other case the whole list becomes the playlist, starting at this song.
                MaxVideoSongDetail song = songs.get(position);

                ((MainMusicTabActivity) getActivity()).onMusicSelect(songthumbnailPart, songs.get(position).getTitle(),
                        songs.get(position).getArtist(), songs.get(position).getId());
                if (song != null) {
                    if (MaxVideoMediaController.getInstance().isPlayingAudio(song) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                        MaxVideoMediaController.getInstance().pauseAudio(song);
                    } else {
                        MaxVideoMediaController.getInstance().setPlaylist(songs, song, MaxVideoPhoneMediaControl.SonLoadFor.MostPlay.ordinal(), -1);
                    }
                }
            });


            holder.imagemore.setOnClickListener(view -> {
                PopupMenu popup = new PopupMenu(getActivity(), holder.imagemore);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.max_hd_menu_audio, popup.getMenu());
                // The remove item is turned on here, so it always appears in this screen's row
                // menu.
                popup.getMenu().findItem(R.id.menu_remove).setVisible(true);

                //adding click listener
                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {

                        case R.id.menu_play:

                            ((MainMusicTabActivity) getActivity()).onMusicSelect(songthumbnailPart, songs.get(position).getTitle(),
                                    songs.get(position).getArtist(), songs.get(position).getId());
                            // Same toggle as a row tap, except the playlist call passes the
                            // literal 1 where the row tap passes MostPlay.ordinal().
                            MaxVideoSongDetail song = songs.get(position);

                            if (song != null) {
                                if (MaxVideoMediaController.getInstance().isPlayingAudio(song) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                                    MaxVideoMediaController.getInstance().pauseAudio(song);
                                } else {
                                    MaxVideoMediaController.getInstance().setPlaylist(songs, song, 1, -1);
                                }
                            }
                            return true;

                        case R.id.menu_information:

                            // Opens an info dialog for the song's file path, shown through the
                            // fragment manager.
                            MaxVideoInfoDialog dialog_info = new MaxVideoInfoDialog(songs.get(position).getPath());
                            dialog_info.show(getFragmentManager(), "");

                            return true;
                        case R.id.menu_remove:
                            try {
                                // The delete by path runs only when inserMostPlaySong returns
                                // true. getData runs in both cases and rebuilds the list from the
                                // table.
                                if (maxVideoFavoritePlayTableHelper.inserMostPlaySong(songs.get(position))) {
                                    maxVideoFavoritePlayTableHelper.deleteMostplay(songs.get(position).getPath());
                                }
                                getData();
                            } catch (Exception iException) {
                                iException.printStackTrace();
                            }
                            return true;

                        case R.id.menu_set_as_ringtone:
                            // From Android M on, changing the default ringtone needs the
                            // WRITE_SETTINGS grant. Without it the user is sent to the system
                            // screen for this package and no ringtone is set. The user must choose
                            // the action again after granting it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Settings.System.canWrite(getActivity())) {
                                    setTone(songs.get(position), getActivity());
                                } else {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                    MostPlayFragment.this.startActivity(intent);
                                }
                            } else {
                                setTone(songs.get(position), getActivity());
                            }
                            return true;
                        case R.id.menu_share:
                            File file = new File(songs.get(position).getPath());
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                try {
                                    final Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("audio/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                    MostPlayFragment.this.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();

                                }
                            } else {
                                try {
                                    // The authority string must match a FileProvider declared in
                                    // the app manifest, or getUriForFile throws
                                    // IllegalArgumentException, which the catch below does not
                                    // handle.
                                    Uri uriToMyHostedFile =
                                            FileProvider.getUriForFile(getActivity(),
                                                    "com.pelnotra.audioplayers.fileProvider", file);
                                    final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    sendIntent.setType("audio/*");  //We are setting the intent type
                                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    sendIntent.putExtra(Intent.EXTRA_STREAM, uriToMyHostedFile);  //Shared file url
                                    startActivity(sendIntent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            return true;
                        case R.id.menu_delete:
                            // On confirm, the listener runs the same table update as remove,
                            // reloads the list, and then closes the dialog. Cancel only closes it.
                            MaxVideoDeleteDialog deleteDialog_info = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                                @Override
                                public void ondelete(View view, Dialog dialogdelete) {
                                    if (maxVideoFavoritePlayTableHelper.inserMostPlaySong(songs.get(position))) {
                                        maxVideoFavoritePlayTableHelper.deleteMostplay(songs.get(position).getPath());
                                    }
                                    getData();
                                    dialogdelete.dismiss();
                                }

                                @Override
                                public void onCancle(View view, Dialog d) {
                                    d.dismiss();
                                }
                            });
                            Bundle bn = new Bundle();
                            bn.putInt("type", 2);
                            deleteDialog_info.setArguments(bn);
                            // Not cancelable, so the back key and touches outside do not close the
                            // dialog. Only its own callbacks do.
                            deleteDialog_info.setCancelable(false);
                            deleteDialog_info.show(getFragmentManager(), "");
                            return true;
                        default:
                            return true;
                    }
                });

                popup.show();//showing popup menu


            });
        }

        /**
         * Repeats loadAllSongs from inside the adapter. The fragment's list and adapter fields and
         * the RecyclerView's adapter are replaced with a new instance. The adapter that calls this
         * is dropped, and any open menu still refers to its list.
         */
        public void getData() {

            Cursor mostPlayCursor = maxVideoFavoritePlayTableHelper.getMostPlay();
            ArrayList<MaxVideoSongDetail> songsList = getSongsFromSQLDBCursor(mostPlayCursor);
            System.out.println("MostPlay   ==>  " + songsList.size());
            Log.e("Tag", "MostPlay  songsList ==>  " + songsList.size());
            mediaItemArrayList = songsList;
            adapter = new MostPlayAdapterr(mediaItemArrayList);
            historyRecyclerview.setAdapter(adapter);
        }

        /**
         * Looks up the row's views once per inflated row, so binding only sets their content.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView textViewSongName, textViewSongArtisNameAndDuration;
            public ImageView imageSongThm, imagemore;
            LinearLayout song_row;

            public MyViewHolder(View view) {
                super(view);
                song_row = view.findViewById(R.id.inflate_allsong_row);
                textViewSongName = view.findViewById(R.id.inflate_allsong_textsongname);
                textViewSongArtisNameAndDuration = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                imageSongThm = view.findViewById(R.id.inflate_allsong_imgSongThumb);
                imagemore = view.findViewById(R.id.img_moreicon);
            }
        }

        public void setTone(MaxVideoSongDetail mediaItem, Activity context) {
            // Content URI for the song in the external audio table. For id 42 it is
            // EXTERNAL_CONTENT_URI + "/42". The default ringtone is set to that URI.
            Uri uri = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + mediaItem.id);

            RingtoneManager.setActualDefaultRingtoneUri(
                    context, RingtoneManager.TYPE_RINGTONE, uri);
            // The toast shows whenever setActualDefaultRingtoneUri returns without throwing.
            Toast.makeText(getContext(), "Set ringtone successfully.", Toast.LENGTH_SHORT).show();

        }

        @Override
        public int getItemCount() {
            // Counts the list given at construction. That list is never changed after
            // construction, so the count stays fixed for this adapter's life.
            return songs.size();
        }

    }


}
