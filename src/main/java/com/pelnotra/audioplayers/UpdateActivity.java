/*
 * Full-screen prompt with two modes chosen by the boolean extra "getNotificationType". When it is
 * true the screen shows a generic update message with an animation, and the button opens this
 * app's own store page. When it is false it shows the message, sub text and logo from
 * MainApplication.updateInfo, and the button opens updateInfo.appUrl. Back presses do nothing, so
 * the button is the screen's only action.
 */
package com.pelnotra.audioplayers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class UpdateActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_update);

        // Defaults to false when the extra is absent, which selects the updateInfo-driven mode.
        boolean notification =  getIntent().getBooleanExtra("getNotificationType",false);


        ImageView iconImage = (ImageView) findViewById(R.id.iv_new_app_logo);
        TextView subTextView = (TextView) findViewById(R.id.tv_subtext);
        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView subTitle = (TextView) findViewById(R.id.tv_subtitlemain);
        TextView updatebutton = (TextView) findViewById(R.id.tv_updatebtn);
        LottieAnimationView updateGif = (LottieAnimationView) findViewById(R.id.anim_update);

        if (notification){
            title.setText("New Update Available");
            updatebutton.setText("Update Now");
            iconImage.setVisibility(View.GONE);
            subTitle.setVisibility(View.GONE);
            updateGif.setVisibility(View.VISIBLE);
        }
        else {
            title.setText("Important Notification");
            updatebutton.setText("Download New App");
            // Without updateInfo the subtitle keeps whatever text the layout gives it.
            if (MainApplication.updateInfo != null) {
                subTitle.setText(MainApplication.updateInfo.message);
            }
            iconImage.setVisibility(View.VISIBLE);
            subTitle.setVisibility(View.VISIBLE);
            updateGif.setVisibility(View.GONE);
        }

        // The remote logo is used only when updateInfo exists, its logoUrl is not empty and the
        // screen is not in notification mode; every other case loads the bundled logo drawable.
        RequestBuilder<Drawable> request = MainApplication.updateInfo != null && !MainApplication.updateInfo.logoUrl.equalsIgnoreCase("") && !notification ? Glide.with(getApplicationContext()).load(MainApplication.updateInfo.logoUrl) : Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.logo));
        request.into(iconImage);
        if (MainApplication.updateInfo != null) {
            subTextView.setText(MainApplication.updateInfo.subText);
        }

        updatebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // updateInfo.appUrl is read at click time, not when the screen was built.
                if (notification)
                    UpdateActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id="+"com.pelnotra.audioplayers")));
                else
                    UpdateActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(MainApplication.updateInfo.appUrl)));
            }
        });
    }


    @Override
    public void onBackPressed()
    {
        // Returning without calling super keeps the back key from finishing the activity.
        return;
    }
}
