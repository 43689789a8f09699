/*
 * Builds one banner row from an AdApp. The item_banner layout is inflated into this LinearLayout
 * itself, then the row is filled with the app's name and icon.
 */
package banner;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnotra.audioplayers.R;

import ads.AdApp;

/**
 * One row of the banner strip: the app's icon and name.
 */
public class BannerView extends LinearLayout {

    public BannerView(Activity activity, AdApp app) {
        super(activity);
        inflate(activity, R.layout.item_banner, this);
        ((TextView) findViewById(R.id.tv_appname)).setText(app.appName);
        // Glide ties the icon load to the activity's lifecycle.
        Glide.with(activity).load(app.iconUrl).into((ImageView) findViewById(R.id.iv_image));
    }
}
