/*
 * Runs the music screen: six library pages in a swipeable pager, a bottom mini player, a full
 * player panel that slides up over it, a side drawer with navigation and a flipping list fed by a
 * network response, and a selection bar for batch actions. Taps go through onClick to
 * PlayerManager (playSong, pauseSong, stopPlayback, playPrevious) or to the page fragments. The
 * player answers through Events, and onEvent redraws from PlaybackState.currentSong via
 * updatePlayerUi and updateSeekProgress. Events are registered in onResume and removed in onPause
 * and onDestroy, so redraws arrive only while the screen is in front. Equalizer settings go from
 * shared preferences into static fields in onCreate and are written back in onStop.
 */
package com.pelnotra.audioplayers;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ads.AdsResponse;
import ads.InterstitialAds;

import api.ApiClient;
import api.ApiService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.pelnotra.audioplayers.AppUpdate.ExitDialog;
import com.pelnotra.audioplayers.AudioPlayer.Slidinguppanelhelper.SlidingUpPanelLayout;
import com.pelnotra.audioplayers.Equalizer.MaxVideoEqualizerActivity;
import com.pelnotra.audioplayers.Equalizer.MaxVideoSettings;
import com.pelnotra.audioplayers.Mp3Cutter.MycreationActivity;
import com.pelnotra.audioplayers.Utils.CustomViewPager;
import com.pelnotra.audioplayers.Utils.VerticalScrollLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import dialogs.SortDialog;

import equalizer.Equalizer;
import equalizer.EqualizerSettings;
import equalizer.EqualizerState;

import favorites.FavoriteManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;

import model.Song;

import player.AlbumFragment;
import player.AlbumListRefresher;
import player.ArtistFragment;
import player.AudioFragment;
import player.Events;
import player.FavoriteFragment;
import player.FolderFragment;
import player.MusicPage;
import player.PlaybackState;
import player.PlayerButtons;
import player.PlayerManager;
import player.PlaylistFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.pelnotra.audioplayers.Utils.MaxVideoUtils;
import widgets.SongView;

/**
 * The activity is its own click listener, Events listener and seek bar listener. Every view given
 * setOnClickListener(this) in onCreate ends up in the onClick switch, and both seek bars report to
 * the three SeekBar callbacks further down.
 */
public class MusicMainActivity extends AppCompatActivity implements View.OnClickListener, Events.Listener, SeekBar.OnSeekBarChangeListener {

    /**
     * Batched events get no handling here; only single events delivered through onEvent change the
     * screen.
     */
    @Override
    public void onEventBatch(Object... args) {


    }

    /**
     * Song change, state change and UI update events all redraw the whole player. Progress events
     * only move the seek bars and the time text. EVENT_COMPLETE is registered in onResume but
     * matches neither branch, so it has no effect here.
     */
    @Override
    public void onEvent(int id, Object... args) {

        if (id == Events.EVENT_SONG_CHANGE || id == Events.EVENT_STATE_CHANGE || id == Events.EVENT_UI_UPDATE) {

            // The && short-circuits, so args[1] is read only for EVENT_UI_UPDATE, and that event
            // must carry a Boolean as its second argument. The other two ids always pass false,
            // which makes updatePlayerUi go through its full redraw.
            updatePlayerUi(id == Events.EVENT_UI_UPDATE && (Boolean) args[1]);

        } else if (id == Events.EVENT_PROGRESS) {

            // The song is passed straight to updateSeekProgress, which reads its progress and
            // currentSeconds, so a progress event needs PlaybackState.currentSong to be set.
            updateSeekProgress(PlaybackState.currentSong);

        }

    }

    /**
     * Switches the top bar between browsing and multi-select. enable true hides the equalizer,
     * tint and search buttons and the tabs, then shows the selection menu and the select-all
     * button. enable false reverses those steps. showMoveButton is read only when enabling; on
     * disable the copy and cut entries keep whatever visibility they had last.
     */
    public void setSelectionMode(boolean enable, boolean showMoveButton) {

        if (enable) {

            // Copy and cut are shown together or hidden together. The other entries in the
            // selection menu (delete, share, info) are never touched here.
            if (showMoveButton) {

                copyLayout.setVisibility(View.VISIBLE);
                cutLayout.setVisibility(View.VISIBLE);

            } else {

                copyLayout.setVisibility(View.GONE);
                cutLayout.setVisibility(View.GONE);

            }

            // If one of these views throws, the views after it in the block keep their old
            // visibility. The exception is only printed.
            try {

                equalizerButton.setVisibility(View.GONE);
                tintButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                // Paging stays locked while selecting. The selection menu actions in onClick
                // choose their target page by viewPager.getCurrentItem(), so a swipe in the middle
                // of a selection would send the action to another page.
                viewPager.setPagingEnabled(false);
                selectionMenu.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.VISIBLE);

            } catch (Exception ex) {

                ex.printStackTrace();

            }


        } else {

            // Reverses the enable branch. Paging is turned back on before the toolbar buttons are
            // shown again.
            try {

                selectionMenu.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.GONE);
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setPagingEnabled(true);
                equalizerButton.setVisibility(View.VISIBLE);
                tintButton.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);

            } catch (Exception ex) {

                ex.printStackTrace();

            }


        }

    }

    /**
     * Saves PlaybackState.currentSong as the last song, not the title and artist passed in. It
     * then shows the given art and text in both the mini bar and the panel, switches the mini bar
     * to its pause button, and swings the stick image into place.
     */
    public void updateNowPlaying(String albumArt, String songTitle, String artistName) {

        PlaybackState.saveLastSong(getApplicationContext(), PlaybackState.currentSong);

        // Both album art loads use placeholderRequest as their thumbnail. That builder is created
        // in onCreate, so this method must not run before onCreate has reached that step.
        Glide.with(getApplicationContext()).asDrawable().load(albumArt).thumbnail(placeholderRequest).into(bottomAlbumArt);

        Glide.with(getApplicationContext()).asDrawable().load(albumArt).thumbnail(placeholderRequest).into(panelAlbumArt);

        panelSongName.setText(songTitle);
        panelArtistName.setText(artistName);
        bottomSongName.setText(songTitle);
        bottomArtistName.setText(artistName);
        bottomPlayButton.setVisibility(View.GONE);
        bottomPauseButton.setVisibility(View.VISIBLE);

        // The stick pivots on its top-right corner, at x = measured width and y = 0. It rotates
        // from -40 to 0 degrees over 500 ms at an even rate. Before the first layout pass the
        // measured width is 0, so the pivot falls on the top-left corner instead.
        int width = stickView.getMeasuredWidth();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(stickView, "rotation", -40, 0);
        objectAnimator.setDuration(500);
        stickView.setPivotX(width);
        stickView.setPivotY(0);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();

    }


    /**
     * Redraws both players from PlaybackState.currentSong: play or pause buttons, title and artist
     * in three places, panel album art, favorite icon, total time, and finally the seek bars
     * through updateSeekProgress. justRefreshSeek changes the result only when there is no song:
     * then the method returns at once.
     */
    public final void updatePlayerUi(boolean justRefreshSeek) {

        // song and currentSong below read the same static field, so both refer to one Song for the
        // whole redraw.
        Song song = PlaybackState.currentSong;

        if (song == null && justRefreshSeek) {

            return;

        }

        ImageView visibleButton;

        // Which control shows depends only on isPaused. Exactly one of the panel's play and
        // pause buttons ends up visible, set at visibleButton below.
        if (PlayerManager.getInstance().isPaused) {

            // Paused: both pause buttons are hidden, the mini bar shows play, and the panel's play
            // button becomes the one made visible after the if.
            bottomPauseButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);

            bottomPlayButton.setVisibility(View.VISIBLE);
            visibleButton = playButton;

        } else {

            // Playing: the mirror case. Both play buttons are hidden and the pause buttons are
            // shown.
            bottomPlayButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);

            bottomPauseButton.setVisibility(View.VISIBLE);
            visibleButton = pauseButton;

        }

        visibleButton.setVisibility(View.VISIBLE);

        Song currentSong = PlaybackState.currentSong;
        // The same title and artist go into the mini bar, the panel header and the panel body, so
        // all three stay in step after any event.
        bottomSongName.setText(currentSong.title);
        bottomArtistName.setText(currentSong.artist);

        panelSongName.setText(currentSong.title);
        panelArtistName.setText(currentSong.artist);

        songTitleView.setText(currentSong.title);
        songSubtitleView.setText(currentSong.artist);

        // The album art is looked up by the song's audio id in the media store.
        String albumArt = "content://media/external/audio/media/" + currentSong.id + "/albumart";

        // A failing art load is only printed, so the favorite icon, the duration and the seek bars
        // are still updated.
        try {
            Glide.with(getApplicationContext()).load(albumArt).thumbnail(placeholderRequest).into(panelAlbumArt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Favorites are matched by file path, so the heart is filled when the favorites store
        // holds this song's path.
        if (favoriteManager.isFavorite(song.path)) {

            favoriteButton.setImageResource(R.drawable.ic_favourite);

        } else {

            favoriteButton.setImageResource(R.drawable.ic_un_favorite);

        }

        if (totalTimeView != null) {
            try {
                // The duration is treated as whole seconds. For example, 245 gives 245 / 60 = 4
                // and 245 % 60 = 5, shown as "4:05". A duration of 0 shows "-:--". A
                // NumberFormatException is printed and leaves the old total time on screen.
                long duration = Long.valueOf(currentSong.duration);
                String durationText = duration != 0 ? String.format("%d:%02d", duration / 60, duration % 60) : "-:--";
                totalTimeView.setText(durationText);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }

        // Runs last, so the seek bars and the elapsed time match the song whose text was just set.
        updateSeekProgress(currentSong);

    }

    /**
     * song.progress is a fraction from 0 to 1, scaled by 100 to fit bars whose max is 100. The
     * slider's max is set in onCreate. For example, 0.375 becomes (int) 37.5 = 37. While isSeeking
     * is true, both bars are left alone so a drag is not pulled back. The saved progress and the
     * time text still update.
     */
    public final void updateSeekProgress(Song song) {

        // The whole update depends on the progress bar having been found. If it is null, nothing
        // is saved and the time text is not changed.
        if (progressSeekBar != null) {

            if (!isSeeking) {

                progressSeekBar.setProgress((int) (song.progress * 100));

                try {

                    // A failure on the slider is only printed, so the saved progress and the time
                    // text still update.
                    sliderSeekBar.setProgress((int) (song.progress * 100));

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

            }

            // Saved on every progress event. onResume reads this value back into
            // currentSong.progress, so the bars reopen where playback last stood.
            PlaybackState.saveProgress(getApplicationContext(), song.progress);

            // Minutes are not padded and seconds always take two digits. For example, 75 gives
            // "1:15" and 605 gives "10:05".
            String time = String.format("%d:%02d", song.currentSeconds / 60, song.currentSeconds % 60);

            songTimeView.setText(time);

        }

    }

    /**
     * Removes the same five event ids that onResume registers. It is called from onPause and from
     * onDestroy, so the activity gets no player events while it is not in front.
     */
    public void unregisterEvents() {

        Events.getInstance().unregister(MusicMainActivity.this, Events.EVENT_UI_UPDATE);
        Events.getInstance().unregister(MusicMainActivity.this, Events.EVENT_STATE_CHANGE);
        Events.getInstance().unregister(MusicMainActivity.this, Events.EVENT_SONG_CHANGE);
        Events.getInstance().unregister(MusicMainActivity.this, Events.EVENT_PROGRESS);
        Events.getInstance().unregister(MusicMainActivity.this, Events.EVENT_COMPLETE);

    }

    /**
     * Skips the disk cache, keeps the original size and applies no transform. These options are
     * used only for the placeholder request built in onCreate.
     */
    public final RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .dontTransform();
    public ImageView menuButton;
    public ImageView equalizerButton;
    public ImageView tintButton;
    public DrawerLayout drawerLayout;
    public CardView albumCard;
    public CardView artistCard;
    public CardView songsCard;
    public ImageView musicShareButton, searchButton, selectAllButton, favoriteButton;
    public EditText searchView;
    public CardView folderCard;
    public SlidingUpPanelLayout slidingLayout;
    public ImageView bottomAlbumArt, panelAlbumArt;
    public TextView panelSongName, panelArtistName;
    public TextView bottomSongName, bottomArtistName;
    public ImageView bottomPlayButton, bottomPreviousButton, bottomPauseButton, bottomNextButton;
    /**
     * Set by the panel slide listener's expanded and collapsed callbacks. onBackPressed checks it
     * right after the drawer, so Back collapses an open panel before any page logic runs.
     */
    public boolean panelExpanded = false;
    public ImageView albumBackground, playButton, pauseButton, previousButton, nextButton, repeatButton, shuffleButton;
    public RelativeLayout topViewOne, topViewTwo;
    public LinearLayout openPanelLayout;
    public TextView songTitleView, songSubtitleView, songTimeView, totalTimeView;
    public SeekBar progressSeekBar, sliderSeekBar;
    /**
     * While true, updateSeekProgress stops moving the bars. That way a drag in progress is not
     * overwritten by playback progress events.
     */
    public boolean isSeeking = false;
    /**
     * The music icon loaded with requestOptions. It is passed as the thumbnail to every album art
     * load, so it shows until the real art arrives or when there is none.
     */
    public RequestBuilder<Drawable> placeholderRequest;
    public LinearLayout copyLayout, cutLayout, deleteLayout, shareLayout, infoLayout, selectionMenu;
    public LinearLayout navVideo, navGallery, navMusic, navMp3Cutter, navMoreApps, navMyCreation, navShare, navRateUs;
    /**
     * Built in onCreate. The search watcher also asks it for the fragment on the current page.
     */
    public MainPagerAdapter pagerAdapter;
    public SmartTabLayout tabLayout;
    public VerticalScrollLayout scrollLayout;
    public CustomViewPager viewPager;
    public FavoriteManager favoriteManager;
    public AlbumFragment albumFragment;
    public ArtistFragment artistFragment;
    public AudioFragment audioFragment;
    public FolderFragment folderFragment;
    public PlaylistFragment playlistFragment;
    public FavoriteFragment favoriteFragment;
    /**
     * Kept in step by onPageSelected and set directly by the card clicks. onBackPressed chooses
     * its page branch by this value, while the selection menu actions read
     * viewPager.getCurrentItem() instead.
     */
    public int currentPage = 0;
    public ImageView stickView, diskView, closeButton;
    /**
     * Backgrounds for the panel, loaded from the assets folder musiclist. The panel's previous and
     * next buttons step through them in a cycle.
     */
    public String[] backgroundImages = new String[]{"bg_musicplayer_1.jpg", "bg_musicplayer_2.jpg", "bg_musicplayer_3.jpg",
            "bg_musicplayer_4.jpg"};
    /**
     * Index into backgroundImages, kept between 0 and 3 by the previous and next handlers.
     * Starting at 0, the first tap on next or previous shows entry 1.
     */
    public int backgroundIndex = 0;


    /**
     * Creating the adapter also creates the six page fragments and stores them in the activity's
     * fields. So those fields are set once onCreate has built the adapter. getItem hands out these
     * same objects, so activity code calling methods on them reaches the fragments the pager was
     * given.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        /**
         * Six pages, matching cases 0 to 5 in getPageTitle and getItem. Raising this without
         * adding cases would make getItem return null for the new positions.
         */
        public int pageCount = 6;

        public MainPagerAdapter(FragmentManager fragmentManager) {

            super(fragmentManager);

            albumFragment = new AlbumFragment();
            artistFragment = new ArtistFragment();
            audioFragment = new AudioFragment();
            favoriteFragment = new FavoriteFragment();
            playlistFragment = new PlaylistFragment();
            folderFragment = new FolderFragment();

        }

        // Page count
        @Override
        public int getCount() {
            return pageCount;
        }

        // Page title
        @Override
        public CharSequence getPageTitle(int position) {

            // Titles follow the same position order as getItem. Positions run 0 to 5 for six
            // pages, so the default title is never requested.
            switch (position) {
                case 0:
                    return "Favorite";

                case 1:
                    return "Playlists";

                case 2:
                    return "Album";

                case 3:
                    return "Artist";

                case 4:
                    return "Audio";

                case 5:
                    return "Folder";

                default:
                    return "All";
            }

        }

        // Fragment shown on a page
        @Override
        public Fragment getItem(int position) {

            // Position order: favorites 0, playlists 1, albums 2, artists 3, audio 4, folders 5.
            // onBackPressed, the drawer cards and the selection actions rely on these same
            // numbers.
            switch (position) {
                case 0:
                    return favoriteFragment;

                case 1:
                    return playlistFragment;

                case 2:
                    return albumFragment;

                case 3:
                    return artistFragment;

                case 4:
                    return audioFragment;

                case 5:
                    return folderFragment;

                default:
                    return null;
            }

        }
    }


    /**
     * The order of the setup matters. The fullscreen flag and the layout come first, then every
     * view lookup, because all later steps use the found views. The pager is created before the
     * restart page is applied, and the panel listeners exist before any song state is drawn in
     * onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The flag is set before setContentView, so the layout is placed in a fullscreen window
        // from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_music_tab);

        // Loads a banner into the adView container of the layout just set.
        InterstitialAds.loadBanner(this, (RelativeLayout) findViewById(R.id.adView));

        // Built once here and reused as the thumbnail in every album art load in this activity.
        placeholderRequest = Glide.with(getApplicationContext()).load(R.drawable.ic_music).apply(requestOptions);

        menuButton = findViewById(R.id.iv_menu);
        equalizerButton = findViewById(R.id.iv_equalizer);
        tintButton = findViewById(R.id.iv_tint);

        drawerLayout = findViewById(R.id.drawer_layout);

        albumCard = findViewById(R.id.cd_album);
        artistCard = findViewById(R.id.cd_artist);
        songsCard = findViewById(R.id.cd_songs);
        folderCard = findViewById(R.id.cd_folder);
        musicShareButton = findViewById(R.id.iv_music_share);
        slidingLayout = findViewById(R.id.sliding_layout);

        bottomAlbumArt = findViewById(R.id.img_bottom_slideone);
        panelAlbumArt = findViewById(R.id.img_bottom_slidetwo);

        panelSongName = findViewById(R.id.txt_playesongname_slidetoptwo);
        panelArtistName = findViewById(R.id.txt_songartistname_slidetoptwo);

        bottomSongName = findViewById(R.id.txt_playesongname);
        bottomArtistName = findViewById(R.id.txt_songartistname);

        bottomPlayButton = findViewById(R.id.bottombar_play);
        bottomPreviousButton = findViewById(R.id.bottombar_previous);
        bottomPauseButton = findViewById(R.id.bottombar_pause);
        bottomNextButton = findViewById(R.id.bottombar_next);

        albumBackground = findViewById(R.id.image_songAlbumbg_mid);

        playButton = findViewById(R.id.iv_sp_play);
        pauseButton = findViewById(R.id.iv_sp_pause);
        previousButton = findViewById(R.id.iv_sp_previous);
        repeatButton = findViewById(R.id.iv_sp_repeat);
        nextButton = findViewById(R.id.iv_sp_next);
        shuffleButton = findViewById(R.id.iv_sp_shuffle);

        copyLayout = findViewById(R.id.lv_copy);
        cutLayout = findViewById(R.id.lv_cut);
        deleteLayout = findViewById(R.id.lv_delete);
        shareLayout = findViewById(R.id.lv_share);
        infoLayout = findViewById(R.id.lv_info);

        topViewOne = findViewById(R.id.slidepanelchildtwo_topviewone);
        topViewTwo = findViewById(R.id.slidepanelchildtwo_topviewtwo);

        openPanelLayout = findViewById(R.id.slipannel_open_lv);

        songTitleView = findViewById(R.id.tv_view_song_title);
        songSubtitleView = findViewById(R.id.tv_view_song_subtitle);
        songTimeView = findViewById(R.id.tv_view_song_time);
        progressSeekBar = findViewById(R.id.seekbar_view);
        sliderSeekBar = findViewById(R.id.sb_slider_seekbar);
        totalTimeView = findViewById(R.id.tv_view_song_totle_time);
        favoriteButton = findViewById(R.id.iv_favorite);
        searchButton = findViewById(R.id.iv_search);
        searchView = findViewById(R.id.et_search);
        // The search box filters the page on show.
        searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit casts the fragment on the current page to MusicPage and calls search with
            // the whole text. All six fragments must implement MusicPage, or typing throws a
            // ClassCastException. Clearing the text from the search button sends an empty string.
            @Override
            public void afterTextChanged(Editable s) {

                ((MusicPage) pagerAdapter.getItem(viewPager.getCurrentItem())).search(s.toString());

            }
        });
        selectAllButton = findViewById(R.id.iv_selection_all);
        selectionMenu = findViewById(R.id.lv_selectionMenu);
        scrollLayout = findViewById(R.id.scroll_layout);

        navVideo = findViewById(R.id.nv_video);
        navGallery = findViewById(R.id.nv_gallery);
        navMusic = findViewById(R.id.nv_music);
        navMp3Cutter = findViewById(R.id.nv_mp3_cutter);
        navMoreApps = findViewById(R.id.nv_moreapp);
        navMyCreation = findViewById(R.id.nv_my_creation);
        navShare = findViewById(R.id.nv_share);
        navRateUs = findViewById(R.id.nv_rateus);

        stickView = findViewById(R.id.iv_stivk);
        diskView = findViewById(R.id.iv_disk);
        closeButton = findViewById(R.id.iv_close);


        // The dimension is converted to pixels here. This replaces the field's starting value of
        // 50.
        panelWidth = (int) getResources().getDimension(R.dimen._50sdp);

        // Used by updatePlayerUi to pick the heart icon and by the favorite button to add or
        // remove the current song.
        favoriteManager = new FavoriteManager(this);

        // Max 100 matches the ×100 scaling in updateSeekProgress and the / 100F in
        // onStopTrackingTouch.
        sliderSeekBar.setProgress(0);
        sliderSeekBar.setMax(100);

        // The panel can be dragged open only when a media player already exists at startup.
        // Tapping the header later checks again and sets this anew.
        this.slidingLayout.setTouchEnabled(PlayerManager.getInstance().mediaPlayer != null);

        // The mini bar and the panel's header cross-fade while the panel slides; Back collapses an
        // expanded panel.
        this.slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            // slideOffset runs from 0 (collapsed) to 1 (expanded). At 0.25 the first header has
            // alpha 0.75 and the second 0.25. Only at exactly 1 or exactly 0 is the faded header
            // set to GONE, so during the slide both stay laid out.
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

                topViewOne.setAlpha(1 - slideOffset);
                topViewTwo.setAlpha(slideOffset);
                topViewOne.setVisibility(slideOffset == 1 ? View.GONE : View.VISIBLE);
                topViewTwo.setVisibility(slideOffset == 0 ? View.GONE : View.VISIBLE);

            }

            @Override
            public void onPanelExpanded(View panel) {

                panelExpanded = true;

            }

            @Override
            public void onPanelCollapsed(View panel) {

                panelExpanded = false;

            }
        });

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // With no saved key, "{}" is parsed, which gives an EqualizerSettings with no fields set
        // from JSON. The copy below then carries default values.
        final String jsonString = sharedPreferences.getString("equalizer", "{}");
        EqualizerSettings settings = new Gson().fromJson(jsonString, EqualizerSettings.class);

        // The saved values are copied field by field into a fresh EqualizerState. That state
        // becomes Equalizer.settings and supplies the level range, the preset and the band levels
        // below.
        EqualizerState equalizerState = new EqualizerState();
        equalizerState.minLevel = settings.minLevel;
        equalizerState.presetIndex = settings.presetIndex;
        equalizerState.maxLevel = settings.maxLevel;
        equalizerState.bandLevels = settings.bandLevels;

        // The equalizer is marked enabled and active on every launch, whatever was saved. Its
        // switch, preset and band levels are the equalizer screen's (MaxVideoSettings).
        MaxVideoSettings.isEqualizerEnabled = true;
        Equalizer.active = true;
        Equalizer.minLevel = equalizerState.minLevel;
        MaxVideoSettings.presetPos = equalizerState.presetIndex;
        Equalizer.maxLevel = equalizerState.maxLevel;
        MaxVideoSettings.seekbarpos = equalizerState.bandLevels;
        Equalizer.settings = equalizerState;

        // Every clickable view below, including the drawer entries and the selection menu, is
        // handled in the one onClick switch by view id.
        albumBackground.setOnClickListener(this);

        menuButton.setOnClickListener(this);
        equalizerButton.setOnClickListener(this);
        tintButton.setOnClickListener(this);
        albumCard.setOnClickListener(this);
        artistCard.setOnClickListener(this);

        songsCard.setOnClickListener(this);
        folderCard.setOnClickListener(this);

        bottomPlayButton.setOnClickListener(this);
        bottomPreviousButton.setOnClickListener(this);
        bottomPauseButton.setOnClickListener(this);
        bottomNextButton.setOnClickListener(this);

        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);

        openPanelLayout.setOnClickListener(this);

        musicShareButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);

        copyLayout.setOnClickListener(this);
        cutLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);

        navVideo.setOnClickListener(this);
        navGallery.setOnClickListener(this);
        navMusic.setOnClickListener(this);
        navMp3Cutter.setOnClickListener(this);
        navMoreApps.setOnClickListener(this);
        navMyCreation.setOnClickListener(this);
        navShare.setOnClickListener(this);
        navRateUs.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        progressSeekBar.setOnSeekBarChangeListener(this);
        sliderSeekBar.setOnSeekBarChangeListener(this);

        // This repeats the earlier call. The second setOnClickListener replaces the first with the
        // same listener, so menu clicks are still handled once.
        menuButton.setOnClickListener(this);

        // Repeat is on when the saved mode is 1. The static PlayerManager.repeatMode is set to 1
        // or 0 to match the button, and updateToggle draws the button in that state. The
        // getInstance() result is not used.
        repeatButton.setSelected(
                PlaybackState.getRepeatMode(getApplicationContext()) == 1 ? true : false);
        PlayerManager.getInstance();
        PlayerManager.repeatMode = repeatButton.isSelected() ? 1 : 0;
        PlayerButtons.updateToggle(getApplicationContext(), repeatButton,
                repeatButton.isSelected());

        // Shuffle is read from the private "DMPlayer" preferences under the key "shuffel", false
        // when absent. It is then copied into PlayerManager.shuffleEnabled and drawn the same way
        // as repeat.
        shuffleButton.setSelected(getApplicationContext().getSharedPreferences("DMPlayer", Context.MODE_PRIVATE).getBoolean(
                "shuffel", false));
        PlayerManager.getInstance();
        PlayerManager.shuffleEnabled = shuffleButton.isSelected();
        PlayerButtons.updateToggle(getApplicationContext(), shuffleButton,
                shuffleButton.isSelected());

        // The adapter must be created before setAdapter. Its constructor is what fills the six
        // fragment fields that the rest of the activity uses.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.viewpagertab);
        tabLayout.setViewPager(viewPager);
        // Only onPageSelected is used. It keeps currentPage equal to the page on screen after
        // swipes and tab taps.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Page selected
            @Override
            public void onPageSelected(int position) {

                currentPage = position;

            }
        });

        // The request is sent only when no response is cached in MainApplication. A later launch
        // in the same process reuses the stored response. A failure only prints its message.
        if (MainApplication.adsResponse == null) {
            ApiService requestInterface = ApiClient.getClient().create(ApiService.class);
            Call<AdsResponse> addOn = requestInterface.getAds("com.pelnotra.audioplayers");
            addOn.enqueue(new Callback<AdsResponse>() {

                @Override
                public void onFailure(Call<AdsResponse> call, Throwable th) {

                    System.out.println(" ====>>>>> " + th.getMessage());

                }

                @Override
                public void onResponse(Call<AdsResponse> call, Response<AdsResponse> response) {

                    try {

                        // The body is stored for the whole app. The list is then shown with a
                        // fresh adapter but kept still; it starts flipping only when the drawer
                        // opens.
                        MainApplication.adsResponse = response.body();
                        scrollLayout.setVisibility(View.VISIBLE);
                        SongListAdapter songItemAdpter = new SongListAdapter(MusicMainActivity.this);

                        scrollLayout.setAdapter(songItemAdpter);
                        scrollLayout.stopFlipping();

                        songItemAdpter.notifyDataSetChanged();

                    } catch (Exception ex) {

                        // If anything in building the list throws, the list is hidden and the
                        // error printed.
                        scrollLayout.setVisibility(View.GONE);
                        ex.printStackTrace();

                    }

                }

            });

        }

        // This runs right after the request is queued, before any answer. On a first launch it
        // hides the list, and the callback above shows it when the response arrives.
        if (MainApplication.adsResponse != null) {

            SongListAdapter songItemAdpter = new SongListAdapter(this);
            scrollLayout.setAdapter(songItemAdpter);
            scrollLayout.stopFlipping();
            scrollLayout.setVisibility(View.VISIBLE);

        } else {

            scrollLayout.setVisibility(View.GONE);

        }

        // The flipping list moves only while the drawer is open. Opening starts it after a 3000 ms
        // delay, and closing stops it at once.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            // Drawer opened: start flipping the list after a short delay
            @Override
            public void onDrawerOpened(View drawerView) {

                // The Handler is created on the main thread, so the delayed start runs there three
                // seconds after the drawer opened.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            scrollLayout.startFlipping();

                        } catch (Exception ex) {

                            ex.printStackTrace();

                        }

                    }
                }, 3000);

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            // Drawer closed
            @Override
            public void onDrawerClosed(View drawerView) {

                try {

                    scrollLayout.stopFlipping();

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

            }

        });

        try {

            // restartCount is the page to reopen. It is set when the view type is switched and the
            // activity restarts. Without the extra it is 0, the favorites page.
            viewPager.setCurrentItem(getIntent().getIntExtra("restartCount", 0));

        } catch (Exception ex) {

            ex.printStackTrace();

        }

        // Register a listener on the "MusicPlayer_Update" node of the realtime database
        FirebaseDatabase.getInstance().getReference("MusicPlayer_Update").addValueEventListener(new ValueEventListener() {});

    }


    /**
     * Events are dropped first. The player is released only if it is paused, so a song that is
     * playing keeps going after this activity is destroyed.
     */
    @Override
    public void onDestroy() {

        unregisterEvents();

        // The player is released only while it is paused.
        if (PlayerManager.getInstance().isPaused) {

            PlayerManager.getInstance().release(getApplicationContext(), true, true);

        }

        super.onDestroy();

    }

    /**
     * Each resume bumps PlayerManager.resumeCount, registers the five events that onPause removes,
     * and restores the song shown. When no song is current, the last one saved as JSON under
     * "lastplaysong" in the "DMPlayer" preferences is parsed. It gets the saved progress and is
     * drawn with a full redraw.
     */
    @Override
    public void onResume() {

        super.onResume();

        PlayerManager.getInstance().resumeCount++;

        Events.getInstance().register(this, Events.EVENT_UI_UPDATE);
        Events.getInstance().register(this, Events.EVENT_STATE_CHANGE);
        Events.getInstance().register(this, Events.EVENT_SONG_CHANGE);
        Events.getInstance().register(this, Events.EVENT_PROGRESS);
        Events.getInstance().register(this, Events.EVENT_COMPLETE);

        // Read before the song is restored, so it applies both to a song already in memory and to
        // one just parsed from preferences.
        float savedProgress = PlaybackState.getSavedProgress(getApplicationContext());

        try {

            Context context = getApplicationContext();
            if (PlaybackState.currentSong == null) {

                String lastSong = context.getSharedPreferences("DMPlayer", Context.MODE_PRIVATE).getString("lastplaysong",
                        "");

                // An empty saved string gives null from Gson. currentSong then stays null and the
                // redraw below is skipped.
                PlaybackState.currentSong = new Gson().fromJson(lastSong, Song.class);

            }

            if (PlaybackState.currentSong != null) {

                try {

                    PlaybackState.currentSong.progress = savedProgress;
                    // The redraw uses false, so every part of the player is refreshed, and
                    // updateSeekProgress stores this progress again.
                    updatePlayerUi(false);

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

            }

        } catch (Exception ex) {

            ex.printStackTrace();

        }

        // Checked again on each resume. A response that arrived while the screen was away, or
        // after onCreate, now gets its list shown.
        if (MainApplication.adsResponse != null) {

            SongListAdapter songItemAdpter = new SongListAdapter(this);
            scrollLayout.setAdapter(songItemAdpter);
            scrollLayout.stopFlipping();
            scrollLayout.setVisibility(View.VISIBLE);

        } else {

            try {

                scrollLayout.setVisibility(View.GONE);

            } catch (Exception ex) {

                ex.printStackTrace();

            }

        }

    }

    @Override
    public void onPause() {

        super.onPause();

        unregisterEvents();
        scrollLayout.stopFlipping();

    }

    /**
     * Saves the equalizer for the next onCreate. The level range comes from Equalizer.settings,
     * while the preset and band levels come from MaxVideoSettings, where the equalizer screen
     * keeps them. The result is stored as JSON under "equalizer" in the default preferences.
     * Nothing is saved when Equalizer.settings is null.
     */
    @Override
    public void onStop() {

        super.onStop();

        if (Equalizer.settings != null) {

            EqualizerSettings settings = new EqualizerSettings();

            settings.minLevel = Equalizer.settings.minLevel;
            settings.presetIndex = MaxVideoSettings.presetPos;
            settings.maxLevel = Equalizer.settings.maxLevel;

            settings.bandLevels = MaxVideoSettings.seekbarpos;

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            String json = gson.toJson(settings);

            sharedPreferences.edit().putString("equalizer", json).apply();

        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeks only when the finger lifts. The bar's 0 to 100 becomes a fraction of the media
     * player's duration. For example, progress 40 with a duration of 200000 ms gives 0.4 × 200000
     * = 80000 ms, which is sought and also stored as currentPosition.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        PlayerManager playerManager = PlayerManager.getInstance();
        float progress = seekBar.getProgress() / 100F;

        // The outer check lets either player through, but only mediaPlayer is sought. With just
        // audioPlayer set, releasing the bar changes nothing. Exceptions from the seek are
        // ignored.
        if (playerManager.audioPlayer != null || playerManager.mediaPlayer != null) {

            try {

                if (playerManager.mediaPlayer != null) {

                    int position = (int) (playerManager.mediaPlayer.getDuration() * progress);
                    playerManager.mediaPlayer.seekTo(position);
                    playerManager.currentPosition = position;

                }

            } catch (Exception ignored) {

            }

        }

    }

    /**
     * No work while dragging; the value is used only in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Back is handled in layers. First it closes the drawer, then it collapses an expanded panel.
     * Then it lets the current page leave its selection mode or step up one level. Only when none
     * of these applies does it ask to exit.
     */
    @Override
    public void onBackPressed() {

        if (drawerLayout.isDrawerOpen(Gravity.START)) {

            drawerLayout.closeDrawer(Gravity.START);

        } else if (panelExpanded) {

            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        } else if (currentPage == 0) {

            boolean handled = false;

            // On favorites, Back first ends a selection. Because the first argument is false,
            // setSelectionMode ignores the second. The fragment's selection is then cleared, and
            // each failure is only printed.
            if (favoriteFragment.selecting) {

                favoriteFragment.selecting = false;

                try {

                    ((MusicMainActivity) favoriteFragment.getActivity()).setSelectionMode(false,
                            favoriteFragment.songsLayout.getVisibility() == View.VISIBLE);

                    try {

                        favoriteFragment.selection.clearSelection();

                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

                handled = true;

            }

            if (!handled) {

                // The exit dialog is the same on every page. Exit calls finishAffinity, which
                // closes this activity and the ones below it in the task. Cancel just dismisses
                // it, and setCancelable(false) keeps Back or a tap outside from closing it.
                ExitDialog dialogBuilder = new ExitDialog(new ExitDialog.ExitListener() {

                    @Override
                    public void onexit(View v, Dialog dialog) {

                        finishAffinity();
                        finish();

                    }

                    @Override
                    public void onCancle(View v, Dialog dialog) {

                        dialog.dismiss();

                    }
                });

                dialogBuilder.setCancelable(false);

                dialogBuilder.show(getSupportFragmentManager(), "");

            }

        } else if (currentPage == 1) {

            boolean handled = false;

            // On playlists, Back ends a selection first. Otherwise, if a playlist's songs are
            // showing, it calls goBack and swaps back to the list of playlists. Only with neither
            // does it reach the exit dialog.
            if (playlistFragment.selecting) {

                playlistFragment.selecting = false;

                try {

                    ((MusicMainActivity) playlistFragment.getActivity()).setSelectionMode(false, false);

                    try {

                        playlistFragment.selection.clearSelection();

                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

                handled = true;

            } else {

                try {

                    // handled is set before the swap, so even if the swap throws, Back does not
                    // open the exit dialog.
                    if (playlistFragment.songsView.getVisibility() == View.VISIBLE) {

                        handled = true;

                        try {

                            playlistFragment.goBack();
                            playlistFragment.songsView.setVisibility(View.GONE);
                            playlistFragment.playlistsView.setVisibility(View.VISIBLE);

                        } catch (Exception ex) {

                            ex.printStackTrace();

                        }

                    }

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

            }

            if (!handled) {

                ExitDialog dialogBuilder = new ExitDialog(new ExitDialog.ExitListener() {

                    @Override
                    public void onexit(View v, Dialog dialog) {

                        finishAffinity();
                        finish();

                    }

                    @Override
                    public void onCancle(View v, Dialog dialog) {

                        dialog.dismiss();

                    }
                });

                dialogBuilder.setCancelable(false);

                dialogBuilder.show(getSupportFragmentManager(), "");

            }

        } else if (currentPage == 2) {

            // On albums, the fragment's goBack reports whether it had a level to go up. A false
            // result means the top level was already showing, so the exit dialog opens.
            if (!albumFragment.goBack()) {

                ExitDialog dialogBuilder = new ExitDialog(new ExitDialog.ExitListener() {

                    @Override
                    public void onexit(View v, Dialog dialog) {

                        finishAffinity();
                        finish();

                    }

                    @Override
                    public void onCancle(View v, Dialog dialog) {

                        dialog.dismiss();

                    }
                });

                dialogBuilder.setCancelable(false);

                dialogBuilder.show(getSupportFragmentManager(), "");

            }

        } else if (currentPage == 3) {

            boolean handled = false;

            // On artists, ending a selection also calls goBack. Otherwise, if an artist's albums
            // are showing, the view swaps back to the artist list without calling goBack.
            if (artistFragment.selecting) {

                artistFragment.selecting = false;

                try {

                    ((MusicMainActivity) artistFragment.getActivity()).setSelectionMode(false,
                            artistFragment.albumsView.getVisibility() == View.VISIBLE);
                    artistFragment.goBack();

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

                handled = true;

            } else {

                if (artistFragment.albumsView.getVisibility() == View.VISIBLE) {

                    handled = true;

                    try {

                        artistFragment.albumsView.setVisibility(View.GONE);
                        artistFragment.artistsView.setVisibility(View.VISIBLE);

                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }

                }

            }

            if (!handled) {

                ExitDialog dialogBuilder = new ExitDialog(new ExitDialog.ExitListener() {

                    @Override
                    public void onexit(View v, Dialog dialog) {

                        finishAffinity();
                        finish();

                    }

                    @Override
                    public void onCancle(View v, Dialog dialog) {

                        dialog.dismiss();

                    }
                });

                dialogBuilder.setCancelable(false);

                dialogBuilder.show(getSupportFragmentManager(), "");

            }

        } else if (currentPage == 4) {

            boolean handled = false;

            // On the audio page there is no inner level. Back either ends a selection, through
            // setSelectionMode and goBack, or opens the exit dialog.
            if (audioFragment.selecting) {

                audioFragment.selecting = false;

                try {

                    ((MusicMainActivity) audioFragment.getActivity()).setSelectionMode(false, true);
                    audioFragment.goBack();

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

                handled = true;

            }

            if (!handled) {

                ExitDialog dialogBuilder = new ExitDialog(new ExitDialog.ExitListener() {

                    @Override
                    public void onexit(View v, Dialog dialog) {

                        finishAffinity();
                        finish();

                    }

                    @Override
                    public void onCancle(View v, Dialog dialog) {

                        dialog.dismiss();

                    }
                });

                dialogBuilder.setCancelable(false);

                dialogBuilder.show(getSupportFragmentManager(), "");

            }

        } else if (currentPage == 5) {

            // Folders work like albums: goBack returning false means the top level is showing, so
            // the exit dialog opens.
            if (!folderFragment.goBack()) {

                ExitDialog dialogBuilder = new ExitDialog(new ExitDialog.ExitListener() {

                    @Override
                    public void onexit(View v, Dialog dialog) {

                        finishAffinity();
                        finish();

                    }

                    @Override
                    public void onCancle(View v, Dialog dialog) {

                        dialog.dismiss();

                    }
                });

                dialogBuilder.setCancelable(false);

                dialogBuilder.show(getSupportFragmentManager(), "");

            }

        }

    }

    /**
     * Everything registered with setOnClickListener(this) arrives here and is told apart by view
     * id. The page cards, the player controls, the drawer entries and the selection menu all share
     * this switch.
     */
    @Override
    public void onClick(View view) {

        // Begins a fragment transaction that is never committed
        getSupportFragmentManager().beginTransaction();

        System.out.println("Click Item =====>>>>> " + view.getId());

        // Every click prints the view id before the switch.
        switch (view.getId()) {

            // A drawer card switches to its page. When that page is already showing, the album and
            // folder cards act as back inside the page, and the artist card returns from albums to
            // artists. The songs card only switches.
            case R.id.cd_album:

                if (currentPage != 2) {

                    currentPage = 2;
                    viewPager.setCurrentItem(currentPage);

                } else {

                    albumFragment.goBack();

                }

                break;

            case R.id.cd_artist:

                if (currentPage != 3) {

                    currentPage = 3;
                    viewPager.setCurrentItem(currentPage);

                } else {

                    try {

                        // Only when the artist list is hidden, meaning an artist's albums are
                        // showing, are the two views swapped back. Any error is ignored.
                        if (artistFragment.artistsView.getVisibility() != View.VISIBLE) {

                            artistFragment.albumsView.setVisibility(View.GONE);
                            artistFragment.artistsView.setVisibility(View.VISIBLE);

                        }

                    } catch (Exception ignored) {

                    }

                }

                break;

            case R.id.cd_songs:

                if (currentPage != 4) {

                    currentPage = 4;
                    viewPager.setCurrentItem(currentPage);

                }

                break;

            case R.id.cd_folder:

                if (currentPage != 5) {

                    currentPage = 5;
                    viewPager.setCurrentItem(currentPage);

                } else {

                    folderFragment.goBack();

                }

                break;

            case R.id.iv_search:

                // Hiding the search box shows the whole page again.
                if (searchView.getVisibility() == View.VISIBLE) {

                    searchView.setText("");
                    searchView.setVisibility(View.GONE);

                } else {

                    searchView.setVisibility(View.VISIBLE);

                }

                break;

            case R.id.iv_menu:

                drawerLayout.openDrawer(Gravity.START);

                break;

            // The favorites page's search is hidden first. The equalizer screen then opens with
            // the player's audio session id, or 0 when no media player exists.
            case R.id.iv_equalizer:

                favoriteFragment.setSearchVisible(false);

                Intent intent = new Intent(getApplicationContext(), MaxVideoEqualizerActivity.class);

                if (PlayerManager.getInstance().mediaPlayer != null) {

                    startActivity(intent.putExtra("audio_session_id", PlayerManager.getInstance().mediaPlayer.getAudioSessionId()));

                } else {

                    startActivity(intent.putExtra("audio_session_id", 0));

                }

                break;

            case R.id.iv_tint:

                // The popup is anchored on the tapped tint button and filled from the album
                // settings menu.
                PopupMenu popupMenu = new PopupMenu(this, view);

                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.album_settings_options, popupMenu.getMenu());

                // Finds PopupMenu's private mPopup field and calls setForceShowIcon(true) on the
                // helper inside it, so menu items show their icons. Any failure, such as a missing
                // field or method, is caught as Throwable, and the menu then opens without forced
                // icons.
                try {
                    Field[] fields = popupMenu.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popupMenu);
                            Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                            Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                            setForceIcons.invoke(menuPopupHelper, true);
                            break;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();

                }

                // true means grid. The view type item's title and icon name the current layout:
                // "List type" when false, "Grid type" when true.
                boolean gridView = MainApplication.getViewType(this);

                // From Android Q, PopupMenu has a public setForceShowIcon. Both branches then set
                // the view type item in the same way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    popupMenu.setForceShowIcon(true);
                    MenuItem item1 = popupMenu.getMenu().findItem(R.id.view_type);

                    if (!gridView) {

                        item1.setIcon(R.drawable.ic_list_type_one);
                        item1.setTitle("List type");

                    } else {

                        item1.setIcon(R.drawable.ic_grid_type_one);
                        item1.setTitle("Grid type");

                    }


                } else {

                    MenuItem item1 = popupMenu.getMenu().findItem(R.id.view_type);

                    if (!gridView) {

                        item1.setIcon(R.drawable.ic_list_type_one);
                        item1.setTitle("List type");

                    } else {

                        item1.setIcon(R.drawable.ic_grid_type_one);
                        item1.setTitle("Grid type");

                    }

                }


                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {

                            case R.id.select:

                                break;

                            // Flips the saved view type and relaunches this activity with its own
                            // intent, adding restartCount = currentPage. onCreate then rebuilds
                            // the pages in the new layout and reopens the same page.
                            case R.id.view_type:

                                MainApplication.setViewType(MusicMainActivity.this, !gridView);
                                Intent intent = getIntent();
                                intent.putExtra("restartCount", currentPage);
                                startActivity(intent);
                                finish();
                                return true;

                            case R.id.short_by:

                                // Once a sort is chosen, favorites calls setSearchVisible(true)
                                // and albums posts an AlbumListRefresher to the UI thread. The
                                // other pages do nothing here.
                                new SortDialog(new SortDialog.Listener() {

                                    @Override
                                    public void onSortSelected(Dialog dialog) {

                                        if (currentPage == 0) {

                                            favoriteFragment.setSearchVisible(true);

                                        } else if (currentPage == 2) {

                                            AlbumFragment fragment = albumFragment;
                                            System.out.println("====>>>>>> notifyDataSet false");
                                            fragment.getActivity().runOnUiThread(new AlbumListRefresher(fragment));

                                        }

                                    }

                                }).show(getSupportFragmentManager(), "");

                                break;

                            case R.id.equalizer:

                                // From the menu, no session id extra is sent when there is no
                                // media player, unlike the toolbar button, which sends 0.
                                if (PlayerManager.getInstance().mediaPlayer != null) {

                                    startActivity(new Intent(getApplicationContext(), MaxVideoEqualizerActivity.class).putExtra("audio_session_id", PlayerManager.getInstance().mediaPlayer.getAudioSessionId()));

                                } else {

                                    startActivity(new Intent(getApplicationContext(), MaxVideoEqualizerActivity.class));

                                }

                                return true;

                            default:

                                return false;

                        }

                        // Reached only by the select item, which breaks out of the switch. It
                        // still reports the click as handled.
                        return true;

                    }

                });

                popupMenu.show();

                break;

            // The player check runs again on each tap, so a player created after onCreate makes
            // the panel draggable. The panel then expands.
            case R.id.slipannel_open_lv:

                slidingLayout.setTouchEnabled(PlayerManager.getInstance().mediaPlayer != null);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                break;

            // Mini bar play: the button pops, the stick swings from -40 to 0 degrees around its
            // top-right corner, and the current song plays. The same steps are used by the panel's
            // play button.
            case R.id.bottombar_play:

                MaxVideoUtils.animationPopUp(view);

                int width = stickView.getMeasuredWidth();
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(stickView, "rotation", -40, 0);
                objectAnimator.setDuration(500);
                stickView.setPivotX(width);
                stickView.setPivotY(0);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.start();
                PlayerManager.getInstance().playSong(PlaybackState.currentSong);

                break;

            // Unlike the panel's next button, this one leaves the background image unchanged.
            case R.id.bottombar_next:

                try {

                    // Next ends the current song and plays the next one (the flag false: not a
                    // completion), then saves the new current song. A failure is only printed.
                    PlayerManager.getInstance().stopPlayback(false);

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

                MaxVideoUtils.animationPopUp(bottomNextButton);
                PlaybackState.saveLastSong(getApplicationContext(), PlaybackState.currentSong);
                break;

            // Pause stops the disk animation and swings the stick the other way, from 0 to -40
            // degrees, before the current song is paused. The panel's pause button does the same.
            case R.id.bottombar_pause:

                MaxVideoUtils.animationPopUp(view);
                diskView.clearAnimation();
                width = stickView.getMeasuredWidth();
                objectAnimator = ObjectAnimator.ofFloat(stickView, "rotation", 0, -40);
                objectAnimator.setDuration(500);
                stickView.setPivotX(width);
                stickView.setPivotY(0);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.start();
                PlayerManager.getInstance().pauseSong(PlaybackState.currentSong);
                break;

            // Steps back a song without saving the last song or changing the background, unlike
            // the panel's previous button.
            case R.id.bottombar_previous:

                MaxVideoUtils.animationPopUp(bottomPreviousButton);
                PlayerManager.getInstance().playPrevious();
                break;

            // Shares the current song's file as audio. Before Android N a file Uri is sent; from N
            // on, a FileProvider content Uri is sent, and its authority string must match the
            // provider declared for the app. The read grant lets the receiving app open it. Any
            // exception, such as having no current song, is only printed.
            case R.id.iv_music_share:

                try {

                    Intent intent1 = new Intent();
                    intent1.setAction(Intent.ACTION_SEND);
                    intent1.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    intent1.setType("audio/*");
                    File file = new File(PlaybackState.currentSong.path);
                    Uri share = null;

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

                        share = Uri.fromFile(file);

                    } else {

                        share = FileProvider.getUriForFile(getApplicationContext(), "com.pelnotra.audioplayers.fileProvider", file);

                    }

                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent1.putExtra(Intent.EXTRA_STREAM, share);
                    startActivity(intent1);

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

                break;

            // Select-all on a song list is a toggle. If any item is unselected, all are selected
            // and the adapter is notified; if all are selected already, clearSelection runs. For
            // example, with 3 songs and 2 selected, all 3 become selected, and a second tap clears
            // them. Each page branch returns.
            case R.id.iv_selection_all:

                if (viewPager.getCurrentItem() == 0) {

                    FavoriteFragment.SelectionAdapter selection = favoriteFragment.selection;
                    boolean unselectedExists = false;

                    // Null entries are skipped when looking for an unselected item. The selecting
                    // loop below wraps each item in a try, so a bad entry there is only printed.
                    for (int i = 0; i < favoriteFragment.songs.size(); ++i) {

                        if (favoriteFragment.songs.get(i) != null) {

                            if (!favoriteFragment.songs.get(i).selected) {

                                unselectedExists = true;

                            }

                        }

                    }

                    if (unselectedExists) {

                        for (int i = 0; i < favoriteFragment.songs.size(); ++i) {

                            try {

                                favoriteFragment.songs.get(i).selected = true;

                            } catch (Exception ex) {

                                ex.printStackTrace();

                            }

                        }

                        selection.notifyDataSetChanged();

                    } else {

                        selection.clearSelection();

                    }

                    return;

                }

                if (viewPager.getCurrentItem() == 1) {

                    PlaylistFragment.SelectionAdapter selection = playlistFragment.selection;
                    boolean unselectedExists = false;

                    for (int i = 0; i < playlistFragment.songs.size(); ++i) {

                        if (playlistFragment.songs.get(i) != null) {

                            if (!playlistFragment.songs.get(i).selected) {

                                unselectedExists = true;

                            }

                        }

                    }

                    if (unselectedExists) {

                        for (int i = 0; i < playlistFragment.songs.size(); ++i) {

                            try {

                                playlistFragment.songs.get(i).selected = true;

                            } catch (Exception ex) {

                                ex.printStackTrace();

                            }

                        }

                        selection.notifyDataSetChanged();

                    } else {

                        selection.clearSelection();

                    }

                    return;

                }

                // Albums and artists have no toggle: every item is marked selected and the adapter
                // notified, however many were already selected.
                if (viewPager.getCurrentItem() == 2) {

                    AlbumFragment.SelectionAdapter selection = albumFragment.selection;

                    for (int i = 0; i < albumFragment.albums.size(); ++i) {

                        try {

                            albumFragment.albums.get(i).selected = true;

                        } catch (Exception ex) {

                            ex.printStackTrace();

                        }

                    }

                    selection.notifyDataSetChanged();

                    return;

                }

                if (viewPager.getCurrentItem() == 3) {

                    ArtistFragment.SelectionAdapter selection = artistFragment.selection;

                    for (int i = 0; i < artistFragment.artists.size(); ++i) {

                        artistFragment.artists.get(i).selected = true;

                    }

                    selection.notifyDataSetChanged();

                    return;

                }

                if (viewPager.getCurrentItem() == 4) {

                    AudioFragment.SelectionAdapter selection = audioFragment.selection;
                    boolean unselectedExists = false;

                    for (int i = 0; i < audioFragment.songs.size(); ++i) {

                        if (audioFragment.songs.get(i) != null) {

                            if (!audioFragment.songs.get(i).selected) {

                                unselectedExists = true;

                            }

                        }

                    }

                    if (unselectedExists) {

                        for (int i = 0; i < audioFragment.songs.size(); ++i) {

                            try {

                                audioFragment.songs.get(i).selected = true;

                            } catch (Exception ex) {

                                ex.printStackTrace();

                            }

                        }

                        selection.notifyDataSetChanged();

                    } else {

                        selection.clearSelection();

                    }

                    return;

                }

                // On folders, when folderView is visible, the songs of the folder at currentFolder
                // are toggled through folderSelection. Otherwise the folder list itself is toggled
                // through songSelection. Both use the same rule: select all if any item is
                // unselected, else clear.
                if (viewPager.getCurrentItem() == 5) {

                    if (folderFragment.folderView.getVisibility() == View.VISIBLE) {

                        FolderFragment.FolderSelection selection = folderFragment.folderSelection;

                        boolean unselectedExists = false;

                        for (int i = 0; i < folderFragment.folders.get(folderFragment.currentFolder).songs.size(); ++i) {

                            try {

                                if (!folderFragment.folders.get(folderFragment.currentFolder).songs.get(i).selected) {

                                    unselectedExists = true;

                                }

                            } catch (Exception ex) {

                                ex.printStackTrace();

                            }

                        }

                        if (unselectedExists) {

                            for (int i = 0; i < folderFragment.folders.get(folderFragment.currentFolder).songs.size(); ++i) {

                                try {

                                    folderFragment.folders.get(folderFragment.currentFolder).songs.get(i).selected = true;

                                } catch (Exception ex) {

                                    ex.printStackTrace();

                                }

                            }

                            selection.notifyDataSetChanged();

                        } else {

                            selection.clearSelection();

                        }

                        return;

                    }

                    FolderFragment.SongSelection selection = folderFragment.songSelection;
                    boolean unselectedExists = false;

                    for (int i = 0; i < folderFragment.folders.size(); ++i) {

                        if (folderFragment.folders.get(i) != null) {

                            if (!folderFragment.folders.get(i).selected) {

                                unselectedExists = true;

                            }

                        }

                    }

                    if (unselectedExists) {

                        for (int i = 0; i < folderFragment.folders.size(); ++i) {

                            try {

                                folderFragment.folders.get(i).selected = true;

                            } catch (Exception ex) {

                                ex.printStackTrace();

                            }

                        }

                        selection.notifyDataSetChanged();

                    } else {

                        selection.clearSelection();

                    }

                    return;

                }

                // Reached only when the current page is outside 0 to 5, because every page branch
                // above returns.
                break;

            case R.id.iv_favorite:

                // addFavorite returning true means the song was added, so the heart fills and the
                // whole favorites list is printed by path. Otherwise the song is removed by its
                // path and the heart is emptied. In both cases the favorites page is refreshed,
                // and a failure there is only printed.
                if (favoriteManager.addFavorite(PlaybackState.currentSong)) {

                    favoriteButton.setImageResource(R.drawable.ic_favourite);

                    ArrayList<Song> favorites = favoriteManager.getFavorites(this);

                    for (int i = 0; i < favorites.size(); i++) {

                        System.out.println("Favorite Path ======>>>>  " + favorites.get(i).path);

                    }

                } else {

                    favoriteManager.removeFavorite(PlaybackState.currentSong.path);
                    favoriteButton.setImageResource(R.drawable.ic_un_favorite);

                }

                try {

                    favoriteFragment.refresh();

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

                break;

            // Each drawer entry closes the drawer first. Video, gallery and cutter open
            // MainActivity with fragmentIndex 0, 1 and 3. The music entry only closes the drawer,
            // since this screen is already the music screen.
            case R.id.nv_video:

                drawerLayout.closeDrawer(Gravity.START);
                startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("fragmentIndex", 0));

                break;

            case R.id.nv_gallery:

                drawerLayout.closeDrawer(Gravity.START);
                startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("fragmentIndex", 1));

                break;

            case R.id.nv_music:

                drawerLayout.closeDrawer(Gravity.START);

                break;

            case R.id.nv_mp3_cutter:

                drawerLayout.closeDrawer(Gravity.START);
                Intent intentCutter = new Intent(getApplicationContext(), MainActivity.class).putExtra("fragmentIndex", 3);
                startActivity(intentCutter);

                break;

            case R.id.nv_moreapp:

                drawerLayout.closeDrawer(Gravity.START);

                // The more apps screen opens only when MainApplication reports a network
                // connection; otherwise a short toast asks for connectivity.
                if (MainApplication.isNetworkConnected(MusicMainActivity.this)) {

                    Intent MoreApps = new Intent(getApplicationContext(), AdsActivity.class);
                    startActivity(MoreApps);

                } else {

                    Toast.makeText(getApplicationContext(), "Please Check Internet Connectivity!", Toast.LENGTH_SHORT).show();

                }

                break;

            case R.id.nv_share:

                drawerLayout.closeDrawer(Gravity.START);
                // The shared text is the app name from resources followed by the store page
                // address. It goes through a chooser as plain text.
                String msg = "Download now " + getResources().getString(R.string.app_name) + ": \n",
                        packg = "https://play.google.com/store/apps/details?id=com.pelnotra.audioplayers";

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_TEXT, msg + packg);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "Share with"));

                break;

            case R.id.nv_rateus:

                drawerLayout.closeDrawer(Gravity.START);
                // The intentCutter variable declared in the cutter case is reused here for a
                // market: link built from this app's package name.
                intentCutter = new Intent(
                        Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intentCutter);

                break;

            case R.id.iv_sp_play:

                MaxVideoUtils.animationPopUp(view);
                width = stickView.getMeasuredWidth();
                objectAnimator = ObjectAnimator.ofFloat(stickView, "rotation", -40, 0);
                objectAnimator.setDuration(500);
                stickView.setPivotX(width);
                stickView.setPivotY(0);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.start();
                PlayerManager.getInstance().playSong(PlaybackState.currentSong);

                break;

            case R.id.iv_sp_pause:

                MaxVideoUtils.animationPopUp(view);
                diskView.clearAnimation();
                width = stickView.getMeasuredWidth();
                objectAnimator = ObjectAnimator.ofFloat(stickView, "rotation", 0, -40);
                objectAnimator.setDuration(500);
                stickView.setPivotX(width);
                stickView.setPivotY(0);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.start();
                PlayerManager.getInstance().pauseSong(PlaybackState.currentSong);
                break;

            // Panel previous: the button pops, the player steps back with failures only printed,
            // and the background moves to the next image with a fade-in. The current song is then
            // saved as the last song.
            case R.id.iv_sp_previous:

                MaxVideoUtils.animationPopUp(previousButton);

                try {

                    PlayerManager.getInstance().playPrevious();

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);

                // The index wraps after the last image: 3 goes to 0, and any other value goes up
                // by one. So four taps in a row show 1, 2, 3, 0.
                if (backgroundIndex == 3) {

                    backgroundIndex = 0;

                } else {

                    backgroundIndex++;

                }

                // The fade-in starts on the old image before Glide loads the new asset into the
                // same view.
                albumBackground.startAnimation(animation);

                Uri previousBackground = Uri.parse("file:///android_asset/musiclist/" + backgroundImages[backgroundIndex]);
                Glide.with(getApplicationContext()).asDrawable().load(previousBackground).into(albumBackground);

                PlaybackState.saveLastSong(getApplicationContext(), PlaybackState.currentSong);
                break;

            // Panel next ends the current song with the same stopPlayback(false) call as the mini
            // bar, then cycles the background just like previous does and saves the now-current
            // song.
            case R.id.iv_sp_next:

                PlayerManager.getInstance().stopPlayback(false);
                MaxVideoUtils.animationPopUp(nextButton);

                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);

                if (backgroundIndex == 3) {

                    backgroundIndex = 0;

                } else {

                    backgroundIndex++;

                }

                albumBackground.startAnimation(animation1);

                Uri nextBackground = Uri.parse("file:///android_asset/musiclist/" + backgroundImages[backgroundIndex]);
                Glide.with(getApplicationContext()).asDrawable().load(nextBackground).into(albumBackground);

                PlaybackState.saveLastSong(getApplicationContext(), PlaybackState.currentSong);
                break;

            // A selected repeat button means mode 1 and an unselected one mode 0. The mode is set
            // on PlayerManager and saved through PlaybackState, so onCreate restores it.
            // nonRepeatedState is only printed.
            case R.id.iv_sp_repeat:

                MaxVideoUtils.animationPopUp(repeatButton);

                view.setSelected(!view.isSelected());

                boolean nonRepeatedState = !view.isSelected();

                System.out.println("Repeat Mode  ====>>>> " + nonRepeatedState);

                PlayerManager.getInstance();
                PlayerManager.repeatMode = view.isSelected() ? 1 : 0;
                PlaybackState.saveRepeatMode(getApplicationContext(), view.isSelected() ? 1 : 0);

                PlayerButtons.updateToggle(getApplicationContext(), (ImageView) view, view.isSelected());
                break;

            // Toggles shuffle, sets PlayerManager.shuffleEnabled and saves it. It then builds a
            // shuffled queue whenever PlaybackState.queue is empty, whether shuffle was just
            // turned on or off. An existing queue is kept as it is.
            case R.id.iv_sp_shuffle:

                MaxVideoUtils.animationPopUp(shuffleButton);
                view.setSelected(!view.isSelected());
                PlayerManager.getInstance();
                PlayerManager.shuffleEnabled = view.isSelected();
                PlaybackState.saveShuffle(getApplicationContext(), view.isSelected());
                PlayerManager.getInstance();
                ArrayList<Song> currentSongs = PlaybackState.playlist;

                // Build a shuffled copy of the playlist when no shuffled queue exists yet
                if (PlaybackState.queue.isEmpty()) {

                    // The shuffle works on a copy, so PlaybackState.playlist keeps its order. The
                    // first nextInt result is discarded.
                    ArrayList<Song> shuffled = new ArrayList<>(currentSongs);
                    int size = shuffled.size();
                    Random random = new Random();
                    random.nextInt();

                    // Fisher–Yates shuffle: item i is swapped with a random index from i to size -
                    // 1. For size 4, i = 0 picks among 0 to 3, and i = 3 can only pick 3. Every
                    // order is equally likely, and an empty playlist gives an empty queue.
                    for (int i = 0; i < size; i++) {

                        int swapIndex = random.nextInt(size - i) + i;
                        Song song = shuffled.get(i);
                        shuffled.set(i, shuffled.get(swapIndex));
                        shuffled.set(swapIndex, song);

                    }

                    PlaybackState.queue = shuffled;

                }

                PlayerButtons.updateToggle(getApplicationContext(), (ImageView) view, view.isSelected());

                break;

            // Opens the creations screen with backboolean set to true.
            case R.id.nv_my_creation:

                drawerLayout.closeDrawer(Gravity.START);
                Intent MoreApps = new Intent(getApplicationContext(), MycreationActivity.class).putExtra("backboolean", true);
                startActivity(MoreApps);

                break;

            // The selection menu entries forward an action name to the fragment on the current
            // page, chosen by getCurrentItem. Delete sends "menu_delete", copy "menu_copy", cut
            // "menu_move", share "menu_share" and info "menu_info".
            case R.id.lv_delete:

                if (viewPager.getCurrentItem() == 0) {

                    favoriteFragment.performAction("menu_delete");

                } else if (viewPager.getCurrentItem() == 1) {

                    playlistFragment.performAction("menu_delete");

                } else if (viewPager.getCurrentItem() == 2) {

                    albumFragment.performAction("menu_delete");

                } else if (viewPager.getCurrentItem() == 3) {

                    artistFragment.performAction("menu_delete");

                } else if (viewPager.getCurrentItem() == 4) {

                    audioFragment.performAction("menu_delete");

                } else if (viewPager.getCurrentItem() == 5) {

                    folderFragment.performAction("menu_delete");

                }

                break;

            case R.id.lv_copy:

                if (viewPager.getCurrentItem() == 0) {

                    favoriteFragment.performAction("menu_copy");

                } else if (viewPager.getCurrentItem() == 1) {

                    playlistFragment.performAction("menu_copy");

                } else if (viewPager.getCurrentItem() == 2) {

                    albumFragment.performAction("menu_copy");

                } else if (viewPager.getCurrentItem() == 3) {

                    artistFragment.performAction("menu_copy");

                } else if (viewPager.getCurrentItem() == 4) {

                    audioFragment.performAction("menu_copy");

                } else if (viewPager.getCurrentItem() == 5) {

                    folderFragment.performAction("menu_copy");

                }

                break;

            case R.id.lv_cut:

                if (viewPager.getCurrentItem() == 0) {

                    favoriteFragment.performAction("menu_move");

                } else if (viewPager.getCurrentItem() == 1) {

                    playlistFragment.performAction("menu_move");

                } else if (viewPager.getCurrentItem() == 2) {

                    albumFragment.performAction("menu_move");

                } else if (viewPager.getCurrentItem() == 3) {

                    artistFragment.performAction("menu_move");

                } else if (viewPager.getCurrentItem() == 4) {

                    audioFragment.performAction("menu_move");

                } else if (viewPager.getCurrentItem() == 5) {

                    folderFragment.performAction("menu_move");

                }

                break;

            case R.id.lv_share:

                if (viewPager.getCurrentItem() == 0) {

                    favoriteFragment.performAction("menu_share");

                } else if (viewPager.getCurrentItem() == 1) {

                    playlistFragment.performAction("menu_share");

                } else if (viewPager.getCurrentItem() == 2) {

                    albumFragment.performAction("menu_share");

                } else if (viewPager.getCurrentItem() == 3) {

                    artistFragment.performAction("menu_share");

                } else if (viewPager.getCurrentItem() == 4) {

                    audioFragment.performAction("menu_share");

                } else if (viewPager.getCurrentItem() == 5) {

                    folderFragment.performAction("menu_share");

                }

                break;

            case R.id.lv_info:

                if (viewPager.getCurrentItem() == 0) {

                    favoriteFragment.performAction("menu_info");

                } else if (viewPager.getCurrentItem() == 1) {

                    playlistFragment.performAction("menu_info");

                } else if (viewPager.getCurrentItem() == 2) {

                    albumFragment.performAction("menu_info");

                } else if (viewPager.getCurrentItem() == 3) {

                    artistFragment.performAction("menu_info");

                } else if (viewPager.getCurrentItem() == 4) {

                    audioFragment.performAction("menu_info");

                } else if (viewPager.getCurrentItem() == 5) {

                    folderFragment.performAction("menu_info");

                }

                break;

            // The panel's close button collapses the panel, the same as Back does when the panel
            // is expanded.
            case R.id.iv_close:

                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                break;
        }

    }


    /**
     * Supplies the drawer's flipping list from MainApplication.adsResponse.songs. All three data
     * methods read that response directly, so an adapter must only be created once the response is
     * set, as onCreate and onResume check. getView builds a new SongView on every call without
     * reusing convertView, and songItemView keeps the last one built.
     */
    public class SongListAdapter extends BaseAdapter {

        public SongView songItemView;
        public Activity activity;

        public SongListAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {

            return MainApplication.adsResponse.songs.size();

        }

        @Override
        public Object getItem(int position) {

            return MainApplication.adsResponse.songs.get(position);

        }

        @Override
        public long getItemId(int position) {

            // The position doubles as the id, since the items carry no ids of their own here.
            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            songItemView = new SongView(activity, MainApplication.adsResponse.songs.get(position));

            return songItemView;

        }
    }

    /**
     * Replaced in onCreate by the _50sdp dimension in pixels; 50 holds only until then.
     */
    public int panelWidth = 50;
    public int panelOffset = 50;

}
