/*
 * Shows a list of 25 placeholder rows and slides a bottom tab bar off screen while the list
 * scrolls down, then back when it scrolls up. onCreate gives the list an inner adapter fed by
 * getStrings. On API 23 and later it also adds a scroll listener that moves the bar. The flag
 * check records whether the bar is shown, so each change of direction starts one animation rather
 * than one per scroll event.
 */
package com.pelnotra.audioplayers;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DemoActivity extends AppCompatActivity {
    RecyclerView mRvTemplates;

    /**
     * True while the bar sits at translation 0. The listener flips it before starting each
     * animation, so further events in the same direction start nothing.
     */
    boolean check = true;
    int mTotalDy;

    LinearLayout mBottomTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_layout);
        mRvTemplates = findViewById(R.id.mRvTemplates);
        mBottomTabLayout = (LinearLayout) findViewById(R.id.mBottomTabLayout);
        mRvTemplates.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        MoviesAdapter moviesAdapter = new MoviesAdapter(getStrings());
        mRvTemplates.setAdapter(moviesAdapter);

        mBottomTabLayout = (LinearLayout) findViewById(R.id.mBottomTabLayout);


        // The listener is only added on API 23 (M) and later, so on older devices the bar never
        // moves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mRvTemplates.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Hide the bottom tabs while scrolling down, show them again when scrolling up
                    if (dy > 0) {
                        // The cast to CoordinatorLayout.LayoutParams needs the bar to be a direct
                        // child of a CoordinatorLayout.
                        int mLayoutMargins = ((CoordinatorLayout.LayoutParams) mBottomTabLayout.getLayoutParams()).bottomMargin;
                        System.out.println("  Hideee ===>");
                        if (check) {
                            check = false;
                            // The bar moves down by its height plus its bottom margin, so it
                            // clears the screen edge: a 56 px bar with a 16 px margin moves 72 px,
                            // over 500 ms at even speed.
                            mBottomTabLayout.animate().setDuration(500).translationY(mBottomTabLayout.getHeight() + mLayoutMargins).setInterpolator(new LinearInterpolator()).start();
                        }

                    } else if (dy < 0) {
                        // Only a change from hidden to shown starts the 500 ms slide back to
                        // translation 0.
                        if (!check) {
                            check = true;
                            mBottomTabLayout.animate().setDuration(500).translationY(0).setInterpolator(new LinearInterpolator()).start();
                        }
                        System.out.println("  Showww ===>");
                    }
                }
            });
        }


    }

    private List<String> getStrings() {
        List<String> stringsList = new ArrayList<>();
        // The labels run from "Add -- 0" to "Add -- 24".
        for (int i = 0; i < 25; i++) {
            stringsList.add("Add -- " + i);
        }
        return stringsList;
    }

    /**
     * Adapter over the list passed to its constructor. Each row inflates movie_list_row and shows
     * one string in its tv_text view, and the item count follows the size of that list.
     */
    public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MyViewHolder> {

        private List<String> moviesList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title;

            public MyViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.tv_text);
            }
        }


        public MoviesAdapter(List<String> moviesList) {
            this.moviesList = moviesList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.movie_list_row, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // RecyclerView only asks for positions from 0 to getItemCount() - 1, so this lookup
            // stays in range while the list is unchanged.
            String movie = moviesList.get(position);
            holder.title.setText(movie);

        }

        @Override
        public int getItemCount() {
            return moviesList.size();
        }
    }
}
