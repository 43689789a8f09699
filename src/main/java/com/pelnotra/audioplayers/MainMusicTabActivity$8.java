package com.pelnotra.audioplayers;

import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.pelnotra.audioplayers.Utils.GoogleAds;
import com.pelnotra.audioplayers.fragment.MostPlayFragment;

/**
 * Full-screen ad callback for opening most played.
 */
class MainMusicTabActivity$8 extends FullScreenContentCallback {
    final MainMusicTabActivity mainActivity;

    MainMusicTabActivity$8(MainMusicTabActivity activity) {
        super();
        mainActivity = activity;
    }

    /**
     * When the ad fails to show, only the next ad is preloaded and most played is not opened.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        GoogleAds.loadpreloadFullAds(mainActivity);
    }

    /**
     * After the ad closes, opens most played with the motion layout left visible and no tab
     * highlighted. checkFragment 7 marks most played.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        GoogleAds.loadpreloadFullAds(mainActivity);
        mainActivity.motionLayout.setVisibility(View.VISIBLE);
        mainActivity.container_bottom.setVisibility(View.VISIBLE);
        mainActivity.mostPlayFragment = new MostPlayFragment();
        mainActivity.genresFragment(mainActivity.mostPlayFragment);
        mainActivity.scroller.setEnabled(false);
        mainActivity.scrollDisable = false;
        mainActivity.checkFragment = 7;
    }
}
