/*
 * Shows two grids of promoted apps from a remote list: the first six results go to a top grid and
 * the rest to a second grid, whose heading is shown only when that grid has items. The list comes
 * from MainApplication.sadsModel if it is already loaded; otherwise it is fetched through
 * ApiClient and ApiInterface and cached there for later openings. Both adapters are inner classes
 * that read the activity's two lists, so the lists are replaced and new adapters are set, never
 * changed in place. Tapping an app records its package in preferences, which hides its badge, and
 * opens its Play Store page.
 */
package com.pelnotra.audioplayers.AppUpdate;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdsActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ImageView iv_back;
    RelativeLayout rl_pop;
    RecyclerView recycleview_top;
    TextView tv_pop;
    /**
     * activity_ads holds results after the sixth, and activity_ads_top holds the first six. Both
     * start empty so the adapters can bind before any data arrives.
     */
    ArrayList<Result> activity_ads = new ArrayList<>();
    ArrayList<Result> activity_ads_top = new ArrayList<>();
    /**
     * Covers the screen while loading. It is hidden after the cached path, after a response and
     * after a failure.
     */
    RelativeLayout rl_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is applied to the window before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        recyclerView = findViewById(R.id.recycleview);
        recycleview_top = findViewById(R.id.recycleview_top);
        rl_pop = findViewById(R.id.rl_pop);
        tv_pop = findViewById(R.id.tv_pop);
        iv_back = findViewById(R.id.iv_back);
        rl_loading = findViewById(R.id.rl_loading);
        rl_pop.setVisibility(View.GONE);
        tv_pop.setVisibility(View.GONE);

        recyclerView.setHasFixedSize(true);
        // Three columns. With the 8 px decoration on every side, neighbouring cells end up 16 px
        // apart.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        recyclerView.addItemDecoration(new RecyclerViewMargin(8));
        // Nested scrolling is turned off so this grid does not take part in nested scroll
        // handling.
        recyclerView.setNestedScrollingEnabled(false);

        recycleview_top.setHasFixedSize(true);
        recycleview_top.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        recycleview_top.addItemDecoration(new RecyclerViewMargin(8));
        recycleview_top.setNestedScrollingEnabled(false);

        if (MainApplication.sadsModel != null) {
            try {
                activity_ads = new ArrayList<>();
                activity_ads_top = new ArrayList<>();

                // Splits by index. For example, 10 results put indices 0 to 5 in the top grid and
                // 6 to 9 in the lower one, showing its heading. 4 results all go to the top grid,
                // and the lower heading stays hidden.
                for (int i = 0; i < MainApplication.sadsModel.getResult().size(); i++) {
                    if (i < 6) {
                        activity_ads_top.add(MainApplication.sadsModel.getResult().get(i));
                    } else {
                        activity_ads.add(MainApplication.sadsModel.getResult().get(i));
                    }
                }

                if (activity_ads.size() > 0) {
                    rl_pop.setVisibility(View.VISIBLE);
                    tv_pop.setVisibility(View.VISIBLE);
                } else {
                    rl_pop.setVisibility(View.GONE);
                    tv_pop.setVisibility(View.GONE);
                }

                // New adapters pick up the freshly built lists, because they read the activity's
                // fields when binding.
                recyclerView.setAdapter(new CustomAdapter());
                recycleview_top.setAdapter(new CustomAdapter_Top());

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Hidden outside the try, so the overlay goes away even if building the lists threw.
            rl_loading.setVisibility(View.GONE);

            try {
                recyclerView.setAdapter(new CustomAdapter());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Asks the server for the promoted list, sending the app's package string as the
            // request. Callbacks run on the main thread because ApiClient posts them to the main
            // looper, so they can update views directly.
            ApiClient.getRetrofitClient().create(ApiInterface.class).getData("com.pelnotra.audioplayers").enqueue(new Callback<AdsModel>() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onResponse(Call<AdsModel> call, Response<AdsModel> response) {
                    try {
                        activity_ads = new ArrayList<>();
                        activity_ads_top = new ArrayList<>();

                        // The response is cached for later openings. A null body throws in the
                        // loop below and is caught, which leaves both grids empty and sadsModel
                        // null, so the next opening fetches again.
                        MainApplication.sadsModel = response.body();

                        for (int i = 0; i < MainApplication.sadsModel.getResult().size(); i++) {
                            if (i < 6) {
                                activity_ads_top.add(MainApplication.sadsModel.getResult().get(i));
                            } else {
                                activity_ads.add(MainApplication.sadsModel.getResult().get(i));
                            }
                        }

                        if (activity_ads.size() > 0) {
                            rl_pop.setVisibility(View.VISIBLE);
                            tv_pop.setVisibility(View.VISIBLE);
                        } else {
                            rl_pop.setVisibility(View.GONE);
                            tv_pop.setVisibility(View.GONE);
                        }

                        recyclerView.setAdapter(new CustomAdapter());
                        recycleview_top.setAdapter(new CustomAdapter_Top());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    rl_loading.setVisibility(View.GONE);

                    try {
                        recyclerView.setAdapter(new CustomAdapter());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<AdsModel> call, Throwable t) {
                    // On failure the error is only logged and the overlay hidden. The lists stay
                    // empty and sadsModel is untouched, so the next opening retries.
                    System.out.println(" ====>>>>> " + t.getMessage());
                    rl_loading.setVisibility(View.GONE);
                }
            });

        }

        // An empty click listener makes the overlay clickable, so it takes the taps meant for the
        // grids beneath it while loading.
        rl_loading.setOnClickListener(view -> {

        });


        // Runs right away, before any network reply, so on the fetch path both grids first bind
        // the empty lists and are replaced when onResponse sets new adapters.
        recyclerView.setAdapter(new CustomAdapter());
        recycleview_top.setAdapter(new CustomAdapter_Top());

        // The back icon closes only this screen.
        iv_back.setOnClickListener(view -> finish());

    }

    /**
     * Binds the top six apps with a "New" badge. It shares the same item layout and tap handling
     * as CustomAdapter.
     */
    public class CustomAdapter_Top extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false));
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewholder = (MyViewHolder) holder;

            Result result = activity_ads_top.get(position);

            // The preference is keyed by package name and defaults to false, so an app not yet
            // tapped shows its badge.
            boolean is_downloaded = Utility.getPreference(AdsActivity.this, result.getPakageName(), false);

            if (is_downloaded) {
                viewholder.tv_new.setVisibility(View.GONE);
            } else {
                viewholder.tv_new.setVisibility(View.VISIBLE);
            }

            viewholder.tv_new.setText("New");

            // DiskCacheStrategy.NONE keeps Glide from writing the image to disk, so after memory
            // eviction it is fetched again.
            Glide.with(getApplicationContext()).load(result.getAppsImage()).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewholder.iv_image);
            viewholder.tv_name.setText(result.getAppName());
            holder.itemView.setOnClickListener(v -> {
                // The flag is stored before the store page opens, and notifyDataSetChanged rebinds
                // every row so the tapped app's badge is gone on return.
                Utility.setPreference(AdsActivity.this, result.getPakageName(), true);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + result.getPakageName())));
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return activity_ads_top.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_image;
            TextView tv_name;
            TextView tv_new;

            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_image = itemView.findViewById(R.id.iv_image);
                tv_name = itemView.findViewById(R.id.tv_appname);
                tv_new = itemView.findViewById(R.id.tv_new);
            }
        }
    }


    /**
     * Binds the apps after the sixth with a "Hot" badge. Otherwise it behaves like
     * CustomAdapter_Top.
     */
    public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false));
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewholder = (MyViewHolder) holder;

            // Position indexes activity_ads, so item counts and positions match the lower list
            // only.
            Result result = activity_ads.get(position);

            boolean is_downloaded = Utility.getPreference(AdsActivity.this, result.getPakageName(), false);

            if (is_downloaded) {
                viewholder.tv_new.setVisibility(View.GONE);
            } else {
                viewholder.tv_new.setVisibility(View.VISIBLE);
            }

            viewholder.tv_new.setText("Hot");
            Glide.with(getApplicationContext()).load(result.getAppsImage()).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewholder.iv_image);
            viewholder.tv_name.setText(result.getAppName());

            holder.itemView.setOnClickListener(v -> {
                // Same flow as the top grid: mark the package as seen, open its store page, then
                // rebind.
                Utility.setPreference(AdsActivity.this, result.getPakageName(), true);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + result.getPakageName())));
                notifyDataSetChanged();
            });

        }

        @Override
        public int getItemCount() {
            return activity_ads.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_image;
            TextView tv_name;
            TextView tv_new;

            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_appname);
                iv_image = itemView.findViewById(R.id.iv_image);
                tv_new = itemView.findViewById(R.id.tv_new);
            }
        }
    }


}
