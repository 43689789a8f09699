/*
 * Shows the playlists kept by the playlist table helper and, after a playlist is tapped, the songs
 * in that playlist. Both lists sit in one layout. rl_rootfragment holds the playlist view and
 * rl_fragment holds the song view; tapping a playlist row swaps them, and onBackPressed swaps them
 * back. onResume reloads both lists from the helper. Each adapter reads the fragment's list field
 * on every call, so a reload replaces the field and then notifies the adapter. Scrolling either
 * list hides or shows the host activity's bottom control, and the song rows can be played, shared,
 * deleted from the playlist, inspected or set as the ringtone.
 */
package com.pelnotra.audioplayers.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnotra.audioplayers.Activity.MaxVideoSearchMusicActivity;
import com.pelnotra.audioplayers.AudioPlayer.DBHelper.MaxVideoPlayListPlayTableHelper;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoAddSongPlaylistActivity;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.Dialog.MaxVideoCreateNewPlaylistDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoRenameDialog;
import com.pelnotra.audioplayers.MainMusicTabActivity;
import com.pelnotra.audioplayers.Model.MaxVideoPlayListModels;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.GoogleAds;
import com.pelnotra.audioplayers.Utils.MaxVideoUtils;

import java.io.File;
import java.util.ArrayList;

public class PlaylistsFragment extends Fragment {
    /**
     * rv_music lists the playlists and rv_music_list lists the songs of the open playlist; only
     * one of their containers is visible at a time.
     */
    private RecyclerView rv_music, rv_music_list;
    private AudioListAdapter audioListAdapter;
    private TextView tv_empty_data, tv_empty_data1, tv_empty_data2;
    /**
     * Every read and write of playlists and playlist songs in this fragment goes through this
     * helper, which is created in onCreateView.
     */
    MaxVideoPlayListPlayTableHelper maxVideoPlayListPlayTableHelper;
    /**
     * Backing list for PlayListAdepter. getData swaps in a new list instead of clearing this one,
     * which works because the adapter reads this field on every call.
     */
    ArrayList<MaxVideoPlayListModels> maxVideoPlayListModels = new ArrayList<>();
    /**
     * Backing list for AudioListAdapter, replaced by getSongData and by the playlist menu's play
     * action.
     */
    ArrayList<MaxVideoSongDetail> maxVideoSongDetailArrayList = new ArrayList<>();
    /**
     * A Glide request for the default album art, built once and used as the thumbnail while each
     * song's real album art loads.
     */
    RequestBuilder<Drawable> thumbRequest;
    /**
     * Applied to the default-art request: no disk cache, the image's original size, and no
     * transformation.
     */
    final RequestOptions options = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(Target.SIZE_ORIGINAL)
            .dontTransform();
    ImageView iv_add_audios;
    /**
     * Id of the playlist whose songs are shown. It starts at 0, so the first onResume queries the
     * helper with 0 before any playlist has been tapped.
     */
    int playlistId = 0;
    ImageView iv_createPlaylist;
    RelativeLayout rl_fragment, rl_rootfragment;
    private PlayListAdepter playListAdepter;
    /**
     * Name of the open playlist, sent along with playlistId when the add-songs screen is opened.
     */
    String playListName = "";
    /**
     * Set after a song is removed from a playlist, so that going back to the playlist view reloads
     * the playlists and their song counts.
     */
    boolean changeFLAG = false;
    /**
     * Shared by both scroll listeners; true means the bottom control is currently shown. It makes
     * each change of direction call hideOption or showOption once instead of on every scroll
     * event.
     */
    boolean checkViewShowHide = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // One layout holds both the playlist view and the song view, so the later visibility swaps
        // choose which of them the user sees.
        View view = inflater.inflate(R.layout.max_hd_fragment_audio, container, false);
        rv_music = view.findViewById(R.id.rv_music);
        rv_music_list = view.findViewById(R.id.rv_music_list);
        rl_fragment = view.findViewById(R.id.rl_fragment);

        // Loads a banner ad into the ll_banner container of this layout.
        GoogleAds.bannerAdLoadGoogle(getActivity(), view.findViewById(R.id.ll_banner));
        rl_rootfragment = view.findViewById(R.id.rl_rootfragment);
        tv_empty_data = view.findViewById(R.id.tv_empty_data);
        tv_empty_data1 = view.findViewById(R.id.tv_empty_data1);
        tv_empty_data2 = view.findViewById(R.id.tv_empty_data2);
        iv_add_audios = view.findViewById(R.id.iv_add_audios);
        iv_createPlaylist = view.findViewById(R.id.iv_createPlaylist);
        maxVideoPlayListPlayTableHelper = new MaxVideoPlayListPlayTableHelper(getActivity());
        // Built here, once the activity exists, and reused by every song row bind.
        thumbRequest = Glide.with(getActivity()).load(R.drawable.ic_max_hd_bg_default_album_art).apply(options);
        tv_empty_data.setText("No Playlists");
        tv_empty_data2.setText("Create Some Playlists and they will be listed hear");
        // Both adapters must exist before onResume calls getData and getSongData, because those
        // methods notify them.
        playListAdepter = new PlayListAdepter();
        audioListAdapter = new AudioListAdapter();

        rv_music.setHasFixedSize(true);

        LinearLayout searchView = view.findViewById(R.id.ll_search_view);
        // Tapping the search bar opens the search activity; the fragment keeps no state for it.
        searchView.setOnClickListener((v) -> {
            startActivity(new Intent(getActivity(), MaxVideoSearchMusicActivity.class));
        });


        // A GridLayoutManager with a span count of 1 lays rows out like a plain vertical list.
        rv_music.setLayoutManager(new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false));
        rv_music.setAdapter(playListAdepter);

        rv_music_list.setHasFixedSize(true);
        rv_music_list.setLayoutManager(new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false));
        rv_music_list.setAdapter(audioListAdapter);
        // The fragment starts in the playlist view, where the create-playlist button is shown and
        // the add-songs button is not.
        iv_createPlaylist.setVisibility(View.VISIBLE);


        // Sends the open playlist's id and name with existPlaylist set to true. The create flow
        // below sends only a name.
        iv_add_audios.setOnClickListener((v) -> {
            startActivity(new Intent(getContext(), MaxVideoAddSongPlaylistActivity.class)
                    .putExtra("PlayListId", playlistId).putExtra("playlistName", playListName).putExtra("existPlaylist", true));
        });

        // Hide the bottom controls while scrolling down, show them again when scrolling up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Example: a fling that fires many dy > 0 callbacks hides the control on the first one
            // only, because checkViewShowHide is already false for the rest.
            rv_music.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (dy > 0) {
                        System.out.println("  Hideee ===>");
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
                    }
                }

            });
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Uses the same logic and the same flag as the playlist listener, so switching between
            // the two lists keeps one shared idea of whether the control is shown.
            rv_music_list.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (dy > 0) {
                        System.out.println("  Hideee ===>");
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


        // Opens the new-playlist dialog. On confirm it closes the dialog and opens the add-songs
        // screen with only the typed name; the playlist list is refreshed by onResume on return.
        iv_createPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaxVideoCreateNewPlaylistDialog fragment = new MaxVideoCreateNewPlaylistDialog(new MaxVideoCreateNewPlaylistDialog.OnRenameInterface() {
                    @Override
                    public void onRename(View view, Dialog hideDialog, String edtRename, EditText txtError) {
                        hideDialog.dismiss();
                        startActivity(new Intent(getActivity(), MaxVideoAddSongPlaylistActivity.class).putExtra("playlistName", edtRename));
                    }
                });
                fragment.show(getFragmentManager(), "");
            }
        });


        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the fragment resumes, for example after returning from the add-songs
        // screen, so playlist counts and the open playlist's songs show any changes made there.
        getData();
        // Reloads the songs of the playlist that was open, so a user who was in the song view
        // stays on current data.
        getSongData(playlistId);

    }

    /**
     * Replaces the playlist list with the helper's current playlists, refreshes the adapter, and
     * shows the two empty-state labels only when there are no playlists.
     */
    public void getData() {
        maxVideoPlayListModels = new ArrayList<>();
        maxVideoPlayListModels.addAll(maxVideoPlayListPlayTableHelper.getPlaylists());
        playListAdepter.notifyDataSetChanged();
        if (maxVideoPlayListModels.size() == 0) {
            tv_empty_data.setVisibility(View.VISIBLE);
            tv_empty_data2.setVisibility(View.VISIBLE);
        } else {
            tv_empty_data.setVisibility(View.GONE);
            tv_empty_data2.setVisibility(View.GONE);
        }
    }

    /**
     * Remembers the id as the open playlist, so later deletes and the add-songs button act on it.
     * It then takes the helper's song list for that id as the new backing list and shows
     * tv_empty_data1 only when that list is empty.
     */
    public void getSongData(int playlistId) {
        this.playlistId = playlistId;
        maxVideoSongDetailArrayList = new ArrayList<>();
        maxVideoSongDetailArrayList = maxVideoPlayListPlayTableHelper.getPlaylistSongList(playlistId);
        audioListAdapter.notifyDataSetChanged();
        if (maxVideoSongDetailArrayList.size() == 0) {
            tv_empty_data1.setVisibility(View.VISIBLE);
        } else {
            tv_empty_data1.setVisibility(View.GONE);
        }
    }


    /**
     * Returns true when the playlist view is already showing, which leaves the back press to the
     * caller. Otherwise it switches from the song view back to the playlist view and returns
     * false.
     */
    public boolean onBackPressed() {

        if (rl_rootfragment.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            // The playlists are reloaded only when a song was deleted from a playlist, because
            // that deletion changes the song counts shown in the rows.
            if (changeFLAG)
                getData();
            rl_fragment.setVisibility(View.GONE);
            iv_add_audios.setVisibility(View.GONE);
            iv_createPlaylist.setVisibility(View.VISIBLE);
            rl_rootfragment.setVisibility(View.VISIBLE);
        }
        return false;
    }

    /**
     * Binds each playlist row to its name and song count, opens the playlist's songs on tap, and
     * offers delete, rename and play from an overflow menu.
     */
    public class PlayListAdepter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.row_play_list_adapter_layout, parent, false);
            return new PlayListAdepter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PlayListAdepter.MyViewHolder myViewHolder = (PlayListAdepter.MyViewHolder) holder;
            // Every playlist row shows the same fixed icon, not album art.
            myViewHolder.inflate_allsong_imgSongThumb.setImageResource(R.drawable.ic_play_list_itm_icn);

            myViewHolder.img_moreicon.setVisibility(View.VISIBLE);

            try {
                myViewHolder.tvsongname.setText(maxVideoPlayListModels.get(position).getPlaylistName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Concatenating with an empty string turns the count into text, so the
                // CharSequence overload of setText is used.
                myViewHolder.tvduration.setText(maxVideoPlayListModels.get(position).getSongCount() + "");

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The position is captured when the row is bound. Tapping switches to the song view
            // and loads that playlist's songs.
            myViewHolder.itemView.setOnClickListener((v) -> {
                iv_createPlaylist.setVisibility(View.GONE);
                rl_rootfragment.setVisibility(View.GONE);
                rl_fragment.setVisibility(View.VISIBLE);
                iv_add_audios.setVisibility(View.VISIBLE);
                // getSongData stores the id in playlistId, and the next line stores the name; the
                // add-songs button reads both of them.
                getSongData(maxVideoPlayListModels.get(position).getPlayListID());
                playListName = maxVideoPlayListModels.get(position).getPlaylistName();
                audioListAdapter.notifyDataSetChanged();
            });

            // The popup is built on each tap and anchored to the row's more icon.
            myViewHolder.img_moreicon.setOnClickListener((v) -> {
                PopupMenu popup = new PopupMenu(getActivity(), myViewHolder.img_moreicon);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.max_hd_menu_playlist, popup.getMenu());
                popup.setOnMenuItemClickListener((m) -> {
                            switch (m.getItemId()) {
                                case R.id.menu_delete:
                                    // After the user confirms, the playlist is deleted by its id
                                    // and getData reloads the list, so the row disappears and the
                                    // empty labels update.
                                    MaxVideoDeleteDialog maxVideoDeleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                                        @Override
                                        public void ondelete(View view, Dialog dialog) {

                                            maxVideoPlayListPlayTableHelper.deletePlaylist(maxVideoPlayListModels.get(position).getPlayListID());
                                            try {
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            getData();


                                        }

                                        @Override
                                        public void onCancle(View view, Dialog dialog) {
                                            try {
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", 4);
                                    maxVideoDeleteDialog.setArguments(bundle);
                                    maxVideoDeleteDialog.show(getFragmentManager(), "");
                                    break;
                                case R.id.menu_rename:
                                    // The callback renames the playlist by its id to the entered
                                    // text and then reloads the list so the new name shows.
                                    MaxVideoRenameDialog maxVideoRenameDialog = new MaxVideoRenameDialog((view, hideDialog, edtRename) -> {
                                        maxVideoPlayListPlayTableHelper.renamePlayList(maxVideoPlayListModels.get(position).getPlayListID(), edtRename);
                                        getData();

                                    });
                                    Bundle renameArgs = new Bundle();
                                    // The rename dialog receives the current playlist name in its
                                    // arguments.
                                    renameArgs.putString("filename", maxVideoPlayListModels.get(position).getPlaylistName());
                                    maxVideoRenameDialog.setArguments(renameArgs);
                                    maxVideoRenameDialog.show(getFragmentManager(), "");
                                    break;
                                case R.id.menu_play:
                                    // Loads the chosen playlist's songs into the shared song-list
                                    // field. An empty playlist stops here without starting
                                    // playback.
                                    maxVideoSongDetailArrayList = new ArrayList<>();
                                    maxVideoSongDetailArrayList = maxVideoPlayListPlayTableHelper.getPlaylistSongList(
                                            maxVideoPlayListModels.get(position).getPlayListID());
                                    if (maxVideoSongDetailArrayList.isEmpty()) {
                                        break;
                                    }
                                    MaxVideoSongDetail audioInfo = maxVideoSongDetailArrayList.get(0);
                                    // Playback starts from the playlist's first song, with the
                                    // whole list handed to the media controller.
                                    MaxVideoMediaController.getInstance().setPlaylist(maxVideoSongDetailArrayList, audioInfo, 1, -1);
                                    break;
                            }
                            return true;
                        }
                );
                popup.show();

            });
        }

        @Override
        public int getItemCount() {
            // The count is read from the field each time, so it follows the list most recently set
            // by getData.
            return maxVideoPlayListModels.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView inflate_allsong_imgSongThumb;
            TextView tvsongname, tvduration;
            ImageView img_moreicon;

            MyViewHolder(View view) {
                super(view);
                tvsongname = view.findViewById(R.id.inflate_allsong_textsongname);
                tvduration = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                img_moreicon = view.findViewById(R.id.img_moreicon);
                inflate_allsong_imgSongThumb = view.findViewById(R.id.inflate_allsong_imgSongThumb);
            }
        }
    }


    /**
     * Binds each song of the open playlist to its title, duration, artist and album art. Its row
     * menu offers delete, info, play, share and ringtone actions.
     */
    public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.row_song_adapter_layout, parent, false);
            return new PlaylistsFragment.AudioListAdapter.MyViewHolderAudio(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            PlaylistsFragment.AudioListAdapter.MyViewHolderAudio holderAudio = (PlaylistsFragment.AudioListAdapter.MyViewHolderAudio) holder;
            String duration = "";
            holderAudio.img_moreicon.setVisibility(View.VISIBLE);
            try {
                // The duration string is parsed as a long and then formatted. A non-numeric value
                // such as "abc" throws NumberFormatException, which leaves duration empty.
                duration = MaxVideoUtils.getAudioDuration(Long.parseLong(maxVideoSongDetailArrayList.get(position).getDuration()));
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
            // A valid duration gives "<formatted duration> | <artist>". An empty one gives just
            // the artist, with no separator.
            holderAudio.tvduration.setText((!duration.isEmpty() ? duration + " | " : "") + maxVideoSongDetailArrayList.get(position).getArtist());


            holderAudio.tvsongname.setText(maxVideoSongDetailArrayList.get(position).getTitle());
            String thum = "content://media/external/audio/media/" + maxVideoSongDetailArrayList.get(position).getId() + "/albumart";
            try {
                // The default-art request is used as the thumbnail, so it shows until the real
                // album art loads.
                Glide.with(getActivity()).load(thum).thumbnail(thumbRequest).into(holderAudio.maxVideoCircleImageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Tells the host activity which song was picked, then gives the media controller the
            // whole visible list with the tapped song as the starting point.
            holderAudio.itemView.setOnClickListener((v) -> {
                ((MainMusicTabActivity) getActivity()).onMusicSelect(thum, maxVideoSongDetailArrayList.get(position).getTitle(), maxVideoSongDetailArrayList.get(position)
                        .getArtist(), maxVideoSongDetailArrayList.get(position).getId());
                MaxVideoSongDetail audioInfo = maxVideoSongDetailArrayList.get(position);
                if (audioInfo != null) {
                    MaxVideoMediaController.getInstance().setPlaylist(maxVideoSongDetailArrayList, audioInfo, 1,-1);
                }
            });
            holderAudio.img_moreicon.setOnClickListener((v) -> {
                PopupMenu popup = new PopupMenu(getActivity(), holderAudio.img_moreicon);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.max_hd_menu_audio, popup.getMenu());
                popup.setOnMenuItemClickListener((m) -> {
                            switch (m.getItemId()) {
                                case R.id.menu_delete:
                                    MaxVideoDeleteDialog maxVideoDeleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                                        @Override
                                        public void ondelete(View view, Dialog dialog) {

                                            // Removes the song from the open playlist by its path
                                            // and marks the playlist counts as changed. It then
                                            // reloads the song list before closing the dialog.
                                            maxVideoPlayListPlayTableHelper.deletePlaylistSong(playlistId, maxVideoSongDetailArrayList.get(position).path);
                                            changeFLAG = true;
                                            getSongData(playlistId);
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
                                    // Not cancelable, so only the dialog's own buttons close it.
                                    maxVideoDeleteDialog.setCancelable(false);
                                    maxVideoDeleteDialog.show(getFragmentManager(), "");
                                    break;
                                case R.id.menu_information:
                                    // The info dialog gets the song's file path.
                                    MaxVideoInfoDialog maxVideoInfoDialog = new MaxVideoInfoDialog(maxVideoSongDetailArrayList.get(position).getPath());
                                    maxVideoInfoDialog.show(getFragmentManager(), "");
                                    break;
                                case R.id.menu_play:
                                    ((MainMusicTabActivity) getActivity()).onMusicSelect(thum, maxVideoSongDetailArrayList.get(position).getTitle(),
                                            maxVideoSongDetailArrayList.get(position).getArtist(), maxVideoSongDetailArrayList.get(position).getId());
                                    MaxVideoSongDetail audioInfo = maxVideoSongDetailArrayList.get(position);
                                    MaxVideoMediaController.getInstance().setPlaylist(maxVideoSongDetailArrayList, audioInfo, 1,-1);
                                    break;
                                case R.id.menu_share:
                                    // Below Android N the file is shared as a plain file URI. From
                                    // N on it must be a content URI from the FileProvider with
                                    // this authority, plus a read grant so the receiving app can
                                    // open it.
                                    File file = new File(maxVideoSongDetailArrayList.get(position).getPath());
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                        try {
                                            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                            intent.setType("audio/*");
                                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                            // ActivityNotFoundException is caught when no
                                            // installed app handles ACTION_SEND for audio, so the
                                            // share does nothing.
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
                                    break;
                                case R.id.menu_set_as_ringtone:
                                    // From Android M on, changing the default ringtone needs the
                                    // write-settings permission. Without it, the user is sent to
                                    // that permission screen for this package and must pick the
                                    // menu item again after granting it.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (Settings.System.canWrite(getActivity())) {
                                            setTone(maxVideoSongDetailArrayList.get(position), getActivity());

                                        } else {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                            startActivity(intent);
                                        }
                                    } else {
                                        setTone(maxVideoSongDetailArrayList.get(position), getActivity());

                                    }
                                    break;
                            }
                            return true;
                        }
                );
                popup.show();

            });
        }

        /**
         * Sets the default ringtone to the song's entry in the external audio MediaStore, built by
         * appending the song id to EXTERNAL_CONTENT_URI. The success toast is shown right after
         * that call returns.
         */
        public void setTone(MaxVideoSongDetail songDetail, Activity activity) {
            RingtoneManager.setActualDefaultRingtoneUri(
                    activity, RingtoneManager.TYPE_RINGTONE,
                    Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + songDetail.id));
            Toast.makeText(getContext(), "Set ringtone successfully.", Toast.LENGTH_SHORT).show();
        }

        class MyViewHolderAudio extends RecyclerView.ViewHolder {
            /**
             * The song row's thumbnail view is a RoundedImageView with the same id as the playlist
             * row's icon.
             */
            RoundedImageView maxVideoCircleImageView;
            TextView tvsongname, tvduration;
            ImageView img_moreicon;

            MyViewHolderAudio(View view) {
                super(view);
                maxVideoCircleImageView = view.findViewById(R.id.inflate_allsong_imgSongThumb);
                tvsongname = view.findViewById(R.id.inflate_allsong_textsongname);
                tvduration = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                img_moreicon = view.findViewById(R.id.img_moreicon);

            }
        }

        @Override
        public int getItemCount() {
            // The count is read from the field each time, so it follows whichever song list was
            // assigned most recently.
            return maxVideoSongDetailArrayList.size();
        }

    }
}
