/*
 * Drives the app's main music screen. It has a home page of horizontal album, artist and favourite
 * strips, a bottom tab bar that swaps list fragments into container_bottom, a side drawer, and a
 * sliding panel that grows from a mini player into a full now-playing view with a volume arc,
 * queue overlay, favourite, playlist, share and sleep-timer controls. Playback lives in the
 * MaxVideoMediaController singleton: this activity sends it commands and, while resumed, receives
 * MaxVideoNotificationManager1 events that call updateTitle and updateProgress to repaint the
 * controls. The static songList is the queue both adapters read, and loadAlbumSongs points it at
 * MaxVideoMusicPreferance.playlist. checkFragment records which screen sits in container_bottom so
 * onBackPressed can route the press, and onCreate must run bottomLayout before onStart because
 * onStart uses blurLayout, which resetView looks up.
 */
package com.pelnotra.audioplayers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnotra.audioplayers.Activity.MaxVideoSearchMusicActivity;
import com.pelnotra.audioplayers.AppUpdate.AdsActivity;
import com.pelnotra.audioplayers.AppUpdate.ApiClient;
import com.pelnotra.audioplayers.AppUpdate.ApiInterface;
import com.pelnotra.audioplayers.AppUpdate.UpdateActivity;
import com.pelnotra.audioplayers.AppUpdate.UpdateDialog;
import com.pelnotra.audioplayers.AppUpdate.UpdateModel;
import com.pelnotra.audioplayers.AudioPlayer.DBHelper.MaxVideoFavoritePlayTableHelper;
import com.pelnotra.audioplayers.AudioPlayer.DBHelper.MaxVideoPlayListPlayTableHelper;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoDMPlayerUtility;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMusicPreferance;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoNotificationManager1;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoPhoneMediaControl;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoSlider;
import com.pelnotra.audioplayers.DataLoaderss.ArtistLoaderr;
import com.pelnotra.audioplayers.DataLoaderss.OpenHelper;
import com.pelnotra.audioplayers.Dialog.MaxVideoCreateNewPlaylistDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.Equalizer.MaxVideoEqualizerActivity;
import com.pelnotra.audioplayers.Equalizer.MaxVideoSettings;
import com.pelnotra.audioplayers.Model.MaxVideoPlayListModels;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.AudioPlayer.Slidinguppanelhelper.SlidingUpPanelLayout;
import com.pelnotra.audioplayers.AppUpdate.ExitDialog;
import com.pelnotra.audioplayers.Utils.GoogleAds;
import com.pelnotra.audioplayers.Utils.MaxVideoCircleImageView;
import com.pelnotra.audioplayers.Utils.MaxVideoUtils;
import com.pelnotra.audioplayers.Visaulizer.MaxVideoCircleLineVisualizerMaxVideo;
import com.pelnotra.audioplayers.Widget.ArcSeekBar;
import com.pelnotra.audioplayers.Widget.Slider;
import com.pelnotra.audioplayers.fragment.AlbumAudioBottomFragment;
import com.pelnotra.audioplayers.fragment.ArtistBottomFragment;
import com.pelnotra.audioplayers.fragment.GenresFragment;
import com.pelnotra.audioplayers.fragment.HistoryFragment;
import com.pelnotra.audioplayers.fragment.HorizontalAlbumAudioFragment;
import com.pelnotra.audioplayers.fragment.HorizontalArtistAudioFragment;
import com.pelnotra.audioplayers.fragment.HorizontalFavoriteAudioFragment;
import com.pelnotra.audioplayers.fragment.MostPlayFragment;
import com.pelnotra.audioplayers.fragment.MusicFavoriteAudioFragment;
import com.pelnotra.audioplayers.fragment.PlaylistsFragment;
import com.pelnotra.audioplayers.fragment.SongsFragment;
import com.shawnlin.numberpicker.NumberPicker;

import io.alterac.blurkit.BlurLayout;
import io.github.armcha.coloredshadow.ShadowImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One object serves as the click listener for the player buttons routed through onClick, as the
 * MaxVideoNotificationManager1 delegate whose didReceivedNotification repaints the player, and as
 * the MaxVideoSlider value listener that turns a slider value into a seek.
 */
public class MainMusicTabActivity extends AppCompatActivity implements View.OnClickListener, MaxVideoNotificationManager1.NotificationCenterDelegate, MaxVideoSlider.OnValueChangedListener
{

    /**
     * Rows of the add-to-playlist dialog, read by PlayListAdepter by position. getData swaps in a
     * new list each time the dialog opens, so a row index is only valid against the most recent
     * load.
     */
    private ArrayList<MaxVideoPlayListModels> maxVideoPlayListModels = new ArrayList<>();

    private static final String TAG = "ActivityDMPlayerBase";

    LinearLayout ll_fav_top, ll_top_history, ll_home_drawer, ll_qualizer_drawer, ll_pp_drawer, ll_rate_us_drawer, ll_most_play, ll_fav_drawer;
    private int TAG_Observer;
    /**
     * The queue adapter that onCreate attaches to rv_playing_list. It reads the static songList
     * directly, so any code that reassigns songList must call notifyDataSetChanged on it
     * afterwards.
     */
    AllSongsListAdapterPlayingQueue allSongsListAdapterPlayingQueue;
    ImageView img_bottom_slidetwo, iv_sp_pause, iv_sp_play, iv_sp_previous, iv_sp_repeat, iv_sp_next, iv_sp_shuffle, image_songAlbumbg_mid, iv_music_share, iv_menu, iv_favorite, iv_close_music, iv_bot_artis, iv_bot_play_list, iv_bot_song, iv_bot_album, iv_bot_home, rl_close;
    MaxVideoCircleImageView img_bottom_slideone;
    RoundedImageView iv_music_icon;
    RecyclerView rv_playing_list;
    @SuppressLint("StaticFieldLeak")
    public static Activity mActivity;
    RelativeLayout rl_view_playing_queue;
    LinearLayout ll_playing_queue;
    ImageView bottombar_play, bottombar_previous, bottombar_pause, bottombar_next;
    TextView txt_playesongname_slidetoptwo, txt_songartistname_slidetoptwo, txt_playesongname, txt_songartistname, tv_bot_aritis, tv_bot_play_list, tv_bot_song, tv_bot_album, tv_bot_home;
    ShadowImageView iv_image_blur;

    /**
     * Millisecond constants used only by getTimeAgo. DAY_MILLIS works out to 86,400,000, which
     * still fits in an int.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * The mini-bar area that onClick uses to expand the sliding panel, but only once a player
     * exists.
     */
    public RelativeLayout slipannel_open_lv;
    private RelativeLayout slidepanelchildtwo_topviewone, slidepanelchildtwo_topviewtwo;
    private SlidingUpPanelLayout mLayout;
    /**
     * True while the sliding panel is fully open. The slide listener and the expand and collapse
     * callbacks keep it current. onBackPressed reads it to collapse the panel before doing
     * anything else, and the ll_line tap reads it too.
     */
    private boolean isExpand = false;
    /**
     * While true, updateProgress stops moving the slider and only updates the time label.
     */
    private boolean isDragingStart = false;
    MaxVideoCircleLineVisualizerMaxVideo mVisualizer;
    MaxVideoFavoritePlayTableHelper maxVideoFavoritePlayTableHelper;
    /**
     * Queue shown in the playing-queue overlay. loadAlbumSongs makes it the same object as
     * MaxVideoMusicPreferance.playlist, so removing an entry here also removes it from that
     * playlist.
     */
    static ArrayList<MaxVideoSongDetail> songList = new ArrayList<>();
    TextView tv_view_song_title, tv_view_song_subtitle, tv_view_song_time, tv_view_song_totle_time;
    RelativeLayout lv_music_icon;
    Slider seekbar_view;
    RecyclerView rv_playlist;
    /**
     * Endless spin for the round mini-bar art. onMusicSelect and updateTitle start it while music
     * plays, and updateTitle clears it on pause.
     */
    RotateAnimation rotateAnimation;
    int fragmentcount = 0;
    /**
     * Replaced in onCreate by the _50sdp dimension in pixels. The slide listener divides by it.
     */
    int margingTopImage = 50;
    int countmarging = 50;
    /**
     * Which screen holds container_bottom, read by onBackPressed. 0 is home after back, 1 home, 2
     * songs, 3 the albums screen, 4 playlists, 5 the artists screen, 6 history, 7
     * most played, 8 favorites.
     */
    int checkFragment = 0;
    /**
     * The fragment last placed in container_bottom by bottomFragment. itemSelections sends
     * selection-bar actions to it while the container is visible.
     */
    Fragment lastFragCall;
    boolean checkAds = true;

    Dialog mDialog;
    TextView tv_empty_data;
    ImageView iv_close;
    TextView tv_timer;
    PlayListAdepter playListAdepter;

    /**
     * Makes sure a downward scroll runs the bottom-bar hide animation only once. It is cleared
     * when the bar hides and set again when the scroll returns to the top.
     */
    boolean checkViewShowHide = true;
    FrameLayout container_bottom;
    HistoryFragment mHistoryFragment;
    AlbumAudioBottomFragment mAlbumAudioBottomFragment;
    ArtistBottomFragment mArtistBottomFragment;
    NestedScrollView scroller;
    /**
     * True while the home page is showing. Each list tab sets it false, and the scroll listener in
     * initView only hides or shows the bottom bar while it is true.
     */
    boolean scrollDisable = true;
    OpenHelper openHelper;
    MostPlayFragment mostPlayFragment;
    MusicFavoriteAudioFragment musicFavoriteAudioFragment;
    PlaylistsFragment mPlaylistsFragment;
    DrawerLayout drawerLayout_beauty;
    private DrawerLayout drawer;
    HorizontalAlbumAudioFragment horizontalAlbumAudioFragment;
    HorizontalArtistAudioFragment horizontalArtistAudioFragment;
    HorizontalFavoriteAudioFragment horizontalFavoriteAudioFragment;
    GenresFragment mGenresFragment;

    LinearLayout ll_bot_artils, ll_bot_home, ll_shuffle, ll_fav_click, ll_play_list_music, ll_show_timer, ll_bot_play_list, ll_bot_songs, ll_bot_albums;
    /**
     * Bottom control bar that slides out on a downward scroll of the home page. It is static so it
     * can be reached from outside this instance.
     */
    public static LinearLayout ll_bottom_control;

    public static boolean checkBottom = false;

    CountDownTimer mCountDownTimer;
    SwitchCompat equalizer_switch;
    NumberPicker numberPickerMinutes;
    /**
     * Whether the sleep timer is on. As a field it outlives the timer dialog, so reopening the
     * dialog shows the switch in its last state, and picker changes only restart the countdown
     * while it is true.
     */
    boolean checkTime = false;
    LinearLayout motionLayout;
    /**
     * Requests for the bundled default artwork, built once in onCreate. Each art load passes them
     * to thumbnail so the default image is drawn while the track's own art loads; the _circle one
     * is used for the round blurred view.
     */
    RequestBuilder<Drawable> thumbRequest, thumbRequest_circle;
    /**
     * override(Target.SIZE_ORIGINAL) is Glide's original-size marker, so the default art decodes at
     * its own size. dontTransform keeps the view's scale type from adding a transform, and no disk
     * cache is kept for these drawables.
     */
    final RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(Target.SIZE_ORIGINAL).dontTransform();

    /**
     * Tells addSong which path to take: true after a row of an existing playlist is tapped, false
     * after a new name is confirmed in the create dialog.
     */
    boolean existPlaylist = false;
    String playListName;
    /**
     * Written by loadArtists for each artist that has a track.
     */
    long albumId;

    /**
     * Builds the whole screen in order. Fullscreen flags are set before setContentView. The queue
     * overlay and ads are wired, bottomLayout and drawerMenu attach their click handlers, and the
     * panel, buttons and shuffle and repeat state are set up. initView then finds the scroll view
     * and drawer those handlers use, since they only run on a later tap. Finally the home
     * fragments are placed and the volume arc is loaded.
     */
    @SuppressLint("InlinedApi")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_music_tab);

        mActivity = this;

        rl_view_playing_queue = findViewById(R.id.rl_view_playing_queue);
        // Swallows every touch on the open queue overlay and turns off panel dragging, so a swipe
        // through the list scrolls the list instead of pulling the sliding panel. Returning true
        // consumes the event.
        rl_view_playing_queue.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mLayout.setTouchEnabled(false);
                return true;
            }
        });
        // Runs the update check first. If the cached or fetched answer asks for a forced or
        // flagged update, setupdateDialog starts UpdateActivity and finishes this screen.
        loadFireBase();

        rl_close = findViewById(R.id.rl_close);
        rv_playing_list = findViewById(R.id.rv_playing_list);
        ll_playing_queue = findViewById(R.id.ll_playing_queue);
        // The adapter is attached before any data is loaded. songList is static, so it may already
        // hold a queue from an earlier instance; it is refreshed on resume through updateTitle and
        // loadAlbumSongs.
        allSongsListAdapterPlayingQueue = new AllSongsListAdapterPlayingQueue();
        rv_playing_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv_playing_list.setAdapter(allSongsListAdapterPlayingQueue);

        rl_close.setOnClickListener(this);
        ll_playing_queue.setOnClickListener(this);

        thumbRequest = Glide.with(getApplicationContext()).load(R.drawable.ic_max_hd_bg_default_album_art).apply(options);
        thumbRequest_circle = Glide.with(getApplicationContext()).load(R.drawable.ic_max_hd_bg_default_album_art_circle).apply(options);

        iv_menu = findViewById(R.id.iv_menu);
        iv_image_blur = findViewById(R.id.iv_image_blur);

        iv_image_blur.setRadiusOffset(0.7f);

        // Preloads an interstitial so the ad-gated tabs and the create-playlist flow can find one
        // ready. The banner goes into ll_banner.
        GoogleAds.loadpreloadFullAds(this);
        GoogleAds.bannerAdLoadGoogle(this, findViewById(R.id.ll_banner));

        lv_music_icon = findViewById(R.id.lv_music_icon);
        RelativeLayout lv_music_icon_1 = findViewById(R.id.lv_music_icon_1);

        // The outer art container gets no touch handler, while the inner one returns true for
        // every event. Touches on the artwork are therefore consumed there and never reach the
        // panel behind it.
        lv_music_icon.setOnTouchListener(null);
        lv_music_icon_1.setOnTouchListener((v, event) -> true);


        // Must come before onStart. bottomLayout calls resetView, which looks up blurLayout, and
        // onStart calls startBlur on it.
        bottomLayout();

        drawerMenu();


        LinearLayout ll_search_view = (LinearLayout) findViewById(R.id.ll_search_view);
        ll_search_view.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), MaxVideoSearchMusicActivity.class));
        });
        LinearLayout ll_qulizer = (LinearLayout) findViewById(R.id.ll_quilizer);
        // Opens the equalizer for the live player's audio session. With no player yet, the fixed
        // id 555 is sent in its place.
        ll_qulizer.setOnClickListener(view -> {
            if(MaxVideoMediaController.getInstance().getAudioPlayer() != null)
            {
                startActivity(new Intent(getApplicationContext(), MaxVideoEqualizerActivity.class).putExtra("audio_session_id",MaxVideoMediaController.getInstance().getAudioPlayer().getAudioSessionId()));
            }
            else
            {
                startActivity(new Intent(getApplicationContext(), MaxVideoEqualizerActivity.class).putExtra("audio_session_id",555));
            }
        });

        drawer = findViewById(R.id.drawer_layout);

        ll_fav_click = findViewById(R.id.ll_fav_click);
        ll_play_list_music = findViewById(R.id.ll_play_list_music);
        ll_show_timer = findViewById(R.id.ll_show_timer);
        ll_shuffle = findViewById(R.id.ll_shuffle);


        iv_music_share = findViewById(R.id.iv_music_share);
        slide_wigdet_control = findViewById(R.id.slide_wigdet_control);
        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        img_bottom_slideone = (MaxVideoCircleImageView) findViewById(R.id.img_bottom_slideone);
        img_bottom_slidetwo = (ImageView) findViewById(R.id.img_bottom_slidetwo);
        txt_playesongname_slidetoptwo = (TextView) findViewById(R.id.txt_playesongname_slidetoptwo);
        txt_songartistname_slidetoptwo = (TextView) findViewById(R.id.txt_songartistname_slidetoptwo);
        txt_playesongname = (TextView) findViewById(R.id.txt_playesongname);
        txt_songartistname = (TextView) findViewById(R.id.txt_songartistname);
        bottombar_play = (ImageView) findViewById(R.id.bottombar_play);
        bottombar_previous = (ImageView) findViewById(R.id.bottombar_previous);
        bottombar_pause = (ImageView) findViewById(R.id.bottombar_pause);
        bottombar_next = (ImageView) findViewById(R.id.bottombar_next);
        iv_music_icon = (RoundedImageView) findViewById(R.id.iv_music_icon);
        image_songAlbumbg_mid = (ImageView) findViewById(R.id.image_songAlbumbg_mid);
        iv_sp_play = (ImageView) findViewById(R.id.iv_sp_play);
        iv_sp_pause = (ImageView) findViewById(R.id.iv_sp_pause);
        iv_sp_previous = (ImageView) findViewById(R.id.iv_sp_previous);
        iv_sp_repeat = (ImageView) findViewById(R.id.iv_sp_repeat);
        iv_sp_next = (ImageView) findViewById(R.id.iv_sp_next);
        iv_sp_shuffle = (ImageView) findViewById(R.id.iv_sp_shuffle);
        slidepanelchildtwo_topviewone = (RelativeLayout) findViewById(R.id.slidepanelchildtwo_topviewone);
        slidepanelchildtwo_topviewtwo = (RelativeLayout) findViewById(R.id.slidepanelchildtwo_topviewtwo);
        slipannel_open_lv = (RelativeLayout) findViewById(R.id.slipannel_open_lv);
        tv_view_song_title = (TextView) findViewById(R.id.tv_view_song_title);
        tv_view_song_subtitle = (TextView) findViewById(R.id.tv_view_song_subtitle);
        tv_view_song_time = (TextView) findViewById(R.id.tv_view_song_time);
        seekbar_view = (Slider) findViewById(R.id.seekbar_view);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
        int color = typedValue.data;

        seekbar_view.setValue(0);
        tv_view_song_totle_time = (TextView) findViewById(R.id.tv_view_song_totle_time);


        iv_favorite = (ImageView) findViewById(R.id.iv_favorite);
        iv_close_music = (ImageView) findViewById(R.id.iv_close_music);

        // Converts the _50sdp dimension to pixels for the slide listener's countmarging division.
        margingTopImage = (int) getResources().getDimension(R.dimen._50sdp);
        // One full turn around the view's centre every 5000 ms, repeated without end. The linear
        // interpolator keeps the speed constant instead of easing at each turn.
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatMode(-1);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());


        // Circle visualizer drawn in the expanded panel. The panel callbacks, onResume and onPause
        // show or hide it, and onMusicSelect and updateTitle point it at the player's audio
        // session.
        mVisualizer = (MaxVideoCircleLineVisualizerMaxVideo) findViewById(R.id.blast);
        mVisualizer.setDrawLine(true);

        // Favourites table used by the heart button in onClick and by updateTitle to pick the
        // filled or empty heart for the current song.
        maxVideoFavoritePlayTableHelper = new MaxVideoFavoritePlayTableHelper(MainMusicTabActivity.this);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout ll_line = (LinearLayout) findViewById(R.id.ll_line);
        // Tapping the grab line only collapses the panel. It does nothing while the panel is
        // collapsed or still moving.
        ll_line.setOnClickListener(view -> {
            if (isExpand) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        // Cross-fades the mini-bar header into the expanded header as the panel moves. At offset 0
        // only the mini views show, at offset 1 only the expanded header, and in between both are
        // visible with alphas that sum to 1.
        mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Fully collapsed: the mini header and mini controls come back and the expanded
                // header is removed from layout.
                if (slideOffset == 0.0f) {
                    isExpand = false;
                    slidepanelchildtwo_topviewone.setVisibility(View.VISIBLE);
                    slide_wigdet_control.setVisibility(View.VISIBLE);
                    slidepanelchildtwo_topviewtwo.setVisibility(View.GONE);
                } else if (slideOffset > 0.0f && slideOffset < 1.0f) {
                    slidepanelchildtwo_topviewone.setAlpha(1.0f - slideOffset);
                    slide_wigdet_control.setAlpha(1.0f - slideOffset);
                    slidepanelchildtwo_topviewtwo.setAlpha(slideOffset);
                    iv_music_share.setAlpha(slideOffset);
                    iv_close_music.setAlpha(slideOffset);

                    slidepanelchildtwo_topviewone.setVisibility(View.VISIBLE);
                    slide_wigdet_control.setVisibility(View.VISIBLE);
                    iv_music_share.setVisibility(View.GONE);
                    iv_favorite.setVisibility(View.VISIBLE);
                    iv_close_music.setVisibility(View.GONE);
                    slidepanelchildtwo_topviewtwo.setVisibility(View.VISIBLE);
                    countmarging = (int) ((slideOffset * 100) / margingTopImage);
                } else {
                    isExpand = true;

                    slidepanelchildtwo_topviewone.setVisibility(View.GONE);
                    slide_wigdet_control.setVisibility(View.GONE);
                    iv_music_share.setVisibility(View.GONE);
                    iv_favorite.setVisibility(View.VISIBLE);
                    iv_close_music.setVisibility(View.GONE);
                    slidepanelchildtwo_topviewtwo.setVisibility(View.VISIBLE);
                }
            }

            // The visualizer only draws while the panel is fully open. Collapsing hides it again,
            // and onResume repeats the same choice from the saved panel state.
            public void onPanelExpanded(View panel) {
                isExpand = true;
                mVisualizer.show();
            }

            public void onPanelCollapsed(View panel) {
                isExpand = false;
                mVisualizer.hide();

            }

            public void onPanelAnchored(View panel) {
            }

            public void onPanelHidden(View view) {
            }
        });
        iv_menu.setOnClickListener(this);
        bottombar_play.setOnClickListener(this);
        bottombar_previous.setOnClickListener(this);
        bottombar_pause.setOnClickListener(this);
        bottombar_next.setOnClickListener(this);
        iv_sp_play.setOnClickListener(this);
        iv_sp_pause.setOnClickListener(this);
        iv_sp_previous.setOnClickListener(this);
        iv_sp_repeat.setOnClickListener(this);
        iv_sp_next.setOnClickListener(this);
        iv_sp_shuffle.setOnClickListener(this);
        slipannel_open_lv.setOnClickListener(this);
        iv_music_share.setOnClickListener(this);
        ll_fav_click.setOnClickListener(this);
        ll_play_list_music.setOnClickListener(this);
        ll_show_timer.setOnClickListener(this);
        ll_shuffle.setOnClickListener(this);

        // The slider holds playback position as a percent. A drag to 37 seeks the playing song to
        // fraction 0.37.
        seekbar_view.setOnValueChangedListener(value ->
        {
            MaxVideoMediaController.getInstance().seekToProgress(MaxVideoMediaController.getInstance().getPlayingSongDetail(), value / 100.0f);

        });

        // A view keeps only one click listener, so this lambda replaces the activity listener set
        // on iv_menu earlier. Tapping the menu icon opens the drawer from the start edge.
        iv_menu.setOnClickListener(view -> {
            drawer.openDrawer(GravityCompat.START);
        });

        // Restores the saved repeat and shuffle choices into the buttons, the controller fields
        // and the button colours, so the controller matches the screen before any play command is
        // sent from here.
        iv_sp_repeat.setSelected(MaxVideoMusicPreferance.getRepeat(getApplicationContext()) == 1 ? true : false);
        MaxVideoMediaController.getInstance().repeatMode = iv_sp_repeat.isSelected() ? 1 : 0;
        MaxVideoDMPlayerUtility.changeColorSet(getApplicationContext(), iv_sp_repeat, iv_sp_repeat.isSelected());

        iv_sp_shuffle.setSelected(MaxVideoMusicPreferance.getShuffel(getApplicationContext()));
        MaxVideoMediaController.getInstance().shuffleMusic = iv_sp_shuffle.isSelected();
        MaxVideoDMPlayerUtility.changeColorSet(getApplicationContext(), iv_sp_shuffle, iv_sp_shuffle.isSelected());

        drawer.addDrawerListener(new DrawerLayout.DrawerListener()
        {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset)
            {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView)
            {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView)
            {

            }

            @Override
            public void onDrawerStateChanged(int newState)
            {

            }
        });

        // Finds scroller, drawerLayout_beauty and ll_bottom_control, which the tab and drawer
        // handlers attached above read when they are tapped later.
        initView();
        // The three home strips go into their own containers. horizontalFavoriteAudioFragment is
        // also kept for itemSelections, which sends selection actions to it while no list screen
        // is open.
        horizontalArtistAudioFragment = new HorizontalArtistAudioFragment();
        horizontalAlbumAudioFragment = new HorizontalAlbumAudioFragment();
        horizontalFavoriteAudioFragment = new HorizontalFavoriteAudioFragment();
        mGenresFragment = new GenresFragment();
        artistAudioFragment(horizontalArtistAudioFragment);
        albumFragment(horizontalAlbumAudioFragment);
        favFragment(horizontalFavoriteAudioFragment);

        loadAudioManager();
    }

    /**
     * Volume arc shown in the expanded panel. Its range is set to the music stream's maximum.
     */
    ArcSeekBar arcSeekBar1;
    AudioManager audioManager;
    /**
     * Last raw arc progress. It is truncated to an int before use, so 7.8 becomes volume 7.
     */
    private float gainValue;
    /**
     * Reads the saved volume (default 10) into MaxVideoSettings.volumevalue, shows it on the arc
     * and applies it to the music stream with flags 0, so no system volume UI appears. Errors from
     * the volume call are printed without stopping setup. The arc's maximum is then set to the
     * stream maximum.
     */
    private void loadAudioManager()
    {
        arcSeekBar1 = (ArcSeekBar) findViewById(R.id.arcSeekBar1);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        MaxVideoSettings.volumevalue = MainApplication.getPreference(getApplicationContext(), "Volume", 10);

        try
        {
            arcSeekBar1.setProgress(MaxVideoSettings.volumevalue);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MaxVideoSettings.volumevalue, 0);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        System.out.println(" Volume =====>>>>> maxVolume " + maxVolume);
        System.out.println(" Volume =====>>>>> startVolume " + startVolume);

        arcSeekBar1.setMax(maxVolume);
        // Panel touch is turned on when a drag on the arc starts and ends, and off on each
        // progress change, so the sliding panel does not follow the finger while the volume moves.
        arcSeekBar1.setOnChangeListener(new ArcSeekBar.OnChangeListener()
        {
            @Override
            public void onStartTrackingTouch(boolean touch)
            {
                mLayout.setTouchEnabled(true);
            }

            @Override
            public void onProgressChanged(float progress, float max, boolean fromUser)
            {


                gainValue = progress;
                MaxVideoSettings.volumevalue = (int) gainValue;
                System.out.println("volumeControler =====>>>>>  " + MaxVideoSettings.volumevalue);

                try
                {
                    MainApplication.setPreference(getApplicationContext(), "Volume", (int) progress);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MaxVideoSettings.volumevalue, 0);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                mLayout.setTouchEnabled(false);
                System.out.println("onProgressChanged ==>");

            }

            @Override
            public void onStopTrackingTouch(boolean touch)
            {
                mLayout.setTouchEnabled(true);
            }

            @Override
            public void onSingleTapUp()
            {

            }
        });
    }

    /**
     * Wires the drawer items. Each one first closes the drawer through drawerLayout_beauty, which
     * initView sets to the same drawer_layout view as drawer.
     */
    private void drawerMenu()
    {
        ll_home_drawer = (LinearLayout) findViewById(R.id.ll_home_drawer);
        ll_qualizer_drawer = (LinearLayout) findViewById(R.id.ll_qualizer_drawer);
        LinearLayout ll_more_app_drawer = (LinearLayout) findViewById(R.id.ll_more_app_drawer);
        ll_fav_drawer = (LinearLayout) findViewById(R.id.ll_fav_drawer);
        ll_pp_drawer = (LinearLayout) findViewById(R.id.ll_pp_drawer);
        ll_rate_us_drawer = (LinearLayout) findViewById(R.id.ll_rate_us_drawer);

        ll_home_drawer.setOnClickListener(view -> {
            drawerLayout_beauty.closeDrawer(GravityCompat.START);
        });
        // Same equalizer launch as the top bar button, including the 555 fallback when no player
        // exists.
        ll_qualizer_drawer.setOnClickListener(view -> {
            drawerLayout_beauty.closeDrawer(GravityCompat.START);
            if (MaxVideoMediaController.getInstance().getAudioPlayer() != null) {
                startActivity(new Intent(getApplicationContext(), MaxVideoEqualizerActivity.class).putExtra("audio_session_id", MaxVideoMediaController.getInstance().getAudioPlayer().getAudioSessionId()));
            } else {
                startActivity(new Intent(getApplicationContext(), MaxVideoEqualizerActivity.class).putExtra("audio_session_id", 555));
            }
        });

        // Opens AdsActivity.
        ll_more_app_drawer.setOnClickListener(view -> {
            drawerLayout_beauty.closeDrawer(GravityCompat.START);
            startActivity(new Intent(getApplicationContext(), AdsActivity.class));
        });
        // Opens favorites in container_bottom with the home layout still visible, under screen
        // code 8, the same code as the top favourites shortcut.
        ll_fav_drawer.setOnClickListener(view -> {
            drawerLayout_beauty.closeDrawer(GravityCompat.START);
            motionLayout.setVisibility(View.VISIBLE);
            container_bottom.setVisibility(View.VISIBLE);
            musicFavoriteAudioFragment = new MusicFavoriteAudioFragment();
            bottomFragment(musicFavoriteAudioFragment);
            scroller.setEnabled(false);
            scrollDisable = false;
            checkFragment = 8;

        });

        // Opens the address from the pp_url string in a viewer app. A missing handler or any other
        // failure is swallowed, so the tap just closes the drawer.
        ll_pp_drawer.setOnClickListener(view -> {
            try {
                drawerLayout_beauty.closeDrawer(GravityCompat.START);
                String url = getString(R.string.pp_url);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
            } catch (Exception e) {
            }
        });

        // Builds the store details address from this package name and passes it to launchMarket.
        // The outer catch covers failures outside launchMarket's own handling.
        ll_rate_us_drawer.setOnClickListener(view -> {
            try {
                drawerLayout_beauty.closeDrawer(GravityCompat.START);
                launchMarket("https://play.google.com/store/apps/details?id=" + getPackageName());
            } catch (Exception e) {
            }
        });
    }

    /**
     * Opens the given store address. If no app can take the ACTION_VIEW intent, a long toast says
     * so instead of the activity crashing.
     */
    private void launchMarket(String url) {
        Uri uri = Uri.parse(url);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up the bottom bar and the home shortcut rows, marks Home as selected, and wires every
     * tab. Full tabs (songs, albums, playlists, artists) hide the home layout and fill
     * container_bottom. The history, most-played and favourites shortcuts keep the home layout
     * visible under the container. Every list screen disables the home scroll behaviour and sets
     * the checkFragment code onBackPressed uses.
     */
    private void bottomLayout() {
        motionLayout = findViewById(R.id.motionLayout);
        ll_bot_home = findViewById(R.id.ll_bot_home);
        ll_bot_songs = findViewById(R.id.ll_bot_songs);
        ll_bot_albums = findViewById(R.id.ll_bot_albums);
        ll_bot_play_list = findViewById(R.id.ll_bot_play_list);
        ll_bot_artils = findViewById(R.id.ll_bot_artils);
        ll_top_history = findViewById(R.id.ll_top_history);
        container_bottom = findViewById(R.id.container_bottom);

        iv_bot_artis = findViewById(R.id.iv_bot_artis);
        iv_bot_play_list = findViewById(R.id.iv_bot_play_list);
        iv_bot_song = findViewById(R.id.iv_bot_song);
        iv_bot_album = findViewById(R.id.iv_bot_album);
        iv_bot_home = findViewById(R.id.iv_bot_home);

        tv_bot_aritis = findViewById(R.id.tv_bot_aritis);
        tv_bot_play_list = findViewById(R.id.tv_bot_play_list);
        tv_bot_song = findViewById(R.id.tv_bot_song);
        tv_bot_album = findViewById(R.id.tv_bot_album);
        tv_bot_home = findViewById(R.id.tv_bot_home);

        ll_most_play = findViewById(R.id.ll_most_play);
        ll_fav_top = findViewById(R.id.ll_fav_top);

        // Start state: all labels hidden and grey, then the Home label shown in pink with the
        // selected home icon.
        resetView(tv_bot_home);
        tv_bot_home.setTextColor(getResources().getColor(R.color.pink_text_color));
        iv_bot_home.setImageResource(R.drawable.ic_home_select);


        // Back to the home layout with container_bottom hidden. Code 1 is not routed by
        // onBackPressed, so the next back press falls to the exit dialog.
        ll_bot_home.setOnClickListener(view -> {
            motionLayout.setVisibility(View.VISIBLE);
            container_bottom.setVisibility(View.GONE);
            resetView(tv_bot_home);
            tv_bot_home.setTextColor(getResources().getColor(R.color.pink_text_color));
            iv_bot_home.setImageResource(R.drawable.ic_home_select);
            scroller.setEnabled(true);
            scrollDisable = true;
            checkFragment = 1;
        });

        // Songs tab. With no preloaded interstitial it requests another and opens the list at
        // once. Otherwise the list opens from the ad's callback, whether the ad is dismissed or
        // fails to show, and the next ad is requested there. Either way the screen ends with code
        // 2, which onBackPressed also routes to the exit dialog.
        ll_bot_songs.setOnClickListener(view -> {

            InterstitialAd fullAds = GoogleAds.getpreloadFullAds(this);
            if (fullAds == null) {
                GoogleAds.loadpreloadFullAds(this);
                motionLayout.setVisibility(View.GONE);
                container_bottom.setVisibility(View.VISIBLE);
                SongsFragment mSongsFragment = new SongsFragment();
                bottomFragment(mSongsFragment);
                resetView(tv_bot_song);
                tv_bot_song.setTextColor(getResources().getColor(R.color.pink_text_color));
                iv_bot_song.setImageResource(R.drawable.ic_songs_selected);
                scroller.setEnabled(false);
                scrollDisable = false;
                checkFragment = 2;
            } else {
                fullAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        GoogleAds.loadpreloadFullAds(MainMusicTabActivity.this);
                        motionLayout.setVisibility(View.GONE);
                        container_bottom.setVisibility(View.VISIBLE);
                        SongsFragment mSongsFragment = new SongsFragment();
                        bottomFragment(mSongsFragment);
                        resetView(tv_bot_song);
                        tv_bot_song.setTextColor(getResources().getColor(R.color.pink_text_color));
                        iv_bot_song.setImageResource(R.drawable.ic_songs_selected);
                        scroller.setEnabled(false);
                        scrollDisable = false;
                        checkFragment = 2;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        GoogleAds.loadpreloadFullAds(MainMusicTabActivity.this);
                        motionLayout.setVisibility(View.GONE);
                        container_bottom.setVisibility(View.VISIBLE);
                        SongsFragment mSongsFragment = new SongsFragment();
                        bottomFragment(mSongsFragment);
                        resetView(tv_bot_song);
                        tv_bot_song.setTextColor(getResources().getColor(R.color.pink_text_color));
                        iv_bot_song.setImageResource(R.drawable.ic_songs_selected);
                        scroller.setEnabled(false);
                        scrollDisable = false;
                        checkFragment = 2;
                    }
                });
                fullAds.show(this);
            }
        });

        // Albums tab, opened at once with no ad gate. Code 3 hands back presses to
        // mAlbumAudioBottomFragment, and the code drops to 0 once that fragment reports true.
        ll_bot_albums.setOnClickListener(view -> {
            motionLayout.setVisibility(View.GONE);
            container_bottom.setVisibility(View.VISIBLE);
            mAlbumAudioBottomFragment = new AlbumAudioBottomFragment();
            bottomFragment(mAlbumAudioBottomFragment);
            resetView(tv_bot_album);
            tv_bot_album.setTextColor(getResources().getColor(R.color.pink_text_color));
            iv_bot_album.setImageResource(R.drawable.ic_album_selected);
            scroller.setEnabled(false);
            scrollDisable = false;
            checkFragment = 3;
        });

        // Playlists tab, with the same interstitial gate as Songs. It ends with code 4, which
        // routes back presses to mPlaylistsFragment.onBackPressed.
        ll_bot_play_list.setOnClickListener(view -> {

            InterstitialAd fullAds = GoogleAds.getpreloadFullAds(this);
            if (fullAds == null) {
                GoogleAds.loadpreloadFullAds(this);
                motionLayout.setVisibility(View.GONE);
                container_bottom.setVisibility(View.VISIBLE);
                mPlaylistsFragment = new PlaylistsFragment();
                bottomFragment(mPlaylistsFragment);
                resetView(tv_bot_play_list);
                tv_bot_play_list.setTextColor(getResources().getColor(R.color.pink_text_color));
                iv_bot_play_list.setImageResource(R.drawable.ic_playlist_playlist);
                scroller.setEnabled(false);
                scrollDisable = false;
                checkFragment = 4;
            } else {
                fullAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        GoogleAds.loadpreloadFullAds(MainMusicTabActivity.this);
                        motionLayout.setVisibility(View.GONE);
                        container_bottom.setVisibility(View.VISIBLE);
                        mPlaylistsFragment = new PlaylistsFragment();
                        bottomFragment(mPlaylistsFragment);
                        resetView(tv_bot_play_list);
                        tv_bot_play_list.setTextColor(getResources().getColor(R.color.pink_text_color));
                        iv_bot_play_list.setImageResource(R.drawable.ic_playlist_playlist);
                        scroller.setEnabled(false);
                        scrollDisable = false;
                        checkFragment = 4;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        GoogleAds.loadpreloadFullAds(MainMusicTabActivity.this);
                        motionLayout.setVisibility(View.GONE);
                        container_bottom.setVisibility(View.VISIBLE);
                        mPlaylistsFragment = new PlaylistsFragment();
                        bottomFragment(mPlaylistsFragment);
                        resetView(tv_bot_play_list);
                        tv_bot_play_list.setTextColor(getResources().getColor(R.color.pink_text_color));
                        iv_bot_play_list.setImageResource(R.drawable.ic_playlist_playlist);
                        scroller.setEnabled(false);
                        scrollDisable = false;
                        checkFragment = 4;
                    }
                });
                fullAds.show(this);
            }
        });

        // Artists tab, with no ad gate. Code 5 routes back presses to mArtistBottomFragment.
        ll_bot_artils.setOnClickListener(view -> {
            motionLayout.setVisibility(View.GONE);
            container_bottom.setVisibility(View.VISIBLE);
            mArtistBottomFragment = new ArtistBottomFragment();
            bottomFragment(mArtistBottomFragment);
            resetView(tv_bot_aritis);
            tv_bot_aritis.setTextColor(getResources().getColor(R.color.pink_text_color));
            iv_bot_artis.setImageResource(R.drawable.ic_artist_selected);
            scroller.setEnabled(false);
            scrollDisable = false;
            checkFragment = 5;
        });

        // History shortcut, ad-gated like Songs, but the home layout stays visible behind the
        // container and the bar highlight is left unchanged. Code 6 returns home through
        // getHistoryBack once the fragment's back call reports true.
        ll_top_history.setOnClickListener(view -> {

            InterstitialAd fullAds = GoogleAds.getpreloadFullAds(this);
            if (fullAds == null) {
                GoogleAds.loadpreloadFullAds(this);
                motionLayout.setVisibility(View.VISIBLE);
                container_bottom.setVisibility(View.VISIBLE);
                mHistoryFragment = new HistoryFragment();
                bottomFragment(mHistoryFragment);
                scroller.setEnabled(false);
                scrollDisable = false;
                checkFragment = 6;
            } else {
                fullAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        GoogleAds.loadpreloadFullAds(MainMusicTabActivity.this);
                        motionLayout.setVisibility(View.VISIBLE);
                        container_bottom.setVisibility(View.VISIBLE);
                        mHistoryFragment = new HistoryFragment();
                        bottomFragment(mHistoryFragment);
                        scroller.setEnabled(false);
                        scrollDisable = false;
                        checkFragment = 6;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        GoogleAds.loadpreloadFullAds(MainMusicTabActivity.this);
                        motionLayout.setVisibility(View.VISIBLE);
                        container_bottom.setVisibility(View.VISIBLE);
                        mHistoryFragment = new HistoryFragment();
                        bottomFragment(mHistoryFragment);
                        scroller.setEnabled(false);
                        scrollDisable = false;
                        checkFragment = 6;
                    }
                });
                fullAds.show(this);
            }
        });

        // Favourites shortcut. It opens at once with no ad and uses code 8, the same code as the
        // drawer's favourites item.
        ll_fav_top.setOnClickListener(view -> {
            motionLayout.setVisibility(View.VISIBLE);
            container_bottom.setVisibility(View.VISIBLE);
            musicFavoriteAudioFragment = new MusicFavoriteAudioFragment();
            bottomFragment(musicFavoriteAudioFragment);
            scroller.setEnabled(false);
            scrollDisable = false;
            checkFragment = 8;
        });
        // Most-played shortcut, ad-gated like Songs. Code 7 returns home through getHistoryBack.
        ll_most_play.setOnClickListener(view -> {

            InterstitialAd fullAds = GoogleAds.getpreloadFullAds(this);
            if (fullAds == null) {
                GoogleAds.loadpreloadFullAds(this);
                motionLayout.setVisibility(View.VISIBLE);
                container_bottom.setVisibility(View.VISIBLE);
                mostPlayFragment = new MostPlayFragment();
                bottomFragment(mostPlayFragment);
                scroller.setEnabled(false);
                scrollDisable = false;
                checkFragment = 7;
            } else {
                fullAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        GoogleAds.loadpreloadFullAds(MainMusicTabActivity.this);
                        motionLayout.setVisibility(View.VISIBLE);
                        container_bottom.setVisibility(View.VISIBLE);
                        mostPlayFragment = new MostPlayFragment();
                        bottomFragment(mostPlayFragment);
                        scroller.setEnabled(false);
                        scrollDisable = false;
                        checkFragment = 7;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        GoogleAds.loadpreloadFullAds(MainMusicTabActivity.this);
                        motionLayout.setVisibility(View.VISIBLE);
                        container_bottom.setVisibility(View.VISIBLE);
                        mostPlayFragment = new MostPlayFragment();
                        bottomFragment(mostPlayFragment);
                        scroller.setEnabled(false);
                        scrollDisable = false;
                        checkFragment = 7;
                    }
                });
                fullAds.show(this);
            }
        });
    }

    /**
     * Returns to the plain home page: hides container_bottom, turns the home scroll behaviour back
     * on and resets the code to 0, so the next back press reaches the exit dialog. Fragments call
     * it as well as onBackPressed.
     */
    public void getHistoryBack() {
        checkFragment = 0;
        scroller.setEnabled(true);
        scrollDisable = true;

        motionLayout.setVisibility(View.VISIBLE);
        container_bottom.setVisibility(View.GONE);
    }

    BlurLayout blurLayout;
    /**
     * Also refreshes the blurLayout reference that onStart and onStop use. It puts all five tab
     * icons back to their unselected images and grey labels, hides every label, then shows only
     * the given one. Callers colour that label pink and set the selected icon afterwards.
     */
    public void resetView(TextView textView) {
        blurLayout = findViewById(R.id.ll_blur);
        iv_bot_artis.setImageResource(R.drawable.ic_artist);
        iv_bot_play_list.setImageResource(R.drawable.ic_playlist);
        iv_bot_song.setImageResource(R.drawable.ic_songs);
        iv_bot_album.setImageResource(R.drawable.ic_album);
        iv_bot_home.setImageResource(R.drawable.ic_home_);

        tv_bot_aritis.setTextColor(getResources().getColor(R.color.gray_text_color));
        tv_bot_play_list.setTextColor(getResources().getColor(R.color.gray_text_color));
        tv_bot_song.setTextColor(getResources().getColor(R.color.gray_text_color));
        tv_bot_album.setTextColor(getResources().getColor(R.color.gray_text_color));
        tv_bot_home.setTextColor(getResources().getColor(R.color.gray_text_color));

        tv_bot_aritis.setVisibility(View.GONE);
        tv_bot_play_list.setVisibility(View.GONE);
        tv_bot_song.setVisibility(View.GONE);
        tv_bot_album.setVisibility(View.GONE);
        tv_bot_home.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Mini-bar controls that the slide listener fades and hides together with the mini header.
     */
    View slide_wigdet_control;

    @Override
    protected void onStart() {
        super.onStart();
        blurLayout.startBlur();
    }

    /**
     * Records the fragment in lastFragCall for itemSelections, then replaces whatever
     * container_bottom holds. commit only schedules the change, so the new fragment is attached on
     * a later pass of the main thread.
     */
    final void bottomFragment(Fragment mFragment) {
        lastFragCall = mFragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_bottom, mFragment)
                .commit();
    }

    /**
     * Places the given fragment in the home artist strip's container.
     */
    private void artistAudioFragment(Fragment mFragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mFragment)
                .commit();
    }

    /**
     * Places the given fragment in the home album strip's container.
     */
    private void albumFragment(Fragment mFragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_album, mFragment)
                .commit();
    }

    /**
     * Places the given fragment in the home favourites strip's container.
     */
    private void favFragment(Fragment mFragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_fav, mFragment)
                .commit();
    }

    /**
     * Finds the views shared with the click handlers and attaches the home scroll listener, which
     * slides the bottom bar out on the first downward scroll and back in when the page returns to
     * the top.
     */
    private void initView() {

        ll_bottom_control = findViewById(R.id.ll_bottom_control);
        drawerLayout_beauty = findViewById(R.id.drawer_layout);
        scroller = findViewById(R.id.nested_scroll);
        if (scroller != null) {
            scroller.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Nothing happens while a list screen is open, because each list tab clears
                    // scrollDisable.
                    if (scrollDisable) {

                        // scrolling down hides the bottom bar
                        if (scrollY > oldScrollY) {
                            if (checkViewShowHide) {
                                checkViewShowHide = false;
                                hideOption(ll_bottom_control);
                            }
                        }

                        Log.e("TAG", "setOnScrollChangeListener");

                        // back at the top shows it again
                        if (scrollY == 0) {
                            checkViewShowHide = true;
                            ll_bottom_control.setVisibility(View.VISIBLE);
                            showOption(ll_bottom_control);
                        }
                        v.getMeasuredHeight();
                        v.getChildAt(0).getMeasuredHeight();
                    }
                }
            });
        }
    }

    /**
     * Slides the view up from one view-height below into place over 500 ms. fillAfter keeps it at
     * the end position. It does not change visibility, so callers set VISIBLE first.
     */
    public void showOption(View view) {
        Log.e("TAG", "showOption");
        TranslateAnimation animation = new TranslateAnimation(
                0.0f,
                0.0f,
                view.getHeight(),
                0.0f);

        animation.setDuration(500);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }


    /**
     * Slides the view down by its own height over 500 ms. fillAfter holds it off-screen until the
     * end callback runs.
     */
    public void hideOption(View rl_footer) {
        Log.e("TAG", "hideOption");


        TranslateAnimation translateAnimation = new TranslateAnimation(
                0.0f,
                0.0f,
                0.0f,
                rl_footer.getHeight());
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        rl_footer.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // About 100 ms after the slide ends, the held animation is cleared and the
                        // view is set GONE. Clearing alone would snap it back into place, while
                        // GONE frees its space in the layout.
                        new Handler().postDelayed(() -> {
                            rl_footer.clearAnimation();
                            rl_footer.setVisibility(View.GONE);
                        }, 100);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
    }

    /**
     * Deletes a queue entry's file from disk and rescans it so the media store drops it too.
     */
    void deleteSongFile(MaxVideoSongDetail song) {
        // A path with no file does nothing and shows no toast. Only an actual delete attempt
        // reports success or failure.
        File file = new File(song.getPath());
        if (file.exists()) {
            if (file.delete()) {
                // Rescans the deleted path with an audio type so the media store drops its entry.
                // The callback only logs.
                MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"audio/*"},
                        (path, uri) -> Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri));
                Toast.makeText(this, "Delete Sucessfully", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Delete unsuccess", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The albumId argument is not read here. songList becomes the controller's shared playlist
     * object. If that list is empty, the last saved song is added to it, so both the queue and the
     * playlist then hold that one song, and the queue adapter is refreshed.
     */
    public void loadAlbumSongs(long albumId) {
        songList = MaxVideoMusicPreferance.playlist;
        if (songList.size() <= 0) {
            MaxVideoSongDetail maxVideoSongDetail = MaxVideoMusicPreferance.getLastSong(getApplicationContext());
            if (maxVideoSongDetail != null) {
                songList.add(maxVideoSongDetail);
            }
        }
        allSongsListAdapterPlayingQueue.notifyDataSetChanged();
        System.out.println("songList   ==> " + songList.size());
    }

    /**
     * Registers the result callback before starting the load, so a result delivered during
     * loadMusicList still reaches it. The callback replaces songList with the artist's songs and
     * refreshes the queue.
     */
    private void loadArtisSongs(long albumId) {
        MaxVideoPhoneMediaControl maxVideoPhoneMediaControl = MaxVideoPhoneMediaControl.getInstance();
        MaxVideoPhoneMediaControl.setPhonemediacontrolinterface(loadedSongs -> {
            songList = loadedSongs;
            allSongsListAdapterPlayingQueue.notifyDataSetChanged();
        });
        maxVideoPhoneMediaControl.loadMusicList(mActivity, albumId, MaxVideoPhoneMediaControl.SonLoadFor.Artis, "");
    }

    /**
     * Handles back presses in priority order: an open queue overlay, then the open drawer, then
     * the expanded panel, then the list screen named by checkFragment. Codes 0, 1, 2 and any
     * unrouted value show the exit dialog.
     */
    @Override
    public void onBackPressed() {
        // The overlay is only set GONE once the hide slide finishes, so a second press during that
        // window is still treated as closing the overlay.
        if (rl_view_playing_queue.getVisibility() == View.VISIBLE)
        {
            hideOption(rl_view_playing_queue);
            mLayout.setTouchEnabled(true);
        }
        else
        {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (isExpand) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {
                if (checkFragment == 10) {
                    if (!horizontalAlbumAudioFragment.onBackpressCall()) {
                        overridePendingTransition(0, 0);
                    } else {
                        if (!horizontalArtistAudioFragment.onBackpressCall()) {
                            overridePendingTransition(0, 0);
                        }
                    }
                } else if (checkFragment == 6) {
                    if (mHistoryFragment != null) {
                        if (mHistoryFragment.onBackpressCall()) {
                            getHistoryBack();
                        }
                    }
                } else if (checkFragment == 4) {
                    if (mPlaylistsFragment != null) {
                        if (mPlaylistsFragment.onBackPressed()) {
                            checkFragment = 0;
                        }
                    }
                } else if (checkFragment == 3) {
                    if (mAlbumAudioBottomFragment != null) {
                        if (mAlbumAudioBottomFragment.onBackpressCall()) {
                            checkFragment = 0;
                        }
                    }
                } else if (checkFragment == 5) {
                    if (mArtistBottomFragment != null) {
                        if (mArtistBottomFragment.onBackpressCall()) {
                            checkFragment = 0;
                        }
                    }
                } else if (checkFragment == 8) {
                    if (musicFavoriteAudioFragment != null) {
                        if (musicFavoriteAudioFragment.onBackpressCall()) {
                            getHistoryBack();
                        }
                    }
                } else if (checkFragment == 7) {
                    if (mostPlayFragment != null) {
                        if (mostPlayFragment.onBackpressCall()) {
                            getHistoryBack();
                        }
                    }
                } else {
                    // Exit confirmed: the dialog closes, and finish plus finishAffinity end this
                    // activity and the ones below it in the task. Cancel only closes the dialog.
                    new ExitDialog(new ExitDialog.ExitListener() {
                        @Override
                        public void onexit(View view, Dialog dialog) {
                            dialog.dismiss();
                            finish();
                            finishAffinity();
                        }

                        @Override
                        public void onCancle(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    }).show(getSupportFragmentManager(), "");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        addObserver();
        loadAlreadyPlayng();
        try {
            if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                mVisualizer.hide();
            } else if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                mVisualizer.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        removeObserver();
        mVisualizer.hide();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onDestroy() {
        removeObserver();
        mVisualizer.hide();
        System.out.println(" isAudioPaused 1 ===>" + MaxVideoMediaController.getInstance().isAudioPaused());
        if (MaxVideoMediaController.getInstance().isAudioPaused()) {
            System.out.println(" isAudioPaused  ===>");
            MaxVideoMediaController.getInstance().cleanupPlayer(getApplicationContext(), true, true);
        }
        super.onDestroy();
    }

    /**
     * Same header and visualizer refresh as onMusicSelect, but it takes the art as a Uri and
     * writes nothing to the play history.
     */
    public void onMusicSelectHistory(Uri albumArt, String song, String artisName, long albumId) {
        openHelper = new OpenHelper(MainMusicTabActivity.this);
        System.out.println(" albumId  ==> " + albumId);

        Log.e("Tag", "    " + albumId);
        Uri sArtworkUri = albumArt;
        Log.e("Tag", "  uri  " + sArtworkUri);
        Log.e("Tag", "  contentURI  " + artisName);

        Glide.with(getApplicationContext()).load(sArtworkUri).thumbnail(thumbRequest).into(img_bottom_slideone);
        Glide.with(getApplicationContext()).load(sArtworkUri).thumbnail(thumbRequest).into(img_bottom_slidetwo);
        Glide.with(getApplicationContext()).load(sArtworkUri).thumbnail(thumbRequest).into(iv_music_icon);
        // The round blurred art loads through a custom ViewTarget. Success sets the drawable, a
        // failed load puts the error drawable in place (possibly null, which clears the view), and
        // a cleared load restores the placeholder.
        Glide.with(getApplicationContext()).load(sArtworkUri).thumbnail(thumbRequest_circle).circleCrop().into(new ViewTarget<ImageView, Drawable>(iv_image_blur)
        {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
            {
                iv_image_blur.setImageDrawable(resource);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder)
            {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable)
            {
                super.onLoadFailed(errorDrawable);
                iv_image_blur.setImageDrawable(errorDrawable);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder)
            {
                super.onLoadCleared(placeholder);
                iv_image_blur.setImageDrawable(placeholder);
            }
        });

        // With no player, getAudioPlayer() gives null and the call fails. The catch leaves the
        // visualizer unchanged. A session id of -1 is also skipped.
        try {
            if (MaxVideoMediaController.getInstance().getAudioPlayer().getAudioSessionId() != -1) {
                mVisualizer.setAudioSessionId(MaxVideoMediaController.getInstance().getAudioPlayer().getAudioSessionId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the disc spin and swaps the mini bar to its pause button, since a newly picked
        // song is expected to play.
        img_bottom_slideone.startAnimation(rotateAnimation);

        txt_playesongname_slidetoptwo.setText(song);
        txt_songartistname_slidetoptwo.setText(artisName);


        txt_playesongname.setText(song);
        txt_songartistname.setText(artisName);
        bottombar_play.setVisibility(View.GONE);
        bottombar_pause.setVisibility(View.VISIBLE);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = df.format(new Date());
    }

    /**
     * Shows a newly chosen song in the mini bar and the expanded header, points the visualizer at
     * the player session and records the song in the play history. albumArt is a URI string, and
     * songId is the id written to history.
     */
    public void onMusicSelect(String albumArt, String song, String artisName, long songId) {
        openHelper = new OpenHelper(MainMusicTabActivity.this);
        System.out.println(" songId  ==> " + songId);

        Log.e("Tag", "    " + songId);

        // The mini disc, the expanded header art and the rounded icon all load the same art with
        // the default image as thumbnail. The circular blurred copy loads through the custom
        // target below.
        Glide.with(getApplicationContext()).load(albumArt).thumbnail(thumbRequest).into(img_bottom_slideone);
        Glide.with(getApplicationContext()).load(albumArt).thumbnail(thumbRequest).into(img_bottom_slidetwo);
        Glide.with(getApplicationContext()).load(albumArt).thumbnail(thumbRequest).into(iv_music_icon);
        Glide.with(getApplicationContext()).load(albumArt).thumbnail(thumbRequest_circle).circleCrop().into(new ViewTarget<ImageView, Drawable>(iv_image_blur)
        {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
            {
                iv_image_blur.setImageDrawable(resource);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder)
            {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable)
            {
                super.onLoadFailed(errorDrawable);
                iv_image_blur.setImageDrawable(errorDrawable);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder)
            {
                super.onLoadCleared(placeholder);
                iv_image_blur.setImageDrawable(placeholder);
            }
        });

        // Points the visualizer at the current player session. A missing player or an id of -1
        // leaves it as it is.
        try {
            if (MaxVideoMediaController.getInstance().getAudioPlayer().getAudioSessionId() != -1) {
                mVisualizer.setAudioSessionId(MaxVideoMediaController.getInstance().getAudioPlayer().getAudioSessionId());
            }
        } catch (Exception e) {
           e.printStackTrace();
        }


        img_bottom_slideone.startAnimation(rotateAnimation);

        txt_playesongname_slidetoptwo.setText(song);
        txt_songartistname_slidetoptwo.setText(artisName);


        txt_playesongname.setText(song);
        txt_songartistname.setText(artisName);
        bottombar_play.setVisibility(View.GONE);
        bottombar_pause.setVisibility(View.VISIBLE);
        // The history stamp is the device-local time in a year-month-day hour:minute:second
        // pattern.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = df.format(new Date());

        try {
            // A song already in history only gets its time updated. For a new song the count is
            // checked first: with 50 entries nothing is removed and the insert makes 51; at 51 the
            // first record is deleted, then the insert brings it back to 51. An update failure is
            // printed on its own, so the outer catch only sees failures in the lookup or insert.
            if (!openHelper.isHistory(songId)) {

                // keep the history bounded by dropping the oldest entry
                if (openHelper.getTotalHistorySongs() > 50) {

                    openHelper.deleteHistorySong(openHelper.firstQueueRecod());

                }
                openHelper.insertHistory(songId, date);

            } else {
                try {
                    openHelper.updateHistory(songId, date);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One handler for the mini-bar and panel buttons, matched by view id. Play and pause act on
     * whichever song the controller reports as playing, and most buttons run a small pop animation
     * first.
     */
    @Override
    public void onClick(View view) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        switch (view.getId()) {

            case R.id.bottombar_play:
            case R.id.iv_sp_play:
                MaxVideoUtils.animationPopUp(view);
                MaxVideoMediaController.getInstance().playAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());

                break;


            case R.id.bottombar_pause:
            case R.id.iv_sp_pause:
                MaxVideoUtils.animationPopUp(view);
                MaxVideoMediaController.getInstance().pauseAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());
                break;


            case R.id.iv_sp_repeat:
                // The button's selected state is the source of truth. The toggled state becomes
                // controller repeatMode 1 or 0, is saved, and sets the button colour.
                MaxVideoUtils.animationPopUp(iv_sp_repeat);
                view.setSelected(!view.isSelected());
                MaxVideoMediaController.getInstance().repeatMode = view.isSelected() ? 1 : 0;
                MaxVideoMusicPreferance.setRepeat(getApplicationContext(), view.isSelected() ? 1 : 0);
                MaxVideoDMPlayerUtility.changeColorSet(getApplicationContext(), (ImageView) view, view.isSelected());

                break;

            case R.id.iv_sp_shuffle:
                // Toggles shuffle on the controller and in preferences. shuffleList runs on the
                // shared playlist whichever way the toggle went.
                MaxVideoUtils.animationPopUp(iv_sp_shuffle);
                view.setSelected(!view.isSelected());
                MaxVideoMediaController.getInstance().shuffleMusic = view.isSelected();
                MaxVideoMusicPreferance.setShuffel(getApplicationContext(), view.isSelected());
                MaxVideoMediaController.getInstance().shuffleList(MaxVideoMusicPreferance.playlist);
                MaxVideoDMPlayerUtility.changeColorSet(getApplicationContext(), (ImageView) view, view.isSelected());
                break;

            // The mini-bar previous call has no try, while the panel's previous button catches and
            // prints any failure.
            case R.id.bottombar_previous:
                MaxVideoUtils.animationPopUp(bottombar_previous);
                MaxVideoMediaController.getInstance().playPreviousSong();

                break;
            case R.id.iv_sp_previous:
                MaxVideoUtils.animationPopUp(iv_sp_previous);
                try {
                    MaxVideoMediaController.getInstance().playPreviousSong();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The mini-bar next button catches failures from playNextSong and pops the button
            // afterwards. The panel's next button does the same without the try.
            case R.id.bottombar_next:
                try {
                    MaxVideoMediaController.getInstance().playNextSong();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MaxVideoUtils.animationPopUp(bottombar_next);
                break;
            case R.id.iv_sp_next:
                MaxVideoMediaController.getInstance().playNextSong();
                MaxVideoUtils.animationPopUp(iv_sp_next);
                break;
            case R.id.slipannel_open_lv:
                // The full player only opens once a player exists. Before the first song plays, a
                // short toast asks the user to play music first.
                if (MaxVideoMediaController.getInstance().getAudioPlayer() != null) {
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

                } else {
                    Toast.makeText(MainMusicTabActivity.this, "Play Music first!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ll_fav_click:
                // inserSong returns true when the current song was added, which shows the filled
                // heart. A false result is taken to mean the song was already a favourite, so it
                // is deleted by path and the empty heart is shown. Each tap therefore toggles.
                if (maxVideoFavoritePlayTableHelper.inserSong(MaxVideoMediaController.getInstance().getPlayingSongDetail())) {
                    iv_favorite.setImageResource(R.drawable.ic_max_hd_favorite);
                    ArrayList<MaxVideoSongDetail> favList = maxVideoFavoritePlayTableHelper.getFavoriteSongList(MainMusicTabActivity.this);
                    for (int i = 0; i < favList.size(); i++) {
                    }


                } else {
                    maxVideoFavoritePlayTableHelper.deletefavorite(MaxVideoMediaController.getInstance().getPlayingSongDetail().path);
                    iv_favorite.setImageResource(R.drawable.ic_max_hd_un_favorite);
                }
                break;

            case R.id.ll_play_list_music:
                // Opens the add-to-playlist dialog for the song that is playing now.
                getPlayListDialog();
                break;

            case R.id.ll_show_timer:
                // Opens the sleep-timer dialog.
                show();

                break;

            case R.id.ll_shuffle:
                // Unlike the shuffle toggle, this always turns shuffle on and saves it, reshuffles
                // the shared playlist and sends play for the current song.
                MaxVideoUtils.animationPopUp(ll_shuffle);
                view.setSelected(!view.isSelected());
                MaxVideoMediaController.getInstance().shuffleMusic = true;
                MaxVideoMusicPreferance.setShuffel(getApplicationContext(), true);
                MaxVideoMediaController.getInstance().shuffleList(MaxVideoMusicPreferance.playlist);
                MaxVideoMediaController.getInstance().playAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());

                break;

            case R.id.ll_playing_queue:
                // Panel drag is turned off and the overlay made visible before it slides up.
                // showOption only animates and does not change visibility.
                mLayout.setTouchEnabled(false);
                rl_view_playing_queue.setVisibility(View.VISIBLE);
                showOption(rl_view_playing_queue);
                break;

            case R.id.rl_close:
                // Closes the queue overlay and gives the panel its drag back.
                mLayout.setTouchEnabled(true);
                hideOption(rl_view_playing_queue);
                break;

            case R.id.iv_music_share:
                // Shares the playing file. Before Android N a plain file Uri is sent. From N on a
                // FileProvider content Uri with a read grant is used, because file Uris passed to
                // other apps are refused there; the authority must match the provider in the
                // manifest. Any failure, including no song playing, is printed and nothing is
                // shared.
                try {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    share.setType("audio/*");
                    File file = new File(MaxVideoMediaController.getInstance().getPlayingSongDetail().path);
                    Uri uri = null;

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        uri = Uri.fromFile(file);
                    } else {
                        uri = FileProvider.getUriForFile(getApplicationContext(), "com.pelnotra.audioplayers.fileProvider", file);
                    }
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(share);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;


        }
    }


    /**
     * Repaints the player only when a last song was saved. Failures inside updateTitle and in the
     * saved-song lookup are each printed without stopping onResume.
     */
    private void loadAlreadyPlayng() {

        try {
            if (MaxVideoMusicPreferance.getLastSong(getApplicationContext()) != null) {
                try {
                    updateTitle(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Registers this activity for the five player events on each resume. removeObserver
     * unregisters exactly the same five, so adding an event here needs the matching removal there.
     */
    public void addObserver() {
        TAG_Observer = MaxVideoMediaController.getInstance().generateObserverTag();
        MaxVideoNotificationManager1.getInstance().addObserver(this, MaxVideoNotificationManager1.audioDidReset);
        MaxVideoNotificationManager1.getInstance().addObserver(this, MaxVideoNotificationManager1.audioPlayStateChanged);
        MaxVideoNotificationManager1.getInstance().addObserver(this, MaxVideoNotificationManager1.audioDidStarted);
        MaxVideoNotificationManager1.getInstance().addObserver(this, MaxVideoNotificationManager1.audioProgressDidChanged);
        MaxVideoNotificationManager1.getInstance().addObserver(this, MaxVideoNotificationManager1.newaudioloaded);
    }

    public void removeObserver() {
        MaxVideoNotificationManager1.getInstance().removeObserver(this, MaxVideoNotificationManager1.audioDidReset);
        MaxVideoNotificationManager1.getInstance().removeObserver(this, MaxVideoNotificationManager1.audioPlayStateChanged);
        MaxVideoNotificationManager1.getInstance().removeObserver(this, MaxVideoNotificationManager1.audioDidStarted);
        MaxVideoNotificationManager1.getInstance().removeObserver(this, MaxVideoNotificationManager1.audioProgressDidChanged);
        MaxVideoNotificationManager1.getInstance().removeObserver(this, MaxVideoNotificationManager1.newaudioloaded);
    }

    /**
     * Repaints everything that depends on the playing song: play or pause buttons, disc spin and
     * visualizer, titles, artwork, heart, total time and progress, and then reloads the queue.
     * shutdown is true only for a reset notification that asked for it, and in that case a missing
     * song returns before touching any view.
     */
    private void updateTitle(boolean shutdown) {
        MaxVideoSongDetail maxVideoSongDetail = MaxVideoMediaController.getInstance().getPlayingSongDetail();
        if (maxVideoSongDetail == null && shutdown) {
            return;
        }
        // Paused: both play buttons show, the disc stops and the visualizer is released. Playing:
        // both pause buttons show, the disc spins, and the visualizer is attached to the session
        // when the id is not -1.
        if ( MaxVideoMediaController.getInstance().isAudioPaused()) {
            bottombar_pause.setVisibility(View.GONE);
            iv_sp_pause.setVisibility(View.GONE);
            bottombar_play.setVisibility(View.VISIBLE);
            iv_sp_play.setVisibility(View.VISIBLE);
            img_bottom_slideone.clearAnimation();
            mVisualizer.release();

        } else {
            bottombar_play.setVisibility(View.GONE);
            iv_sp_play.setVisibility(View.GONE);
            bottombar_pause.setVisibility(View.VISIBLE);
            iv_sp_pause.setVisibility(View.VISIBLE);
            img_bottom_slideone.startAnimation(rotateAnimation);
            try {
                if (MaxVideoMediaController.getInstance().getAudioPlayer().getAudioSessionId() != -1) {
                    mVisualizer.setAudioSessionId(MaxVideoMediaController.getInstance().getAudioPlayer().getAudioSessionId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MaxVideoSongDetail maxVideoSongDetail1 = MaxVideoMediaController.getInstance().getPlayingSongDetail();
        txt_playesongname.setText(maxVideoSongDetail1.getTitle());
        txt_songartistname.setText(maxVideoSongDetail1.getArtist());
        txt_playesongname_slidetoptwo.setText(maxVideoSongDetail1.getTitle());
        txt_songartistname_slidetoptwo.setText(maxVideoSongDetail1.getArtist());
        tv_view_song_title.setText(maxVideoSongDetail1.getTitle());
        tv_view_song_subtitle.setText(maxVideoSongDetail1.getArtist());


        String sArtworkUri = "content://media/external/audio/media/" + maxVideoSongDetail1.getId() + "/albumart";
        Glide.with(getApplicationContext()).load(sArtworkUri).thumbnail(thumbRequest).into(img_bottom_slideone);
        Glide.with(getApplicationContext()).load(sArtworkUri).thumbnail(thumbRequest).into(img_bottom_slidetwo);
        Glide.with(getApplicationContext()).load(sArtworkUri).thumbnail(thumbRequest).into(iv_music_icon);
        Glide.with(getApplicationContext()).load(sArtworkUri).thumbnail(thumbRequest_circle).circleCrop().into(new ViewTarget<ImageView, Drawable>(iv_image_blur)
        {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
            {
                iv_image_blur.setImageDrawable(resource);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder)
            {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable)
            {
                super.onLoadFailed(errorDrawable);
                iv_image_blur.setImageDrawable(errorDrawable);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder)
            {
                super.onLoadCleared(placeholder);
                iv_image_blur.setImageDrawable(placeholder);
            }
        });


        // The heart is chosen by looking up the song's file path in the favourites table.
        if (maxVideoFavoritePlayTableHelper.getIsFavorite(maxVideoSongDetail.getPath())) {
            iv_favorite.setImageResource(R.drawable.ic_max_hd_favorite);
        } else {
            iv_favorite.setImageResource(R.drawable.ic_max_hd_un_favorite);
        }
        if (tv_view_song_totle_time != null) {
            try {
                // The stored duration string is read as whole seconds: "245" gives 4 minutes and 5
                // seconds, shown as 4:05, and "0" shows -:--. A value that is not a number is
                // printed and the label keeps its old text.
                long totalSeconds = Long.valueOf(maxVideoSongDetail1.getDuration());
                long min = totalSeconds / 60;
                long secound = totalSeconds % 60;
                String duration = (totalSeconds == 0) ? "-:--" : String.format("%d:%02d", min, secound);
                tv_view_song_totle_time.setText(duration);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Progress is set last, then the queue is reloaded from the shared playlist.
        updateProgress(maxVideoSongDetail1);
        loadAlbumSongs(0);
    }

    /**
     * audioProgress is a 0 to 1 fraction shown as a percent, so 0.42 puts the slider at 42.
     * audioProgressSec of 125 shows 2:05. Both updates are skipped when there is no slider.
     */
    private void updateProgress(MaxVideoSongDetail aduio) {
        if (seekbar_view != null) {
            if (!isDragingStart) {
                seekbar_view.setValue((int) (aduio.audioProgress * 100));
            }
            String duration = String.format("%d:%02d", aduio.audioProgressSec / 60, aduio.audioProgressSec % 60);
            tv_view_song_time.setText(duration);
        }


    }


    @Override
    public void didReceivedNotification(int id, Object... args) {

        if (id == MaxVideoNotificationManager1.audioDidStarted || id == MaxVideoNotificationManager1.audioPlayStateChanged || id == MaxVideoNotificationManager1.audioDidReset) {
            updateTitle(id == MaxVideoNotificationManager1.audioDidReset && (Boolean) args[1]);
        } else if (id == MaxVideoNotificationManager1.audioProgressDidChanged) {
            updateProgress(MaxVideoMediaController.getInstance().getPlayingSongDetail());
        }
        // A close from the notification after the player was released comes with no player.
        if (MaxVideoMediaController.getInstance().getAudioPlayer() != null) {
            MaxVideoMediaController.getInstance().getAudioPlayer().getAudioSessionId();
        }

    }

    @Override
    public void onValueChanged(int value) {
        MaxVideoMediaController.getInstance().seekToProgress(MaxVideoMediaController.getInstance().getPlayingSongDetail(), value / 100.0f);
    }


    @Override
    protected void onStop() {
        super.onStop();
        blurLayout.pauseBlur();
    }

    /**
     * Current device time, used by getTimeAgo as "now".
     */
    private static Date currentDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    /**
     * Turns a past moment into a rough label. With now minus time as the gap: 30 s gives Moments
     * ago, 90 s A minute ago, 45 min "45 Minutes ago", 90 min An hour ago, 5 h "5 Hours ago", 30 h
     * Yesterday and 72 h "3 Days ago". Counts are rounded down by integer division.
     */
    public static String getTimeAgo(Date date) {

        long time = date.getTime();
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = currentDate().getTime();
        // A moment after now, or one at or before zero after the seconds conversion, is labelled
        // In the future.
        if (time > now || time <= 0) {
            return "In the future";
        }

        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "Moments ago";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "A minute ago";
        } else if (diff < 60 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " Minutes ago";
        } else if (diff < 2 * HOUR_MILLIS) {
            return "An hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " Hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "Yesterday";
        } else {
            return diff / DAY_MILLIS + " Days ago";
        }
    }


    /**
     * Parses a year-month-day, literal T, hour:minute:second string against the current time and
     * labels the gap. Months and years use fixed 30 and 360-day blocks: 3 days gives "3 Days Ago",
     * 10 days "1 Week Ago", 45 days "1 Months Ago" and 400 days "1 Years Ago". A string that does
     * not parse is logged and the result is null.
     */
    public String covertTimeToText(String dataDate) {

        String convTime = null;
        String suffix = "Ago";

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date pasTime = dateFormat.parse(dataDate);
            Date nowTime = new Date();
            long dateDiff = nowTime.getTime() - pasTime.getTime();
            long second = TimeUnit.MILLISECONDS.toSeconds(dateDiff);
            long minute = TimeUnit.MILLISECONDS.toMinutes(dateDiff);
            long hour = TimeUnit.MILLISECONDS.toHours(dateDiff);
            long day = TimeUnit.MILLISECONDS.toDays(dateDiff);

            if (second < 60) {
                convTime = second + " Seconds " + suffix;
            } else if (minute < 60) {
                convTime = minute + " Minutes " + suffix;
            } else if (hour < 24) {
                convTime = hour + " Hours " + suffix;
            } else if (day >= 7) {
                if (day > 360) {
                    convTime = day / 360 + " Years " + suffix;
                } else if (day > 30) {
                    convTime = day / 30 + " Months " + suffix;
                } else {
                    convTime = day / 7 + " Week " + suffix;
                }
            } else if (day < 7) {
                convTime = day + " Days " + suffix;
            }


        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("ConvTimeE", e.getMessage());
        }
        return convTime;
    }

    /**
     * Opens the sleep-timer sheet at the bottom of the screen. The switch starts or stops a
     * countdown of hours plus minutes from the two pickers, and any picker change while it is on
     * restarts the countdown. When time runs out the song is paused and the app's screens close.
     * The timer, label and switch are kept in fields, so a timer left running keeps writing to the
     * label of whichever timer dialog was opened last.
     */
    public void show() {

        final Dialog dialog = new Dialog(MainMusicTabActivity.this);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the dialog window's default attributes and changes only width, height, gravity
        // and animation, so the other window settings stay as they were.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.DialogAnimation;
        (dialog.getWindow()).setAttributes(layoutParams);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.timer_dialog_layout);
        getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        LinearLayout ll_dismiss = (LinearLayout) dialog.findViewById(R.id.ll_dismiss);
        tv_timer = (TextView) dialog.findViewById(R.id.tv_timer);
        equalizer_switch = (SwitchCompat) dialog.findViewById(R.id.equalizer_switch);

        NumberPicker numberPicker = dialog.findViewById(R.id.number_picker);
        // Hours go from 0 to 23 and minutes from 0 to 59. Wheel wrapping is off on both pickers,
        // so scrolling stops at the ends.
        numberPicker.setMaxValue(23);
        numberPicker.setMinValue(0);
        numberPicker.setValue(0);
        numberPicker.setWrapSelectorWheel(false);

        // Changing the hour while the timer is on cancels the running countdown and starts a new
        // one from the full new total. Time already counted is not carried over.
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (checkTime) {
                try {
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                } catch (Exception ex) {
                }
                int hours = picker.getValue();
                int minutes = numberPickerMinutes.getValue();
                long miliScondMinutes = TimeUnit.MINUTES.toMillis(minutes);
                long miliScondHour = TimeUnit.HOURS.toMillis(hours);
                System.out.println(" miliScondMinutes  ===> " + miliScondMinutes);
                System.out.println(" miliScondHour  ===> " + miliScondHour);

                // The total is hours times 3,600,000 plus minutes times 60,000 ms, so 1 h 30 min
                // gives 5,400,000. Ticks come once a second.
                mCountDownTimer = new CountDownTimer(miliScondHour + miliScondMinutes, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long millis = millisUntilFinished;
                        // Shows total minutes and leftover seconds without an hours field, so 1 h
                        // 30 min first shows 90:00.
                        String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),

                                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                        tv_timer.setText(hms);
                    }

                    @Override
                    public void onFinish() {
                        System.out.println("Finish==>");
                        tv_timer.setText("done!");
                        checkTime = false;
                        // Turning the switch off here calls its listener, which takes the off
                        // branch and cancels this already-finished timer.
                        equalizer_switch.setChecked(false);
                        // The song is paused before the screens close, so nothing plays on.
                        MaxVideoMediaController.getInstance().pauseAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());
                        try {
                            finishAffinity();
                        } catch (Exception ex) {

                        }
                        try {
                            if (mCountDownTimer != null) {
                                mCountDownTimer.cancel();
                            }
                        } catch (Exception ex) {
                        }
                        dialog.dismiss();
                    }
                }.start();
            }
        });

        // The switch is set before its listener is attached, so restoring its saved state when the
        // dialog reopens does not start a second countdown.
        equalizer_switch.setChecked(checkTime);
        System.out.println(" setChecked   ===> " + checkTime);
        equalizer_switch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            checkTime = isChecked;
            System.out.println(" setOnCheckedChangeListener  ===> " + isChecked);
            // Switching on with 0 h and 0 min builds a zero-length timer. CountDownTimer then
            // calls onFinish straight away, which pauses the song and closes the screens.
            if (isChecked) {
                int hours = numberPicker.getValue();
                int minutes = numberPickerMinutes.getValue();
                long miliScondMinutes = TimeUnit.MINUTES.toMillis(minutes);
                long miliScondHour = TimeUnit.HOURS.toMillis(hours);
                System.out.println(" miliScondMinutes  ===> " + miliScondMinutes);
                System.out.println(" miliScondHour  ===> " + miliScondHour);

                mCountDownTimer = new CountDownTimer(miliScondHour + miliScondMinutes, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long millis = millisUntilFinished;
                        String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),

                                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                        tv_timer.setText(hms);
                    }

                    @Override
                    public void onFinish() {
                        System.out.println("Finish==>");
                        tv_timer.setText("done!");
                        checkTime = false;
                        equalizer_switch.setChecked(false);
                        // The song is paused before the screens close, so nothing plays on.
                        MaxVideoMediaController.getInstance().pauseAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());
                        try {
                            finishAffinity();
                        } catch (Exception ex) {

                        }
                        try {
                            if (mCountDownTimer != null) {
                                mCountDownTimer.cancel();
                            }
                        } catch (Exception ex) {
                        }
                        dialog.dismiss();
                    }
                }.start();
            } else {
                try {
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                } catch (Exception ex) {
                }
            }
        });


        ll_dismiss.setOnClickListener(view -> {
            System.out.println("");
            dialog.dismiss();
        });

        ll_dismiss.setOnClickListener(view -> {
            dialog.dismiss();
        });

        // The minutes picker is assigned here, after the listeners that read numberPickerMinutes
        // were created. Those listeners only run on user input after show, by which time this
        // field is set.
        numberPickerMinutes = dialog.findViewById(R.id.number_picker_minutes);
        numberPickerMinutes.setMaxValue(59);
        numberPickerMinutes.setMinValue(0);
        // Minutes start at 1, so turning the switch on without touching the pickers gives a
        // one-minute timer.
        numberPickerMinutes.setValue(1);
        numberPickerMinutes.setWrapSelectorWheel(false);

        // Mirror of the hours listener, taking the hour from numberPicker and the minutes from the
        // picker that changed.
        numberPickerMinutes.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (checkTime) {
                try {
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                } catch (Exception ex) {
                }
                int hours = numberPicker.getValue();
                int minutes = picker.getValue();
                long miliScondMinutes = TimeUnit.MINUTES.toMillis(minutes);
                long miliScondHour = TimeUnit.HOURS.toMillis(hours);
                System.out.println(" miliScondMinutes  ===> " + miliScondMinutes);
                System.out.println(" miliScondHour  ===> " + miliScondHour);

                mCountDownTimer = new CountDownTimer(miliScondHour + miliScondMinutes, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long millis = millisUntilFinished;
                        String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),

                                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                        tv_timer.setText(hms);
                    }

                    @Override
                    public void onFinish() {
                        System.out.println("Finish==>");
                        tv_timer.setText("done!");
                        checkTime = false;
                        equalizer_switch.setChecked(false);
                        // The song is paused before the screens close, so nothing plays on.
                        MaxVideoMediaController.getInstance().pauseAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());
                        try {
                            finishAffinity();
                        } catch (Exception ex) {

                        }
                        try {
                            if (mCountDownTimer != null) {
                                mCountDownTimer.cancel();
                            }
                        } catch (Exception ex) {
                        }
                        dialog.dismiss();
                    }
                }.start();
            }
        });

        ll_dismiss.setOnClickListener(view -> {
            System.out.println("");
            dialog.dismiss();
        });

        // A view keeps only the last click listener set on it, so this one is in effect. It closes
        // the dialog without cancelling a running timer.
        ll_dismiss.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Shows a non-cancellable list of saved playlists for adding the playing song. It can only be
     * closed with iv_close, by picking a row, or by creating a new playlist.
     */
    public void getPlayListDialog()
    {

        mDialog = new Dialog(MainMusicTabActivity.this);
        // As in the timer dialog, the feature must be requested before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_play_list_layout);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        mDialog.show();
        // These lookups search the dialog's own view tree, which setContentView has just filled.
        tv_empty_data = (TextView) mDialog.findViewById(R.id.tv_empty_data);
        rv_playlist = (RecyclerView) mDialog.findViewById(R.id.rv_playlist);
        iv_close = (ImageView) mDialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> {
            mDialog.dismiss();
        });
        RelativeLayout ll_create_folder = (RelativeLayout) mDialog.findViewById(R.id.ll_create_folder);
        // getData at the end of this method creates maxVideoPlayListPlayTableHelper, which this
        // handler uses, so it exists before any tap can reach here.
        ll_create_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                MaxVideoCreateNewPlaylistDialog maxVideoCreateNewPlaylistDialog = new MaxVideoCreateNewPlaylistDialog(new MaxVideoCreateNewPlaylistDialog.OnRenameInterface()
                {
                    @Override
                    public void onRename(View view, Dialog dialog, String name, EditText editText)
                    {
                        // The name check and the creation wait until the interstitial is dismissed
                        // or fails to show. With no ad ready they happen at once and another ad is
                        // requested.
                        InterstitialAd fullAds = GoogleAds.getpreloadFullAds(MainMusicTabActivity.this);
                        if (fullAds == null) {
                            GoogleAds.loadpreloadFullAds(MainMusicTabActivity.this);
                            // A name that already exists puts an error on the text field and keeps
                            // both dialogs open. Otherwise both close and a new playlist is
                            // created holding the current song.
                            if (maxVideoPlayListPlayTableHelper.chekPlaylist(name)) {
                                editText.setError("this playlist already exist!");
                            } else {
                                dialog.dismiss();
                                existPlaylist = false;
                                mDialog.dismiss();
                                addSong(0, name);
                            }
                        } else {
                            fullAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    GoogleAds.loadpreloadFullAds(MainMusicTabActivity.this);
                                    if (maxVideoPlayListPlayTableHelper.chekPlaylist(name)) {
                                        editText.setError("this playlist already exist!");
                                    } else {
                                        dialog.dismiss();
                                        existPlaylist = false;
                                        mDialog.dismiss();
                                        addSong(0, name);
                                    }
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    GoogleAds.loadpreloadFullAds(MainMusicTabActivity.this);
                                    if (maxVideoPlayListPlayTableHelper.chekPlaylist(name)) {
                                        editText.setError("this playlist already exist!");
                                    } else {
                                        dialog.dismiss();
                                        existPlaylist = false;
                                        mDialog.dismiss();
                                        addSong(0, name);
                                    }
                                }
                            });
                            fullAds.show(MainMusicTabActivity.this);
                        }
                    }
                });
                maxVideoCreateNewPlaylistDialog.show(getSupportFragmentManager(), "");
            }
        });

        rv_playlist.setLayoutManager(new LinearLayoutManager(this));
        playListAdepter = new PlayListAdepter();
        rv_playlist.setAdapter(playListAdepter);
        getData();
    }

    /**
     * Adds the playing song either to an existing playlist by id or to a new playlist named name,
     * depending on existPlaylist. For a new playlist currentValue is not read.
     */
    private void addSong(int currentValue, String name)
    {
        ArrayList<MaxVideoSongDetail> songList = new ArrayList<>();
        songList.add(MaxVideoMediaController.getInstance().getPlayingSongDetail());
        if (songList.size() >= 1)
        {
            if (existPlaylist)
            {
                for (MaxVideoSongDetail song : songList)
                {
                    maxVideoPlayListPlayTableHelper.inserSong(song, currentValue);
                }
            }
            else
            {
                maxVideoPlayListPlayTableHelper.createPlayListWithSongs(name, songList);
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Please Select Song first!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Playlist table helper, created by getData each time the playlist dialog opens.
     */
    private MaxVideoPlayListPlayTableHelper maxVideoPlayListPlayTableHelper;

    /**
     * Reloads all playlists from the table into a fresh list and refreshes the dialog. An empty
     * result swaps the list for the empty-state text.
     */
    public void getData()
    {
        maxVideoPlayListPlayTableHelper = new MaxVideoPlayListPlayTableHelper(MainMusicTabActivity.this);
        maxVideoPlayListModels = new ArrayList<>();
        maxVideoPlayListModels.addAll(maxVideoPlayListPlayTableHelper.getPlaylists());
        playListAdepter.notifyDataSetChanged();
        if (maxVideoPlayListModels.size() == 0)
        {
            tv_empty_data.setVisibility(View.VISIBLE);
            rv_playlist.setVisibility(View.GONE);
        }
        else
        {
            tv_empty_data.setVisibility(View.GONE);
            rv_playlist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the update answer already held in MainApplication when its status is not -1.
     * Otherwise it fetches the answer for this package through Retrofit and stores it. Retrofit
     * delivers the callback on the main thread, so setupdateDialog can start activities from it.
     */
    private void loadFireBase()
    {
        if (MainApplication.updateModel != null && MainApplication.updateModel.getStatus() != -1)
        {
            setupdateDialog();
        }
        else
        {
            ApiInterface apiInterface = ApiClient.getRetrofitClient().create(ApiInterface.class);
            apiInterface.getUpdate("com.pelnotra.audioplayers").enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    try
                    {
                        // response.body() is only filled for a successful HTTP response. An error
                        // body, a missing key or a parse failure lands in the catch below.
                        // MainApplication.updateModel then stays unset and no dialog is shown.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String message = String.valueOf(jsonObject.get("Message"));
                        String newAppUrl = String.valueOf(jsonObject.get("New_App_Url"));
                        String newAppLogo = String.valueOf(jsonObject.get("New_App_Logo"));
                        String newAppTitle = String.valueOf(jsonObject.get("New_App_Title"));
                        // The status and version code must arrive as JSON integers. Any other type
                        // fails the cast and is handled by the catch below.
                        int status = (Integer) jsonObject.get("Status");
                        int versionCode = (Integer) jsonObject.get("Version_Code");
                        MainApplication.updateModel = new UpdateModel(message, status, newAppUrl, versionCode);
                        MainApplication.updateModel.setNew_app_logo(newAppLogo);
                        MainApplication.updateModel.setNew_app_title(newAppTitle);
                        Log.e("Tag", "post  " + jsonObject);
                        setupdateDialog();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t)
                {
                    System.out.println(" ====>>>>> " + t.getMessage());
                    Log.e("Tag", "t.getMessage() " + t.getMessage());
                }
            });
        }
    }

    /**
     * Acts on the stored status. Status 1 always moves to UpdateActivity and finishes this screen.
     * Status 2 does the same with the notification flag set, but only when the offered version
     * code is above 5. Status 3 with a version code above 5 shows an optional dialog, and any
     * other status does nothing. A missing model fails inside the outer try and is printed.
     */
    public void setupdateDialog()
    {
        try
        {
            if (MainApplication.updateModel.getStatus() == 1)
            {
                try
                {
                    startActivity(new Intent(this, UpdateActivity.class)
                            .putExtra("description", MainApplication.updateModel.getMessage())
                            .putExtra("getNotificationType", false));
                    finish();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (MainApplication.updateModel.getStatus() == 2)
            {
                // only when the server offers a higher version code than 5
                if (5 < MainApplication.updateModel.getVersion_code())
                {
                    try
                    {
                        startActivity(new Intent(this, UpdateActivity.class)
                                .putExtra("description", MainApplication.updateModel.getMessage())
                                .putExtra("getNotificationType", true));
                        finish();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if (MainApplication.updateModel.getStatus() == 3 && 5 < MainApplication.updateModel.getVersion_code())
            {
                SharedPreferences sharedPreferences = getSharedPreferences("update_dialog", Context.MODE_PRIVATE);
                boolean show = sharedPreferences.getBoolean("show", true);
                int version = sharedPreferences.getInt("version", 0);
                // "don't show again" only holds for the version it was chosen for
                if (version != MainApplication.updateModel.getVersion_code() || show)
                {
                    try
                    {
                        UpdateDialog updateDialog = new UpdateDialog(new UpdateDialog.DialogOnclick()
                        {
                            @Override
                            public void OnCancle(Dialog dialog)
                            {
                                try
                                {
                                    dialog.dismiss();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            // Stores "show" as false together with the current version code, which
                            // is the pair the check above compares.
                            @Override
                            public void OnDontShowAgain(Dialog dialog)
                            {
                                try
                                {
                                    dialog.dismiss();
                                    SharedPreferences.Editor editor = getSharedPreferences("update_dialog", Context.MODE_PRIVATE).edit();
                                    editor.putBoolean("show", false);
                                    editor.putInt("version", MainApplication.updateModel.getVersion_code());
                                    editor.apply();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void OnUpdate(Dialog dialog)
                            {
                                try
                                {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=com.pelnotra.audioplayers")));
                                    dialog.dismiss();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                        updateDialog.setCancelable(false);
                        Bundle bundle = new Bundle();
                        bundle.putString("message", MainApplication.updateModel.getMessage());
                        updateDialog.setArguments(bundle);
                        // Shown through the platform fragment manager rather than the support one,
                        // so UpdateDialog is a platform dialog fragment.
                        updateDialog.show(getFragmentManager(), "");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rows of the add-to-playlist dialog. Each row shows the playlist name and its song count, and
     * the divider is hidden on the last row. A tap adds the playing song to that playlist by id
     * and closes the dialog.
     */
    public class PlayListAdepter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_list_itrm_layout, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.inflate_allsong_imgSongThumb.setImageResource(R.drawable.ic_play_list_itm_icn);

            try {
                myViewHolder.tvsongname.setText(maxVideoPlayListModels.get(position).getPlaylistName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                myViewHolder.tvduration.setText("" + maxVideoPlayListModels.get(position).getSongCount());
            } catch (Exception e) {
                e.printStackTrace();
            }

            myViewHolder.itemView.setOnClickListener(view -> {
                // The position is the one captured when the row was bound. That matches the list
                // because getData replaces the list and notifies the adapter before any row can be
                // tapped.
                playListName = maxVideoPlayListModels.get(position).getPlaylistName();
                existPlaylist = true;
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                addSong(maxVideoPlayListModels.get(position).getPlayListID(), playListName);
            });

            if (position == maxVideoPlayListModels.size() - 1) {
                myViewHolder.tv_last_view.setVisibility(View.GONE);
            } else {
                myViewHolder.tv_last_view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return maxVideoPlayListModels.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvsongname, tvduration;
            View tv_last_view;
            ImageView inflate_allsong_imgSongThumb;

            MyViewHolder(View itemView) {
                super(itemView);
                tvsongname = itemView.findViewById(R.id.inflate_allsong_textsongname);
                tvduration = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                inflate_allsong_imgSongThumb = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                tv_last_view = itemView.findViewById(R.id.tv_last_view);

            }
        }
    }

    /**
     * Loads every artist into GlobalApp.artistArrayList off the main thread, then on the main
     * thread looks up one album id per artist from the media store.
     */
    private class loadArtists extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            if (getApplicationContext() == null) {
                return "Executed";
            }
            GlobalApp.artistArrayList = ArtistLoaderr.getAllArtists(MainMusicTabActivity.this);
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // Runs only when at least one artist was found. Each artist gets its own query,
            // matched on artist_id.
            if (getApplicationContext() != null && GlobalApp.artistArrayList.size() > 0) {
                for (int i = 0; i < GlobalApp.artistArrayList.size(); i++) {
                    System.out.println("GlobalApp     ===> " + GlobalApp.artistArrayList.get(i).id);
                    // Takes the first album_id of each artist's tracks, ordered by title. Each
                    // pass overwrites albumId, so afterwards it holds the value from the last
                    // artist with any track.
                    Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            new String[]{"album_id"}, "artist_id=?",
                            new String[]{"" + GlobalApp.artistArrayList.get(i).id}, "title");
                    if (cursor != null && cursor.moveToFirst()) {
                        albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
        }
    }

    /**
     * ListView version of the queue adapter, reading the same static songList and offering the
     * same row taps and popup actions as AllSongsListAdapterPlayingQueue. getItem and getItemId
     * give null and 0, so callers need the position itself.
     */
    public class AllSongsListAdapterPlayingQueuess extends BaseAdapter {
        private Context context = null;
        private LayoutInflater layoutInflater = null;

        public AllSongsListAdapterPlayingQueuess(Context con) {
            this.context = con;
            this.layoutInflater = LayoutInflater.from(this.context);

        }


        @Override
        public int getCount() {
            return songList != null ? songList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class ViewHolder {
            TextView textViewSongName;
            TextView textViewSongArtisNameAndDuration;
            ImageView imageSongThm;
            ImageView imagemore;
            LinearLayout song_row;

        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Recycles row views through the holder stored in the view's tag. A row is only
            // inflated and searched for its views when no view is passed in.
            if (view == null) {
                holder = new ViewHolder();
                view = layoutInflater.inflate(R.layout.inflate_allsongsitem, null);
                holder.song_row = view.findViewById(R.id.inflate_allsong_row);
                holder.textViewSongName = (TextView) view.findViewById(R.id.inflate_allsong_textsongname);
                holder.textViewSongArtisNameAndDuration = (TextView) view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                holder.imageSongThm = (ImageView) view.findViewById(R.id.inflate_allsong_imgSongThumb);
                holder.imagemore = (ImageView) view.findViewById(R.id.img_moreicon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A duration that parses as a number is formatted by MaxVideoDMPlayerUtility and shown
            // as "duration | artist". An unparseable or missing one shows only the artist.
            MaxVideoSongDetail model = songList.get(position);
            String dur = "";
            if (model != null) {
                try {

                    if (model.getDuration() != null) {
                        long totalDuration = Long.parseLong(model.getDuration());
                        dur = MaxVideoDMPlayerUtility.getAudioDuration(totalDuration);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            holder.textViewSongArtisNameAndDuration.setText((dur.isEmpty() ? "" : dur + " | ") + model.getArtist());
            holder.textViewSongName.setText(model.getTitle());
            String sArtworkUri = "content://media/external/audio/media/" + model.getId() + "/albumart";
            Glide.with(MainMusicTabActivity.this.getApplicationContext()).load(sArtworkUri).thumbnail(thumbRequest).into(holder.imageSongThm);
            // A row tap closes the queue overlay and repaints the header for that song. If it is
            // the song playing and not paused, it pauses. Otherwise the whole queue is handed to
            // the controller with this song as the one to play.
            view.setOnClickListener(v -> {
                checkPlayFirst = false;
                mLayout.setTouchEnabled(true);
                hideOption(rl_view_playing_queue);
                String sArtworkUri1 = "content://media/external/audio/media/" + songList.get(position).getId() + "/albumart";
                onMusicSelect(sArtworkUri1, songList.get(position).getTitle(), songList.get(position).getArtist(), songList.get(position).getId());

                final MaxVideoSongDetail song = songList.get(position);
                if (song != null) {
                    if (MaxVideoMediaController.getInstance().isPlayingAudio(song) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                        MaxVideoMediaController.getInstance().pauseAudio(song);
                        System.out.println("If   pauseAudio ===> ");
                    } else {
                        MaxVideoMediaController.getInstance().setPlaylist(songList, song, 1, -1);
                        System.out.println("Else   setPlaylist ===> ");
                    }
                }


            });
            // setImageAlpha exists from API 16, which is above ICE_CREAM_SANDWICH_MR1. Older
            // devices use the view-level setAlpha instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                holder.imagemore.setImageAlpha(255);
            } else {
                holder.imagemore.setAlpha(255);
            }

            final ViewHolder finalHolder = holder;
            holder.imagemore.setOnClickListener(v -> {
                try {
                    PopupMenu popup = new PopupMenu(MainMusicTabActivity.this, finalHolder.imagemore);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.max_hd_menu_audio, popup.getMenu());

                    popup.setOnMenuItemClickListener(item -> {
                        switch (item.getItemId()) {
                            case R.id.menu_play:
                                final MaxVideoSongDetail song = songList.get(position);
                                if (song != null) {
                                    if (MaxVideoMediaController.getInstance().isPlayingAudio(song) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                                        MaxVideoMediaController.getInstance().pauseAudio(song);
                                    } else {
                                        MaxVideoMediaController.getInstance().setPlaylist(songList, song, 1, -1);
                                    }
                                }
                                return true;

                            // From Android M, setting a ringtone needs the write-settings grant.
                            // Without it the app's grant screen opens, and the user has to choose
                            // the menu item again after allowing it.
                            case R.id.menu_set_as_ringtone:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    boolean settingsCanWrite = Settings.System.canWrite(MainMusicTabActivity.this);

                                    if (!settingsCanWrite) {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                        intent.setData(Uri.parse("package:" + MainMusicTabActivity.this.getPackageName()));
                                        startActivity(intent);
                                    } else {
                                        setTone(songList.get(position), MainMusicTabActivity.this);
                                    }
                                } else {
                                    setTone(songList.get(position), MainMusicTabActivity.this);

                                }

                                return true;

                            case R.id.menu_information:

                                MaxVideoInfoDialog maxVideoInfoDialog = new MaxVideoInfoDialog(songList.get(position).getPath());
                                maxVideoInfoDialog.show(MainMusicTabActivity.this.getSupportFragmentManager(), "");
                                return true;


                            // After confirmation, a song that is playing and not paused is skipped
                            // with playNextSong before its file is deleted. The entry is then
                            // removed by position, the queue reloads from the shared playlist, and
                            // the rows rebind so later positions shift down.
                            case R.id.menu_delete:
                                MaxVideoDeleteDialog maxVideoDeleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.IOnMaxVideoFileDelete() {
                                    @Override
                                    public void onSongDelete() {
                                        final MaxVideoSongDetail song = songList.get(position);
                                        if (song != null) {
                                            if (MaxVideoMediaController.getInstance().isPlayingAudio(song) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                                                MaxVideoMediaController.getInstance().playNextSong();
                                            }
                                            deleteSongFile(song);
                                        }
                                        songList.remove(position);
                                        loadAlbumSongs(0);
                                        notifyDataSetChanged();

                                    }
                                });
                                maxVideoDeleteDialog.setCancelable(false);
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 2);
                                maxVideoDeleteDialog.setArguments(bundle);
                                maxVideoDeleteDialog.show(MainMusicTabActivity.this.getSupportFragmentManager(), "");
                                return true;


                            // Shares the file behind this row with a plain file Uri before Android
                            // N and a FileProvider content Uri with a read grant from N on. Only a
                            // missing receiving app is caught.
                            case R.id.menu_share:
                                File file = new File(songList.get(position).getPath());
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    try {
                                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                        shareIntent.setType("audio/*");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                        startActivity(shareIntent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        Uri fileUri = FileProvider.getUriForFile(MainMusicTabActivity.this, "com.pelnotra.audioplayers.fileProvider", file);
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("audio/*");
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                                        startActivity(shareIntent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }


                                return true;

                        }

                        return true;
                    });
                    popup.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });


            return view;
        }

        /**
         * Sets this song as the default ringtone through its external media Uri built from the
         * song id. The caller has already checked the write-settings grant on M and later.
         */
        public void setTone(MaxVideoSongDetail data, Activity activity) {

            RingtoneManager.setActualDefaultRingtoneUri(activity,
                    RingtoneManager.TYPE_RINGTONE,
                    Uri.parse(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                                    + "/" + data.id));
            Toast.makeText(getApplicationContext(), "Set ringtone sucessfully.",
                    Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * The queue adapter onCreate attaches to rv_playing_list. It binds the static songList with
     * the same row layout, row tap and popup menu as the ListView version.
     */
    public class AllSongsListAdapterPlayingQueue extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public AllSongsListAdapterPlayingQueue() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_allsongsitem, parent, false);
            return new AllSongsListAdapterPlayingQueue.MyViewHolder(view);

        }

        class MyViewHolder extends RecyclerView.ViewHolder
        {
            TextView textViewSongName;
            TextView textViewSongArtisNameAndDuration;
            ImageView imageSongThm;
            ImageView imagemore;
            LinearLayout song_row;

            MyViewHolder(View view)
            {
                super(view);

                song_row = view.findViewById(R.id.inflate_allsong_row);
                textViewSongName = (TextView) view.findViewById(R.id.inflate_allsong_textsongname);
                textViewSongArtisNameAndDuration = (TextView) view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                imageSongThm = (ImageView) view.findViewById(R.id.inflate_allsong_imgSongThumb);
                imagemore = (ImageView) view.findViewById(R.id.img_moreicon);

            }
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AllSongsListAdapterPlayingQueue.MyViewHolder viewHolder = (AllSongsListAdapterPlayingQueue.MyViewHolder) holder;

            MaxVideoSongDetail model = songList.get(position);
            String dur = "";
            if (model != null) {
                try {

                    if (model.getDuration() != null) {
                        long totalDuration = Long.parseLong(model.getDuration());
                        dur = MaxVideoDMPlayerUtility.getAudioDuration(totalDuration);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            viewHolder.textViewSongArtisNameAndDuration.setText((dur.isEmpty() ? "" : dur + " | ") + model.getArtist());
            viewHolder.textViewSongName.setText(model.getTitle());
            String sArtworkUri = "content://media/external/audio/media/" + model.getId() + "/albumart";
            Glide.with(MainMusicTabActivity.this.getApplicationContext()).load(sArtworkUri).thumbnail(thumbRequest).into(viewHolder.imageSongThm);
            // Lambdas here capture the position from bind time. The delete path calls
            // notifyDataSetChanged so every row rebinds with fresh positions after a removal.
            viewHolder.itemView.setOnClickListener(v -> {
                checkPlayFirst = false;
                mLayout.setTouchEnabled(true);
                hideOption(rl_view_playing_queue);
                String sArtworkUri1 = "content://media/external/audio/media/" + songList.get(position).getId() + "/albumart";
                onMusicSelect(sArtworkUri1, songList.get(position).getTitle(), songList.get(position).getArtist(), songList.get(position).getId());

                final MaxVideoSongDetail song = songList.get(position);
                if (song != null) {
                    if (MaxVideoMediaController.getInstance().isPlayingAudio(song) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                        MaxVideoMediaController.getInstance().pauseAudio(song);
                        System.out.println("If   pauseAudio ===> ");
                    } else {
                        MaxVideoMediaController.getInstance().setPlaylist(songList, song, 1, -1);
                        System.out.println("Else   setPlaylist ===> ");
                    }
                }


            });
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                viewHolder.imagemore.setImageAlpha(255);
            } else {
                viewHolder.imagemore.setAlpha(255);
            }


            viewHolder.imagemore.setOnClickListener(v -> {
                try {
                    PopupMenu popup = new PopupMenu(MainMusicTabActivity.this, viewHolder.imagemore);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.max_hd_menu_audio, popup.getMenu());

                    popup.setOnMenuItemClickListener(item -> {
                        switch (item.getItemId()) {
                            case R.id.menu_play:
                                final MaxVideoSongDetail song = songList.get(position);
                                if (song != null) {
                                    if (MaxVideoMediaController.getInstance().isPlayingAudio(song) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                                        MaxVideoMediaController.getInstance().pauseAudio(song);
                                    } else {
                                        MaxVideoMediaController.getInstance().setPlaylist(songList, song, 1, -1);
                                    }
                                }
                                return true;

                            // Same write-settings gate as the other adapter. Without the grant the
                            // user is sent to the system screen and no ringtone is set.
                            case R.id.menu_set_as_ringtone:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    boolean settingsCanWrite = Settings.System.canWrite(MainMusicTabActivity.this);

                                    if (!settingsCanWrite) {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                        intent.setData(Uri.parse("package:" + MainMusicTabActivity.this.getPackageName()));
                                        startActivity(intent);
                                    } else {
                                        setTone(songList.get(position), MainMusicTabActivity.this);
                                    }
                                } else {
                                    setTone(songList.get(position), MainMusicTabActivity.this);

                                }

                                return true;

                            case R.id.menu_information:

                                MaxVideoInfoDialog maxVideoInfoDialog = new MaxVideoInfoDialog(songList.get(position).getPath());
                                maxVideoInfoDialog.show(MainMusicTabActivity.this.getSupportFragmentManager(), "");
                                return true;


                            // Confirmed delete: skip ahead if this song is playing, delete and
                            // rescan the file, drop the entry, which also shrinks the shared
                            // playlist, then reload and rebind.
                            case R.id.menu_delete:
                                MaxVideoDeleteDialog maxVideoDeleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.IOnMaxVideoFileDelete() {
                                    @Override
                                    public void onSongDelete() {
                                        final MaxVideoSongDetail song = songList.get(position);
                                        if (song != null) {
                                            if (MaxVideoMediaController.getInstance().isPlayingAudio(song) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                                                MaxVideoMediaController.getInstance().playNextSong();
                                            }
                                            deleteSongFile(song);
                                        }

                                        songList.remove(position);
                                        loadAlbumSongs(0);
                                        notifyDataSetChanged();

                                    }
                                });
                                maxVideoDeleteDialog.setCancelable(false);
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 2);
                                maxVideoDeleteDialog.setArguments(bundle);
                                maxVideoDeleteDialog.show(MainMusicTabActivity.this.getSupportFragmentManager(), "");
                                return true;


                            case R.id.menu_share:
                                File file = new File(songList.get(position).getPath());
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    try {
                                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                        shareIntent.setType("audio/*");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                        startActivity(shareIntent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        Uri fileUri = FileProvider.getUriForFile(MainMusicTabActivity.this, "com.pelnotra.audioplayers.fileProvider", file);
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("audio/*");
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                                        startActivity(shareIntent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }


                                return true;

                        }

                        return true;
                    });
                    popup.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });

        }

        @Override
        public int getItemCount() {
            return songList.size();
        }

        /**
         * Same ringtone setter as the ListView adapter, using the song's external media Uri built
         * from its id.
         */
        public void setTone(MaxVideoSongDetail data, Activity activity) {

            RingtoneManager.setActualDefaultRingtoneUri(activity,
                    RingtoneManager.TYPE_RINGTONE,
                    Uri.parse(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                                    + "/" + data.id));
            Toast.makeText(getApplicationContext(), "Set ringtone successfully.",
                    Toast.LENGTH_SHORT).show();


        }
    }

    boolean checkPlayFirst;

    /**
     * The lists call this with true when a long press starts selecting and with false when the
     * selection ends; the bar then sends share, delete, info, copy or move to the selecting list.
     */
    public void itemSelections(boolean selecting, boolean fisrtPlay) {
        View menu = findViewById(R.id.ll_selection_menu);
        // Shows the selection bar while selecting and hides it when selection ends. The buttons
        // are rewired on each call.
        menu.setVisibility(selecting ? View.VISIBLE : View.GONE);
        // actions and ids are parallel arrays: the button at index i sends the action string at
        // the same index.
        String[] actions = {"menu_share", "menu_delete", "menu_info", "menu_copy", "menu_move"};
        int[] ids = {R.id.tv_select_share, R.id.tv_select_delete, R.id.tv_select_info, R.id.tv_select_copy, R.id.tv_select_move};
        for (int i = 0; i < ids.length; i++) {
            String action = actions[i];
            findViewById(ids[i]).setOnClickListener(view -> {
                // While container_bottom is visible, the action goes to the list last opened
                // there. Otherwise it goes to the home favourites strip. Only songs and the two
                // favourites fragments receive actions; any other fragment ignores the tap.
                Fragment list = container_bottom.getVisibility() == View.VISIBLE ? lastFragCall : horizontalFavoriteAudioFragment;
                if (list instanceof SongsFragment) {
                    ((SongsFragment) list).onactionMenuclick(action);
                } else if (list instanceof MusicFavoriteAudioFragment) {
                    ((MusicFavoriteAudioFragment) list).onactionMenuclick(action);
                } else if (list instanceof HorizontalFavoriteAudioFragment) {
                    ((HorizontalFavoriteAudioFragment) list).onactionMenuclick(action);
                }
            });
        }
    }

    /**
     * Required by the notification delegate interface. This screen takes no action when a new song
     * is loaded.
     */
    @Override
    public void newSongLoaded(Object... args) {

    }

}
