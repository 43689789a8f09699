package com.pelnotra.audioplayers;

import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.pelnotra.audioplayers.Utils.GoogleAds;
import com.pelnotra.audioplayers.fragment.HistoryFragment;

/**
 * Full-screen ad callback for opening history.
 */
class MainMusicTabActivity$7 extends FullScreenContentCallback {
    final MainMusicTabActivity mainActivity;

    MainMusicTabActivity$7(MainMusicTabActivity activity) {
        super();
        mainActivity = activity;
    }

    /**
     * When the ad fails to show, only the next ad is preloaded and history is not opened.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        GoogleAds.loadpreloadFullAds(mainActivity);
    }

    /**
     * After the ad closes, opens history with the motion layout left visible and no tab
     * highlighted. checkFragment 6 marks history.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        GoogleAds.loadpreloadFullAds(mainActivity);
        mainActivity.motionLayout.setVisibility(View.VISIBLE);
        mainActivity.container_bottom.setVisibility(View.VISIBLE);
        mainActivity.mHistoryFragment = new HistoryFragment();
        mainActivity.genresFragment(mainActivity.mHistoryFragment);
        mainActivity.scroller.setEnabled(false);
        mainActivity.scrollDisable = false;
        mainActivity.checkFragment = 6;
    }
}
