package com.pelnotra.audioplayers;

import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.pelnotra.audioplayers.Utils.GoogleAds;
import com.pelnotra.audioplayers.fragment.SongsFragment;

/**
 * Full-screen ad callback for opening the songs tab.
 */
class MainMusicTabActivity$5 extends FullScreenContentCallback {
    final MainMusicTabActivity mainActivity;

    MainMusicTabActivity$5(MainMusicTabActivity activity) {
        super();
        mainActivity = activity;
    }

    /**
     * When the ad fails to show, only the next ad is preloaded and the tab is not switched.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        GoogleAds.loadpreloadFullAds(mainActivity);
    }

    /**
     * After the ad closes, preloads the next ad, hides the motion layout, opens songs and
     * highlights its tab. checkFragment 2 marks songs.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        GoogleAds.loadpreloadFullAds(mainActivity);
        mainActivity.motionLayout.setVisibility(View.GONE);
        mainActivity.container_bottom.setVisibility(View.VISIBLE);
        mainActivity.genresFragment(new SongsFragment());
        mainActivity.resetView(mainActivity.tv_bot_song);
        mainActivity.tv_bot_song.setTextColor(mainActivity.getResources().getColor(R.color.pink_text_color));
        mainActivity.iv_bot_song.setImageResource(R.drawable.ic_songs_selected);
        mainActivity.scroller.setEnabled(false);
        mainActivity.scrollDisable = false;
        mainActivity.checkFragment = 2;
    }
}
