package ads;

import android.app.Activity;

/**
 * Full-screen ads between screens. The app is built without an ad network, so no ad is ever
 * ready: showAd tells the callback at once that the (absent) ad is over.
 */
public class AdManager {

    public static void init(Activity activity) {
    }

    public static void showAd(Activity activity, AdCallback callback) {
        callback.onAdClosed();
        callback.onAdFinished();
    }

    public interface AdCallback {
        default void onAdClosed() {
        }

        default void onAdFinished() {
        }
    }
}
