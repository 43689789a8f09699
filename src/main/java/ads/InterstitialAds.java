package ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Banner, native and interstitial ad slots. Without an ad network no ad loads, so the slots are
 * hidden and the screens go straight on.
 */
public class InterstitialAds {

    public static void loadBanner(Activity activity, RelativeLayout container) {
        hide(container);
    }

    public static boolean isLoaded(Activity activity) {
        return false;
    }

    public static boolean shouldShowAd(Activity activity) {
        return false;
    }

    public static void loadNativeAd(Activity activity, LinearLayout container) {
        hide(container);
    }

    public static void showNativeAd(Activity activity, LinearLayout container) {
        hide(container);
    }

    private static void hide(ViewGroup container) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
