package pinscreen;

import androidx.fragment.app.FragmentActivity;

import pinlock.AppLock;

/**
 * Base of the screens the PIN guards: they report to the app lock when they resume and pause.
 */
public class PinFragmentActivity extends FragmentActivity {
    /**
     * The app lock while a PIN is set, else null.
     */
    public static AppLock lockListener = null;

    @Override
    protected void onResume() {
        super.onResume();
        if (lockListener != null) {
            lockListener.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        if (lockListener != null) {
            lockListener.onActivityPaused(this);
        }
        super.onPause();
    }
}
