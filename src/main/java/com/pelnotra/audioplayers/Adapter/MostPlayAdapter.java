/*
 * Shows a list of played songs grouped under sticky day headers from the sticky-headers library.
 * Each row is a SongsModel bound to a card with title, artist and album art. Tapping a row starts
 * playback of the whole list as a queue from that row and bumps a counter kept in shared
 * preferences. The more button opens a popup for that song. getHeaderId turns each song's history
 * date into a yyyyMMdd number so that neighbouring rows from the same day share one header, and
 * onBindHeaderViewHolder labels that header TODAY, YESTERDAY or a formatted date. Every callback
 * reads dataSet live by position, so the list must not change without notifying the adapter.
 */
package com.pelnotra.audioplayers.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnotra.audioplayers.GlobalApp;
import com.pelnotra.audioplayers.Model.SongsModel;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.MusicPlayerControls;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Rows only get a shared header while getHeaderId returns equal ids for them, so dataSet is
 * expected to be ordered by history date for days to form contiguous groups.
 */
public class MostPlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<MostPlayAdapter.Header_DataObjectHolder> {

    /**
     * The only view type. getItemViewType always returns it, and onCreateViewHolder throws on any
     * other value.
     */
    private static final int TYPE_ITEM = 1;
    Context context;
    Activity activity;
    /**
     * Public and held by reference, so positions passed by the RecyclerView index straight into
     * the caller's list.
     */
    public ArrayList<SongsModel> dataSet;

    public MostPlayAdapter(ArrayList<SongsModel> dataSet, Activity activity, Context context) {
        this.dataSet = dataSet;
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Guards against a view type being added to getItemViewType without a matching layout
        // here.
        if (viewType != TYPE_ITEM) {
            throw new RuntimeException("there is no type that matches the type " + viewType
                    + " + make sure your using types correctly");
        }
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_song_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {

            // Each field is set in its own try, so a failure reading one value still lets the
            // others bind.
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
                // Glide shows the default art while loading and also when the song's image cannot
                // be loaded, so rows without art still get a picture.
                Glide.with(context).load(dataSet.get(position).getImg_uri()).placeholder(R.drawable.ic_max_hd_bg_default_album_art).error(R.drawable.ic_max_hd_bg_default_album_art).into(((MyViewHolder) holder).img_song);
            } catch (Exception e) {
                // If building the request itself throws, the default art is loaded directly
                // instead.
                Glide.with(context).load(R.drawable.ic_max_hd_bg_default_album_art).placeholder(R.drawable.ic_max_hd_bg_default_album_art).error(R.drawable.ic_max_hd_bg_default_album_art).into(((MyViewHolder) holder).img_song);
                e.printStackTrace();
            }

            ((MyViewHolder) holder).cardView.setOnClickListener(v -> {
                // The whole list and the tapped position go to the player, so the queue continues
                // with the rows after the tapped one, tagged with the "history" source.
                if (dataSet != null) {
                    MusicPlayerControls.startSongsWithQueue(context, dataSet, position, "history");
                }
                // Preferences may not be initialised yet when this screen is reached first, so
                // they are loaded before being read.
                if (GlobalApp.sharedpreferences == null) {
                    GlobalApp.savePrefrence(context);
                }
                // Read, add one, write back: a stored 4 becomes 5, both in GlobalApp.ads_count and
                // in preferences. commit writes synchronously on the click thread.
                GlobalApp.ads_count = GlobalApp.sharedpreferences.getInt(GlobalApp.ADSCOUNT, 0) + 1;
                SharedPreferences.Editor editor = GlobalApp.sharedpreferences.edit();
                editor.putInt(GlobalApp.ADSCOUNT, GlobalApp.ads_count);
                editor.commit();

            });


            ((MyViewHolder) holder).linear_more.setOnClickListener(v -> {

                // Opens the per-song menu anchored to the row's more button.
                GlobalApp.showPopUp(((MyViewHolder) holder).linear_more, context, activity, dataSet.get(position));

            });
        }
    }


    /**
     * Parses the history date "yyyy-MM-dd HH:mm:ss" and reformats it as the eight digits yyyyMMdd,
     * so all times on one calendar day give the same long id. A date that fails to parse falls
     * back to "0", putting all such rows under one header.
     */
    @Override
    public long getHeaderId(int position) {
        String dateVal = "0";
        try {

            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd");

                Date date = inputFormat.parse(dataSet.get(position).getHistory_date());
                dateVal = outputFormat.format(date);

            } catch (ParseException e) {
                dateVal = "0";
                e.printStackTrace();
            }


            try {
                if (!(dateVal instanceof String)) {
                    dateVal = "0";
                }
            } catch (Exception e) {
                dateVal = "0";
                e.printStackTrace();
            }

        } catch (Exception e) {
            dateVal = "0";
            e.printStackTrace();
        }
        // Eight digits always fit in a long, and "0" parses to 0.
        return Long.parseLong(dateVal);
    }

    @Override
    public Header_DataObjectHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The header view is inflated from its own layout, separate from the song rows.
        return new Header_DataObjectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_header_date, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(Header_DataObjectHolder holder, int position) {
        if (holder instanceof Header_DataObjectHolder) {
            try {
                String strdate = "";
                strdate = dataSet.get(position).getHistory_date();
                String dateval = null;

                // A null date fails instanceof, so the header text becomes empty rather than
                // throwing.
                if (strdate instanceof String) {
                    try {
                        // On a parse failure dateval stays null and is still passed to setText.
                        dateval = formatToYesterdayOrToday_detail(strdate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    dateval = "";
                }

                holder.txt_header.setText(dateval);
            } catch (Exception e) {
                // Any other failure, such as a bad position, hides the header text instead of
                // crashing the list.
                holder.txt_header.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }


    /**
     * Compares year and day-of-year with now and with now minus one day, using the default time
     * zone. Calendar.add rolls over year boundaries, so on the first day of a year "yesterday"
     * falls in the previous year; the year check keeps equal day numbers from different years
     * apart. Any older date is shown as a two-digit day, short month name, comma and four-digit
     * year.
     */
    public static String formatToYesterdayOrToday_detail(String date) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateTime = dateFormat.parse(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return "TODAY";
        } else if (calendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "YESTERDAY";
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM, yyyy");
            return "" + formatter.format(dateTime);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one layout, and headers come from the sticky-headers adapter methods
        // instead of a separate view type.
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Holds the header's single text view, looked up once when the header is created.
     */
    public static class Header_DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txt_header;

        public Header_DataObjectHolder(View itemView) {
            super(itemView);
            txt_header = (TextView) itemView.findViewById(R.id.txt_header);
        }
    }

    /**
     * Caches the row's views once per inflated layout so binding avoids repeated findViewById
     * calls.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt_song_name, txt_song_artist;
        ImageView img_song;
        LinearLayout linear_more;
        CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_song_name = (TextView) itemView.findViewById(R.id.txt_song_name);
            txt_song_artist = (TextView) itemView.findViewById(R.id.txt_songs_artist);

            img_song = (ImageView) itemView.findViewById(R.id.img_song);
            linear_more = (LinearLayout) itemView.findViewById(R.id.linear_more);
            cardView = (CardView) itemView.findViewById(R.id.card_view);

        }

    }


}
