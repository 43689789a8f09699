package com.pelnotra.audioplayers;

import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.pelnotra.audioplayers.Utils.GoogleAds;
import com.pelnotra.audioplayers.fragment.PlaylistsFragment;

/**
 * Full-screen ad callback for opening the playlists tab.
 */
class MainMusicTabActivity$6 extends FullScreenContentCallback {
    final MainMusicTabActivity mainActivity;

    MainMusicTabActivity$6(MainMusicTabActivity activity) {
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
     * After the ad closes, preloads the next ad, hides the motion layout and opens playlists. The
     * fragment is kept in mPlaylistsFragment for the activity to reach later. checkFragment 4
     * marks playlists.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        GoogleAds.loadpreloadFullAds(mainActivity);
        mainActivity.motionLayout.setVisibility(View.GONE);
        mainActivity.container_bottom.setVisibility(View.VISIBLE);
        mainActivity.mPlaylistsFragment = new PlaylistsFragment();
        mainActivity.genresFragment(mainActivity.mPlaylistsFragment);
        mainActivity.resetView(mainActivity.tv_bot_play_list);
        mainActivity.tv_bot_play_list.setTextColor(mainActivity.getResources().getColor(R.color.pink_text_color));
        mainActivity.iv_bot_play_list.setImageResource(R.drawable.ic_playlist_playlist);
        mainActivity.scroller.setEnabled(false);
        mainActivity.scrollDisable = false;
        mainActivity.checkFragment = 4;
    }
}
