/*
 * Lists the device's audio files from MediaStore and lets the user tick songs to add to a
 * playlist. The playlist comes from the starting intent: "playlistName" sets the title,
 * "existPlaylist" and "PlayListId" choose between adding to a saved playlist and creating a new
 * one. A loader with id 50 reads the songs in the saved sort order into one list, with a null
 * marker where a native ad is drawn. The adapter renders that list and stores each tick on its
 * song entry. The done button may show an interstitial first and then saves the ticked songs
 * through MaxVideoPlayListPlayTableHelper.
 */
package com.pelnotra.audioplayers.AudioPlayer;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.pelnotra.audioplayers.AudioPlayer.DBHelper.MaxVideoPlayListPlayTableHelper;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.AdEventListener;
import com.pelnotra.audioplayers.Utils.GoogleAds;
import com.pelnotra.audioplayers.Utils.MaxVideoAdsHandler;
import com.pelnotra.audioplayers.Utils.MaxVideoCircleImageView;

import java.util.ArrayList;

public class MaxVideoAddSongPlaylistActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    RecyclerView rv_playlist;
    AudioListAdapter audioListAdapter;
    TextView tv_empty_data;
    /**
     * Backing list for the adapter: song entries plus at most one null ad marker. Each load
     * replaces it with a new list.
     */
    ArrayList<MaxVideoSongDetail> maxVideoSongDetailArrayList = new ArrayList<>();
    TextView tv_title;
    RequestBuilder<Drawable> thumbRequest;
    /**
     * No disk cache, and Integer.MIN_VALUE is Glide's original-size value, so the default art
     * loads at its own size.
     */
    final RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(Integer.MIN_VALUE)
            .dontTransform();
    ImageView iv_done;
    MaxVideoPlayListPlayTableHelper maxVideoPlayListPlayTableHelper;
    /**
     * True means the selection is appended to playlist playListId; false means a new playlist is
     * created from the title.
     */
    boolean existPlaylist=false;
    /**
     * Stays 0 when the intent carries no "PlayListId".
     */
    int playListId=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.max_hd_activity_add_song_playlist);
        rv_playlist=findViewById(R.id.rv_playlist);
        tv_empty_data=findViewById(R.id.tv_empty_data);
        tv_title=findViewById(R.id.tv_title);
        // This title text is also the name given to a newly created playlist when saving.
        tv_title.setText(getIntent().getStringExtra("playlistName"));
        existPlaylist=getIntent().getBooleanExtra("existPlaylist",false);
        playListId=getIntent().getIntExtra("PlayListId",0);
        findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Reused as the thumbnail of every row, so the default album art shows while a song's own
        // art loads.
        thumbRequest = Glide.with(getApplicationContext())
                .load(R.drawable.ic_max_hd_bg_default_album_art)
                .apply(options);
        iv_done=findViewById(R.id.iv_done);
        maxVideoPlayListPlayTableHelper=new MaxVideoPlayListPlayTableHelper(MaxVideoAddSongPlaylistActivity.this);
        audioListAdapter=new AudioListAdapter();
        rv_playlist.setHasFixedSize(true);
        rv_playlist.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false));
        rv_playlist.setAdapter(audioListAdapter);
        // The loader is tied to this activity, and its cursor arrives in onLoadFinished.
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        //initializing the audio loader with id 50 and bundle null
        loaderManager.initLoader(50, null, this);
        // With no preloaded interstitial, the selection is saved at once. Otherwise saving waits
        // until the ad is dismissed or fails to show.
        iv_done.setOnClickListener(view -> {
            // Null when no ad is preloaded. Both branches call loadpreloadFullAds, so a later tap
            // may find an ad ready.
            InterstitialAd interstitialAd = GoogleAds.getpreloadFullAds(MaxVideoAddSongPlaylistActivity.this);
            if (interstitialAd == null) {
                GoogleAds.loadpreloadFullAds(MaxVideoAddSongPlaylistActivity.this); ArrayList<MaxVideoSongDetail> temp=audioListAdapter.getSelectedAudios();
                // With nothing ticked the activity stays open and only a toast is shown.
                if (temp.size()>=1){
                    // An existing playlist gets one insert per ticked song under playListId. A new
                    // one is created in a single call named from the title.
                    if (existPlaylist){
                        for (MaxVideoSongDetail maxVideoSongDetail:temp){
                            maxVideoPlayListPlayTableHelper.inserSong(maxVideoSongDetail,playListId);
                        }
                        finish();
                    }else {
                        maxVideoPlayListPlayTableHelper.createPlayListWithSongs(tv_title.getText().toString(),temp);
                    }
                    finish();
                }else {
                    Toast.makeText(getApplicationContext(),"Please Select Song first!",Toast.LENGTH_SHORT).show();

                }


            } else {
                // The callback is set before show() so that dismissal or failure runs the save
                // below.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // An ad that cannot show saves the selection as a dismissed one does.
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Same save steps as the no-ad branch, run only after the ad closes.
                        GoogleAds.loadpreloadFullAds(MaxVideoAddSongPlaylistActivity.this); ArrayList<MaxVideoSongDetail> temp=audioListAdapter.getSelectedAudios();
                        if (temp.size()>=1){
                            if (existPlaylist){
                                for (MaxVideoSongDetail maxVideoSongDetail:temp){
                                    maxVideoPlayListPlayTableHelper.inserSong(maxVideoSongDetail,playListId);
                                }
                                finish();
                            }else {
                                maxVideoPlayListPlayTableHelper.createPlayListWithSongs(tv_title.getText().toString(),temp);
                            }
                            finish();
                        }else {
                            Toast.makeText(getApplicationContext(),"Please Select Song first!",Toast.LENGTH_SHORT).show();
                        }
                    }

                });
                interstitialAd.show(MaxVideoAddSongPlaylistActivity.this);

            }



        });

    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Sort setting mapping: 0/1 are title descending/ascending, 2/3 are date added
        // descending/ascending, 4/5 are size descending/ascending, and any other value uses
        // MediaStore's default order. A null projection returns every column, which onLoadFinished
        // reads by name.
        if(id == 50) {
            int selsectedSrt = MainApplication.getSortOrder(this);

            switch (selsectedSrt) {
                case 0:
                    return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.AudioColumns.TITLE + " DESC");

                case 1:
                    return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.AudioColumns.TITLE + " ASC");

                case 2:
                    return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC");

                case 3:
                    return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.AudioColumns.DATE_ADDED + " ASC");

                case 4:
                    return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.AudioColumns.SIZE + " DESC");

                case 5:
                    return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.AudioColumns.SIZE + " ASC");

                default:
                    return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);


            }
        }
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 50) {
            // A fresh list on every load, so when the loader delivers a new cursor, ticks made on
            // the old entries are not carried over.
            maxVideoSongDetailArrayList = new ArrayList<>();
            // On an empty cursor the do-while still runs once. The first column read throws and is
            // caught inside the loop, moveToNext returns false, and the list stays empty, so the
            // empty view is shown.
            data.moveToFirst();

            try {
                do {
                    //Catching the list from single cursor
                    try {
                        // MediaStore ids and album ids come back as long and are narrowed to int
                        // for MaxVideoSongDetail.
                        int id = (int) (data.getLong(data.getColumnIndex(MediaStore.Audio.AudioColumns._ID)));
                        int albumId = (int) data.getLong(data.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
                        String artist = data.getString(data.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                        String title = data.getString(data.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                        String displayName = data.getString(data.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
                        String duration = data.getString(data.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                        String path = data.getString(data.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                        MaxVideoSongDetail maxVideoSongDetail = new MaxVideoSongDetail(id, albumId, artist, title, path, displayName, duration);
                        maxVideoSongDetailArrayList.add(maxVideoSongDetail);
                        // a null entry marks the slot for the native ad
                        if (maxVideoSongDetailArrayList.size() == 2) {
                            // Example: songs A, B, C give [A, B, null, C]. The size equals 2 only
                            // once, so there is a single ad slot, and a library with one song gets
                            // none.
                            maxVideoSongDetailArrayList.add(null);
                        }
                    } catch (Exception e) {
                        // Only the failing row is skipped; the loop goes on with the next one.
                        e.printStackTrace();
                    }
                } while (data.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            audioListAdapter.notifyDataSetChanged();
            // Empty only when no row was read, since any song makes the size at least 1.
            if (maxVideoSongDetailArrayList.size() == 0) {
                tv_empty_data.setVisibility(View.VISIBLE);
            } else {
                tv_empty_data.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }   public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 0 inflates the ad layout and type 1 a song row. Both use MyViewHolder, whose
            // lookups return null for views absent from the inflated layout.
            if (viewType == 0) {
                Log.e("GRID ", "ad_view");
                System.out.println("itemViewType   ==> ad_view");
                final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view, parent, false);
                return new MyViewHolder(itemView);
            } else if (viewType == 1) {
                System.out.println("itemViewType   ==> row_song_adapter_layout");
                final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.max_hd_adepter_audio_select, parent, false);
                return new MyViewHolder(itemView);
            }else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            if (holder.getItemViewType() == 0) {
                //Ad

                System.out.println("itemViewType   ==> itemViewType");
                // A native ad is requested each time the ad row is bound, and it fills ll_native
                // once it loads.
                MaxVideoAdsHandler.getInstance(getApplicationContext()).
                        LoadNativeAd(MaxVideoAddSongPlaylistActivity.this, new AdEventListener() {
                            @Override
                            public void onAdLoaded(Object t) {
                                Log.e("Tag", "onAdLoaded");

                                // A null ad leaves the container as inflated.
                                if (t != null) {

                                    MaxVideoAdsHandler.getInstance(getApplicationContext()).populateUnifiedNativeAdView(MaxVideoAddSongPlaylistActivity.this, myViewHolder.ll_native, (NativeAd) t);
                                }

                            }

                            @Override
                            public void onAdClosed() {

                            }

                            @Override
                            public void onLoadError(String error) {
                                Log.e("Tag", "onLoadError " + error);
                            }
                        });
            } else {
                String tempDuration = "";
                try {
                    // A duration that is null or not a number makes parseLong throw, so
                    // tempDuration stays empty and the row shows only the artist.
                    tempDuration = MaxVideoDMPlayerUtility.getAudioDuration(Long.parseLong(maxVideoSongDetailArrayList.get(position).getDuration()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                myViewHolder.tvduration.setText((tempDuration.isEmpty() ? "" : tempDuration + " | ") + maxVideoSongDetailArrayList.get(position).getArtist());
                myViewHolder.tvsongname.setText(maxVideoSongDetailArrayList.get(position).getTitle());
                String artistImageUrl = "content://media/external/audio/media/" + maxVideoSongDetailArrayList.get(position).getId() + "/albumart";
                Glide.with(getApplicationContext()).load(artistImageUrl).thumbnail(thumbRequest).into(myViewHolder.maxVideoCircleImageView);
                // The icon is set from the stored flag on every bind, so a recycled view shows
                // this song's state rather than the previous one's.
                if (maxVideoSongDetailArrayList.get(position).getSelected()){
                    myViewHolder.img_moreicon.setImageResource(R.drawable.ic_max_hd_cb_select);
                }else {
                    myViewHolder.img_moreicon.setImageResource(R.drawable.ic_max_hd_cb_unselect);

                }
                // Clicking toggles the flag on the list entry, which getSelectedAudios reads
                // later. Only this row's icon is redrawn.
                myViewHolder.itemView.setOnClickListener((view -> {
                    if (maxVideoSongDetailArrayList.get(position).getSelected()){
                        maxVideoSongDetailArrayList.get(position).setSelected(false);
                        myViewHolder.img_moreicon.setImageResource(R.drawable.ic_max_hd_cb_unselect);
                    }else {
                        maxVideoSongDetailArrayList.get(position).setSelected(true);
                        myViewHolder.img_moreicon.setImageResource(R.drawable.ic_max_hd_cb_select);
                    }
                }));
            }

        }

        @Override
        public int getItemCount() {
            return maxVideoSongDetailArrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // 1 = song row, 0 = native ad slot
            int itemViewType = 1;

            // The null entry added in onLoadFinished is the only thing that yields the ad type.
            if (maxVideoSongDetailArrayList.get(position) == null) {
                itemViewType = 0;
            }

            return itemViewType;
        }
        /**
         * Collects ticked songs in list order and skips the null ad slot. It returns an empty list
         * when nothing is ticked, and the done button checks for that.
         */
        ArrayList<MaxVideoSongDetail> getSelectedAudios() {
            ArrayList<MaxVideoSongDetail> temp = new ArrayList<>();
            for (int i = 0; i < maxVideoSongDetailArrayList.size(); i++) {
                if (maxVideoSongDetailArrayList.get(i) != null) {
                    if (maxVideoSongDetailArrayList.get(i).getSelected()) {
                        temp.add(maxVideoSongDetailArrayList.get(i));
                    }
                }
            }
            return temp;
        }
        /**
         * One holder type for both layouts: song rows use the text, image and checkbox views, and
         * the ad row uses ll_native.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvsongname;
            TextView tvduration;
            MaxVideoCircleImageView maxVideoCircleImageView;
            ImageView img_moreicon;
            LinearLayout ll_native;

            MyViewHolder(View itemView) {
                super(itemView);
                maxVideoCircleImageView = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                tvsongname = itemView.findViewById(R.id.inflate_allsong_textsongname);
                tvduration = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                img_moreicon = itemView.findViewById(R.id.img_moreicon);
                ll_native = itemView.findViewById(R.id.ll_native);
            }
        }
    }
}
