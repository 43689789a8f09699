package pinlock;

import android.content.Context;

/**
 * The app's lock manager, one per process. It holds the AppLock that asks for the PIN when a
 * guarded activity comes back after the timeout; the lock guards only while a PIN is stored.
 */
public class PinController {
    /**
     * Null until the lock is set up with its PIN screen.
     */
    public static AppLock appLock = null;
    private static PinController instance = null;

    public static synchronized PinController getInstance() {
        if (instance == null) {
            instance = new PinController();
        }
        return instance;
    }

    public void enableAppLock(Context context, Class<? extends PinBaseActivity> pinScreen) {
        if (appLock == null) {
            appLock = new AppLock(context.getApplicationContext(), pinScreen);
        }
        if (appLock.isPasscodeSet()) {
            appLock.enable();
        }
    }

    public AppLock getAppLock() {
        return appLock;
    }
}
