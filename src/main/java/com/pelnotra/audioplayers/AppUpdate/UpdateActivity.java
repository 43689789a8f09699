/*
 * Builds one layout from an intent flag and MainApplication.updateModel. Depending on the mode it
 * shows either an animation or the other app's logo and subtitle, and the model's message is shown
 * in both modes. A single button fires an external view intent whose target depends on the mode.
 */
package com.pelnotra.audioplayers.AppUpdate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.R;

/**
 * Has two modes, chosen by the getNotificationType extra. When true, it asks the user to update
 * this app from the Play Store. When false, it presents another app using the title, logo and url
 * in MainApplication.updateModel.
 */
public class UpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_update);

        // A missing extra reads as false, which selects the other-app mode.
        boolean isNotificationPanel = getIntent().getBooleanExtra("getNotificationType", false);

        ImageView iv_new_app_logo = findViewById(R.id.iv_new_app_logo);
        TextView tv_subtext = findViewById(R.id.tv_subtext);
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_subtitlemain = findViewById(R.id.tv_subtitlemain);
        TextView tv_updatebtn = findViewById(R.id.tv_updatebtn);
        LottieAnimationView anim_update = findViewById(R.id.anim_update);


        if (isNotificationPanel) {
            tv_title.setText("New Update Available");
            tv_updatebtn.setText("Update Now");
            iv_new_app_logo.setVisibility(View.GONE);
            tv_subtitlemain.setVisibility(View.GONE);
            anim_update.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText("Important Notification");
            tv_updatebtn.setText("Download New App");
            // Expects MainApplication.updateModel to be set before this screen starts. It is read
            // here and below without a check.
            tv_subtitlemain.setText(MainApplication.updateModel.getNew_app_title());
            iv_new_app_logo.setVisibility(View.VISIBLE);
            tv_subtitlemain.setVisibility(View.VISIBLE);
            anim_update.setVisibility(View.GONE);
        }


        // When the model's logo field is empty, the bundled logo is used. In update mode the
        // bundled logo is loaded too, although the view is hidden.
        if (MainApplication.updateModel.getNew_app_logo().equalsIgnoreCase("")) {
            Glide.with(getApplicationContext()).load(R.drawable.ic_logo).into(iv_new_app_logo);
        } else {
            if (isNotificationPanel) {
                Glide.with(getApplicationContext()).load(R.drawable.ic_logo).into(iv_new_app_logo);
            } else {
                Glide.with(getApplicationContext()).load(MainApplication.updateModel.getNew_app_logo()).into(iv_new_app_logo);
            }
        }

        // The message text is set the same way in both modes.
        if (MainApplication.updateModel != null) {
            tv_subtext.setText(MainApplication.updateModel.getMessage());
        }

        tv_updatebtn.setOnClickListener(v -> {
            if (isNotificationPanel) {
                // Update mode opens this app's own store page, built from getPackageName.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            } else {
                // Other-app mode hands the model's url as-is to whatever app can view it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainApplication.updateModel.getUrl())));
            }
        });
    }

    /**
     * The empty override does not call super, so the back key leaves this screen open.
     */
    @Override
    public void onBackPressed() {

    }
}
