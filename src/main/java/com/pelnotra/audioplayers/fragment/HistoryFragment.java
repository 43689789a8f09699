/*
 * Shows the listening history as a list of songs grouped under sticky day headers, and starts
 * playback when an entry is tapped. When the view is created, each history row from OpenHelper is
 * looked up in the MediaStore by song id. Found songs become SongsModel items, and ids with no
 * MediaStore row are deleted from the history. The inner adapter binds title, artist and album
 * art, and derives each header id from the day of the entry's history date. It labels headers
 * TODAY, YESTERDAY or a formatted date. A tap queues the whole list in MusicPlayerControls,
 * informs the host MainMusicTabActivity, and hands a rebuilt MaxVideoSongDetail list to
 * MaxVideoMediaController, so the host must be that activity.
 */
package com.pelnotra.audioplayers.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.DataLoaderss.OpenHelper;
import com.pelnotra.audioplayers.GlobalApp;
import com.pelnotra.audioplayers.MainMusicTabActivity;
import com.pelnotra.audioplayers.Model.HistoryModel;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.Model.SongsModel;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.GoogleAds;
import com.pelnotra.audioplayers.Utils.MusicPlayerControls;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HistoryFragment extends Fragment  {

    /**
     * Built once per onCreateView over mediaItemArrayList; headersDecor wraps this same adapter
     * for its headers.
     */
    HistoryAdapterrTmp adapter;

    SongsModel mediaItem;

    /**
     * Songs that resolved in the MediaStore, in the order OpenHelper.getHistory returned them; the
     * adapter keeps this same list as dataSet.
     */
    ArrayList<SongsModel> mediaItemArrayList;

    /**
     * True while the bottom controls are shown, so the scroll listener calls hideOption or
     * showOption only when the scroll direction changes, not on every scroll event.
     */
    boolean checkViewShowHide = true;

    View view;

    private SharedPreferences sp;

    RecyclerView historyRecyclerview;

    /**
     * Raw history rows from OpenHelper; each supplies a song id and a history date string.
     */
    ArrayList<HistoryModel> historyArrayList;

    OpenHelper openHelper;

    Context context;

    AppBarLayout appBarLayout;
    Activity activity;
    StickyRecyclerHeadersDecoration headersDecor;

    /**
     * Shared with the row click handler, which clears and refills it on every tap before passing
     * it to setPlaylist.
     */
    ArrayList<MaxVideoSongDetail> maxVideoSongDetailArrayList = new ArrayList<>();

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called, where the menu is emptied.
        setHasOptionsMenu(true);
        // GlobalApp.sharedpreferences is set up here if it is still null, because the adapter's
        // click handler reads it.
        if (GlobalApp.sharedpreferences == null)
            GlobalApp.savePrefrence(getContext());
        sp = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.history_activity, container, false);

        // Captured before Initialize, whose LinearLayoutManager is built from activity.
        activity = getActivity();
        context = getContext();

        // Must run after inflation, because it looks up its views inside view.
        Initialize();

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        toolbar.setTitle(activity.getResources().getString(R.string.my_history));

        GoogleAds.bannerAdLoadGoogle(getActivity(), view.findViewById(R.id.ll_banner));

        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);

        mediaItemArrayList = new ArrayList<>();
        historyArrayList = new ArrayList<>();

        mediaItemArrayList.clear();
        openHelper = new OpenHelper(context);
        mediaItem = new SongsModel();

        // Replaces the empty list just created with the stored history rows.
        historyArrayList = openHelper.getHistory();

        // Each entry is resolved on its own; an exception for one entry is printed and the loop
        // continues, so one bad row does not empty the list.
        for (int i = 0; i < historyArrayList.size(); i++) {
            try {
                // A song that left the MediaStore gives null and is skipped.
                SongsModel song = fatchHistorySongs(historyArrayList.get(i).getSongId(), historyArrayList.get(i).getHistoryDate());
                if (song != null) {
                    mediaItemArrayList.add(song);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        adapter = new HistoryAdapterrTmp(mediaItemArrayList, activity, context);
        historyRecyclerview.setAdapter(adapter);
        // The decoration asks the adapter's getHeaderId and onBindHeaderViewHolder to draw a date
        // header above each group of rows.
        headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        historyRecyclerview.addItemDecoration(headersDecor);

        toolbar.getMenu().clear();
        // The navigation icon hands back handling to the host's getHistoryBack, which requires the
        // host to be MainMusicTabActivity.
        toolbar.setNavigationOnClickListener(view -> ((MainMusicTabActivity) activity).getHistoryBack());

        return view;
    }

    /**
     * Returns true unless reading the list's visibility throws, as when called before onCreateView
     * has set historyRecyclerview; the visibility check itself changes nothing.
     */
    public boolean onBackpressCall() {
        try {
            System.out.println("onBackpressCall  ===> ");
            if (historyRecyclerview.getVisibility() == View.VISIBLE) {
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Emptied so no menu items show while this screen is open.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }


    private void Initialize() {

        historyRecyclerview = view.findViewById(R.id.historyRecyclerview);

        historyRecyclerview.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        historyRecyclerview.setLayoutManager(linearLayoutManager);


        appBarLayout = view.findViewById(R.id.appbar);

        // The listener is attached only on API M and above; on older versions the bottom controls
        // are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // hide the bottom player controls while scrolling down, show them again when scrolling up
            historyRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // A positive dy means the content moved toward later items.
                    if (dy > 0) {
                        System.out.println("  Hideee ===>");

                        if (checkViewShowHide) {
                            checkViewShowHide = false;
                            ((MainMusicTabActivity) getActivity()).hideOption(MainMusicTabActivity.ll_bottom_control);
                        }
                    } else if (dy < 0) {
                        if (!checkViewShowHide) {
                            checkViewShowHide = true;
                            // ll_bottom_control is a static field of the host; it is made visible
                            // directly before showOption is called on it.
                            MainMusicTabActivity.ll_bottom_control.setVisibility(View.VISIBLE);
                            ((MainMusicTabActivity) getActivity()).showOption(MainMusicTabActivity.ll_bottom_control);
                        }
                    }
                }
            });
        }
    }


    /**
     * Returns null when MediaStore has no row for songId or the query throws SQLiteException. A
     * missing row also passes songId to openHelper.deleteHistorySong. If reading a column throws
     * SQLiteException, the partly filled song is returned.
     */
    private SongsModel fatchHistorySongs(String songId, String historyDate) {

        SongsModel song = null;
        Cursor Ncursor = null;
        try {

            // Selects by _ID with songId bound as an argument; the null projection returns all
            // columns, and only the first row is read.
            Ncursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Audio.Media._ID + "=?", new String[]{songId}, null);
            // A null cursor or zero rows counts as a missing song, which leads to the history
            // entry being deleted.
            if (Ncursor != null && Ncursor.getCount() > 0) {
                Ncursor.moveToFirst();
                // The song is created before any column is read, which is why a failed column read
                // can return it partly filled.
                song = new SongsModel();
                try {
                    long song_id = Ncursor.getLong(Ncursor
                            .getColumnIndex(MediaStore.Audio.Media._ID));

                    String song_name = Ncursor.getString(Ncursor
                            .getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String artist = Ncursor.getString(Ncursor
                            .getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String album_name = Ncursor
                            .getString(Ncursor
                                    .getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    long duration = Ncursor.getLong(Ncursor
                            .getColumnIndex(MediaStore.Audio.Media.DURATION));
                    String path = Ncursor.getString(Ncursor
                            .getColumnIndex(MediaStore.Audio.Media.DATA));
                    long albumId = Ncursor.getLong(Ncursor
                            .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    // SIZE is read as a string and stored as such.
                    String size = Ncursor.getString(Ncursor
                            .getColumnIndex(MediaStore.Audio.Media.SIZE));

                    song.setSong_id(song_id);
                    song.setTitle(song_name);
                    song.setAlbum(album_name);
                    song.setArtist(artist);
                    song.setDuration(duration);
                    song.setPath(path);
                    song.setAlbumId(albumId);
                    song.setSize(size);
                    song.setHistory_date(historyDate);

                    // The album art URI comes from the album id; the adapter later loads it with
                    // Glide.
                    song.setImg_uri(GlobalApp.getImgUri(albumId));

                } catch (SQLiteException e) {
                    try {
                        Log.e("Error..Favourite", e.getMessage() + "..");
                        return song;
                    } catch (SQLiteException ee) {
                        return song;
                    }
                }
            } else {

                // Deleting during list building means a song removed from the MediaStore drops out
                // of the history on this pass and does not come back.
                openHelper.deleteHistorySong(songId);
            }
        } catch (SQLiteException e) {
            return song;
        } finally {
            // Runs on every path, including the early returns inside the catch blocks, so the
            // cursor is always closed.
            if (Ncursor != null) {
                Ncursor.close();
            }
        }
        return song;
    }


    /**
     * Holds a single row type and supplies the sticky header data, with one header per calendar
     * day of history_date.
     */
    public class HistoryAdapterrTmp extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<HistoryAdapterrTmp.Header_DataObjectHolder> {

        private static final int TYPE_ITEM = 1;

        /**
         * The same list object as the fragment's mediaItemArrayList, not a copy.
         */
        public ArrayList<SongsModel> dataSet;
        Context context;
        Activity activity;

        public HistoryAdapterrTmp(ArrayList<SongsModel> dataSet, Activity activity, Context context) {
            this.dataSet = dataSet;
            this.context = context;
            this.activity = activity;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // getItemViewType always returns TYPE_ITEM, so the default branch is reached only if
            // some other view type is requested of this adapter.
            switch (viewType) {
                case TYPE_ITEM:
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.adapter_song_item, parent, false);
                    return new MyViewHolder(view);
                default:
                    throw new RuntimeException("there is no type that matches the type "
                            + viewType + " + make sure your using types correctly");
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            // Only MyViewHolder is ever created, so this check passes; each field is bound in its
            // own try so a failure on the title still lets artist and art bind.
            if (holder instanceof MyViewHolder) {
                try {
                    ((MyViewHolder) holder).txt_song_name.setText(dataSet.get(position).getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ((MyViewHolder) holder).txt_song_artist.setText(dataSet.get(position).getArtist());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The default album drawable shows while loading and again if the art URI
                    // fails to load.
                    Glide.with(context)
                            .load(dataSet.get(position).getImg_uri())
                            .placeholder(R.drawable.ic_max_hd_bg_default_album_art)
                            .error(R.drawable.ic_max_hd_bg_default_album_art)
                            .into(((MyViewHolder) holder).img_song);
                    Log.e("Tag", " getImg_uri " + dataSet.get(position).getImg_uri());
                } catch (Exception e) {
                    // Reached only if building the request above throws; the default drawable is
                    // then loaded directly.
                    Glide.with(context)
                            .load(R.drawable.ic_max_hd_bg_default_album_art)
                            .placeholder(R.drawable.ic_max_hd_bg_default_album_art)
                            .error(R.drawable.ic_max_hd_bg_default_album_art)
                            .into(((MyViewHolder) holder).img_song);
                    e.printStackTrace();
                }
                ((MyViewHolder) holder).cardView.setOnClickListener(view -> {
                    if (dataSet != null) {
                        // The whole list and the tapped index are queued, tagged with the source
                        // "history".
                        MusicPlayerControls.startSongsWithQueue(context, dataSet, position, "history");
                    }
                    // The stored ad counter is read, incremented and written back synchronously
                    // with commit; for example a stored 4 becomes 5.
                    GlobalApp.ads_count = GlobalApp.sharedpreferences.getInt(GlobalApp.ADSCOUNT, 0) + 1;
                    if (GlobalApp.sharedpreferences == null)
                        GlobalApp.savePrefrence(context);
                    SharedPreferences.Editor editor = GlobalApp.sharedpreferences.edit();
                    editor.putInt(GlobalApp.ADSCOUNT, GlobalApp.ads_count);
                    editor.commit();
                    Uri img_uri = dataSet.get(position).getImg_uri();
                    try {
                        ((MainMusicTabActivity) getActivity()).onMusicSelectHistory(img_uri, dataSet.get(position).getTitle(), dataSet.get(position).getArtist(), dataSet.get(position).getAlbumId());
                        // The detail list is rebuilt from the whole dataSet on every tap, so index
                        // position picks the tapped song.
                        maxVideoSongDetailArrayList.clear();
                        for (int i = 0; i < dataSet.size(); i++) {

                            MaxVideoSongDetail maxVideoSongDetail = new MaxVideoSongDetail((int) dataSet.get(i).getSong_id(), (int) dataSet.get(i).getAlbumId(), dataSet.get(i).getArtist(), dataSet.get(i).getTitle(), dataSet.get(i).getPath(), dataSet.get(i).getTitle(), String.valueOf(dataSet.get(i).getDuration()));
                            maxVideoSongDetailArrayList.add(maxVideoSongDetail);
                        }

                        // The rebuilt list has the same order and size as dataSet, so position
                        // selects the tapped song.
                        MaxVideoSongDetail songDetail = maxVideoSongDetailArrayList.get(position);
                        if (songDetail != null) {
                            // Tapping the song that is playing and not paused pauses it; in any
                            // other case, such as another song or this one paused, the whole list
                            // is set as the playlist starting at the tapped song.
                            if (MaxVideoMediaController.getInstance().isPlayingAudio(songDetail) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                                MaxVideoMediaController.getInstance().pauseAudio(songDetail);
                            } else {
                                MaxVideoMediaController.getInstance().setPlaylist(maxVideoSongDetailArrayList, songDetail, 1, -1);
                            }
                        }
                    } catch (Exception exception) {
                        // An exception from the host call or the controller is printed and the
                        // rest of the tap is skipped; the queue started above has already been
                        // set.
                        System.out.println(" Exception   " + exception.getMessage());
                    }
                });

                ((MyViewHolder) holder).linear_more.setOnClickListener(view ->

                        GlobalApp.showPopUp(((MyViewHolder) holder).linear_more, context, activity, dataSet.get(position)));

            }
        }

        @Override
        public Header_DataObjectHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return new Header_DataObjectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_header_date, parent, false));
        }

        @Override
        public void onBindHeaderViewHolder(Header_DataObjectHolder holder, int position) {
            if (holder instanceof Header_DataObjectHolder) {
                try {
                    // Stays null if parsing fails, so the header then shows no text.
                    String formated_date = null;

                    String data = dataSet.get(position).getHistory_date();
                    try {
                        // The instanceof test is false only for a null date, which gives an empty
                        // label.
                        formated_date = (data instanceof String) ? formatToYesterdayOrToday_detail(data) : "";
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    holder.txt_header.setText(formated_date);

                } catch (Exception e) {
                    // Any other failure hides this header view.
                    holder.txt_header.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }

        /**
         * Parses the stored yyyy-MM-dd HH:mm:ss string in the default time zone, then compares
         * year and day of year with today and with a calendar moved back one day. Because
         * yesterday is computed by Calendar.add and both fields are compared, an entry from the
         * last day of a year still reads YESTERDAY on the first day of the next.
         */
        public String formatToYesterdayOrToday_detail(String dateTime) throws ParseException {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            Calendar today = Calendar.getInstance();
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE, -1);
            if (c.get(Calendar.YEAR) == today.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                return "TODAY";
            } else if (c.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                return "YESTERDAY";
            }
            // Older entries show a two-digit day, the short month name in the default locale, a
            // comma and the four-digit year.
            String formateDate = new SimpleDateFormat("dd MMM, yyyy").format(date);
            return "" + formateDate;
        }

        /**
         * Turns the entry's date into its yyyyMMdd digits as a long, dropping the time of day, so
         * two entries from the same day at different hours get equal ids. The decoration groups
         * consecutive rows with equal ids under one header. A ParseException or any other
         * exception leaves "0", so every unparseable date shares header id 0.
         */
        @Override
        public long getHeaderId(int position) {
            String finalHeaderDate = "0";
            try {
                String oldDate = "0";
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

                    oldDate = dateFormat.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dataSet.get(position).getHistory_date()));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    if (oldDate instanceof String) {
                        finalHeaderDate = oldDate;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            // Eight digits always fit in a long, so this parse succeeds for both the date digits
            // and "0".
            return Long.parseLong(finalHeaderDate);
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_ITEM;
        }

        /**
         * Looks up the row views of adapter_song_item once per holder, for reuse across binds.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txt_song_name, txt_song_artist;
            ImageView img_song;
            CardView cardView;
            LinearLayout linear_more;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.txt_song_name = itemView.findViewById(R.id.txt_song_name);
                this.txt_song_artist = itemView.findViewById(R.id.txt_songs_artist);
                this.img_song = itemView.findViewById(R.id.img_song);
                this.linear_more = itemView.findViewById(R.id.linear_more);
                cardView = itemView.findViewById(R.id.card_view);
            }
        }

        /**
         * Holds the single text view of history_header_date that shows the day label.
         */
        public class Header_DataObjectHolder extends RecyclerView.ViewHolder {
            TextView txt_header;

            public Header_DataObjectHolder(View itemView) {
                super(itemView);
                this.txt_header = itemView.findViewById(R.id.txt_header);
            }
        }

    }


}
