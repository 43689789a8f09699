/*
 * Builds a horizontal row showing a promoted app's icon, which Glide loads from the app's URL,
 * beside its name. Tapping the row starts a view intent for that app's store page, addressed by
 * its package name.
 */
package widgets;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ads.AdApp;

/**
 * One promoted app in the music drawer's flipping strip: icon and name; a tap opens its store
 * page.
 */
public class SongView extends LinearLayout {

    public SongView(final Activity activity, final AdApp app) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 40 dp to pixels for the square icon, and a quarter of that becomes the name's
        // left padding. For example, a density of 2.0 gives an 80 px icon and 20 px of padding.
        int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
        ImageView icon = new ImageView(activity);
        addView(icon, new LayoutParams(size, size));
        Glide.with(activity).load(app.iconUrl).into(icon);
        TextView name = new TextView(activity);
        name.setText(app.appName);
        name.setPadding(size / 4, 0, 0, 0);
        addView(name);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.packageName)));
            }
        });
    }
}
