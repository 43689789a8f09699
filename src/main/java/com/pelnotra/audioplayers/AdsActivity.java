/*
 * Shows promoted apps in two three-column grids, with the first six in the top grid and the rest
 * in the lower one. The app list comes from the static MainApplication.adsResponse when it is
 * already set; otherwise it is fetched through ApiService.getApps and stored there, so later
 * visits skip the network. Each tile loads its icon with Glide, shows the app name, and on tap
 * opens the store details page for that app's package. The loading overlay is hidden once the list
 * is split or the request fails.
 */
package com.pelnotra.audioplayers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdApp;
import ads.AdsResponse;

import api.ApiClient;
import api.ApiService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelnotra.audioplayers.AppUpdate.RecyclerViewMargin;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdsActivity extends AppCompatActivity {

    public ImageView backButton;
    /**
     * Both adapters read these outer fields on every call rather than keeping their own copy, so
     * replacing a list and setting a new adapter is enough to show new data.
     */
    public ArrayList<AdApp> gridAds = new ArrayList<>();
    public ArrayList<AdApp> topAds = new ArrayList<>();
    public RecyclerView gridRecycler;
    public RecyclerView topRecycler;
    public RelativeLayout loadingLayout;

    public class GridAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final GridAdsHolder holder = (GridAdsHolder) viewHolder;
            final AdApp ad = gridAds.get(position);
            // With DiskCacheStrategy.NONE the icon is not written to Glide's disk cache, so only
            // its memory cache can serve a repeat bind without fetching the URL again.
            Glide.with(getApplicationContext()).load(ad.iconUrl).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.appImageView);
            holder.appNameView.setText(ad.appName);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The store URL is the fixed details prefix followed by the ad's packageName,
                    // opened with a VIEW intent so the system picks a store app or browser.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder("https://play.google.com/store/apps/details?id=").append(ad.packageName).toString())));
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself; the parent
            // is passed only so the layout params resolve.
            return new GridAdsAdapter.GridAdsHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ads, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return gridAds.size();
        }

        public class GridAdsHolder extends RecyclerView.ViewHolder {
            public ImageView appImageView;
            public TextView appNameView;

            public GridAdsHolder(View view) {
                super(view);
                appNameView = (TextView) view.findViewById(R.id.tv_appname);
                appImageView = (ImageView) view.findViewById(R.id.iv_image);
            }
        }
    }

    /**
     * Same binding and click behaviour as GridAdsAdapter, but backed by topAds.
     */
    public class TopAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final TopAdsHolder holder = (TopAdsHolder) viewHolder;
            final AdApp ad = topAds.get(position);
            Glide.with(getApplicationContext()).load(ad.iconUrl).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.appImageView);
            holder.appNameView.setText(ad.appName);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder("https://play.google.com/store/apps/details?id=").append(ad.packageName).toString())));
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new TopAdsAdapter.TopAdsHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ads, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return topAds.size();
        }

        public class TopAdsHolder extends RecyclerView.ViewHolder {
            public ImageView appImageView;
            public TextView appNameView;

            public TopAdsHolder(View view) {
                super(view);
                appImageView = (ImageView) view.findViewById(R.id.iv_image);
                appNameView = (TextView) view.findViewById(R.id.tv_appname);
            }
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        // FLAG_FULLSCREEN is set before super.onCreate and setContentView so the first
        // frame is already fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        setContentView(R.layout.activity_ads);

        gridRecycler = findViewById(R.id.recycleview);
        topRecycler = findViewById(R.id.recycleview_top);
        backButton = findViewById(R.id.iv_back);
        loadingLayout = findViewById(R.id.rl_loading);

        gridRecycler.setHasFixedSize(true);
        // Three columns, so the six top apps fill exactly two rows.
        gridRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        gridRecycler.addItemDecoration(new RecyclerViewMargin(8));
        // With nested scrolling off, this recycler does not pass nested scroll events to a parent.
        gridRecycler.setNestedScrollingEnabled(false);

        topRecycler.setHasFixedSize(true);
        topRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        topRecycler.addItemDecoration(new RecyclerViewMargin(8));
        topRecycler.setNestedScrollingEnabled(false);

        // Set by onResponse below on the first successful fetch, so reopening the screen reuses it
        // without a request.
        if (MainApplication.adsResponse != null) {
            // Any exception while splitting, such as a null apps list, is printed, and the overlay
            // is still hidden after the block.
            try {
                gridAds = new ArrayList<>();
                topAds = new ArrayList<>();
                // the first six apps go to the top list, the rest to the grid
                for (int i = 0; i < MainApplication.adsResponse.apps.size(); i++) {
                    // With ten apps, indices 0 to 5 go to topAds and 6 to 9 to gridAds; with four
                    // apps all go to topAds and the grid stays empty.
                    if (i < 6) {
                        topAds.add(MainApplication.adsResponse.apps.get(i));
                    } else {
                        gridAds.add(MainApplication.adsResponse.apps.get(i));
                    }
                }
                gridRecycler.setAdapter(new GridAdsAdapter());
                topRecycler.setAdapter(new TopAdsAdapter());
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingLayout.setVisibility(View.GONE);
            try {
                // Binds the grid again outside the first try, so it shows whatever gridAds holds
                // even if the block above threw after filling it.
                gridRecycler.setAdapter(new GridAdsAdapter());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else {
            // The request is asynchronous; Retrofit on Android delivers these callbacks on the
            // main thread, so they can touch views directly.
            ApiClient.getClient().create(ApiService.class).getApps("com.pelnotra.audioplayers").enqueue(new Callback<AdsResponse>() {
                @Override
                public void onFailure(Call<AdsResponse> call, Throwable th) {
                    // On failure both lists stay empty and adsResponse stays null, so the next
                    // visit tries the request again.
                    System.out.println(" ====>>>>> " + th.getMessage());
                    loadingLayout.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(Call<AdsResponse> call, Response<AdsResponse> response) {
                    try {
                        gridAds = new ArrayList<>();
                        topAds = new ArrayList<>();
                        // For a non-2xx response body() is null, so the loop below throws, the
                        // exception is printed and adsResponse stays null for a retry.
                        MainApplication.adsResponse = response.body();
                        for (int i = 0; i < MainApplication.adsResponse.apps.size(); i++) {
                            if (i < 6) {
                                topAds.add(MainApplication.adsResponse.apps.get(i));
                            } else {
                                gridAds.add(MainApplication.adsResponse.apps.get(i));
                            }
                        }
                        gridRecycler.setAdapter(new GridAdsAdapter());
                        topRecycler.setAdapter(new TopAdsAdapter());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loadingLayout.setVisibility(View.GONE);
                    try {
                        gridRecycler.setAdapter(new GridAdsAdapter());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });
        }
        // The empty listener makes the overlay consume taps, so the views beneath it get none
        // while it is visible.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // This runs right after enqueue returns, before any response arrives, so on the network
        // path the grids start empty until onResponse sets new adapters; on the cached path it
        // replaces the adapters over the same lists.
        gridRecycler.setAdapter(new GridAdsAdapter());
        topRecycler.setAdapter(new TopAdsAdapter());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdsActivity.this.finish();
            }
        });
    }
}
