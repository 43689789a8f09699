package pinlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.pelnotra.audioplayers.Lockmodule.views.PinActivity;
import com.pelnotra.audioplayers.Lockmodule.views.PinCompatActivity;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;

import pinscreen.PinFragmentActivity;

/**
 * The PIN and its lock. While enabled it is the lockListener of the Pin* activities: when one of
 * them resumes more than timeout ms after the last guarded activity was left, the PIN screen opens
 * with type 4 (unlock). The PIN is kept as a SHA-256 hash in the default preferences.
 */
public class AppLock {
    private static final String PASSCODE = "PASSCODE";

    private final Context context;
    private final Class<? extends PinBaseActivity> pinScreen;
    private final SharedPreferences preferences;
    private final HashSet<Class<?>> ignoredActivities = new HashSet<>();
    private long timeout = 1000L;
    private int logoId = 0;
    /**
     * 0 until a guarded activity is left, so the first one of a process always asks.
     */
    private long lastActiveMillis = 0;

    public AppLock(Context context, Class<? extends PinBaseActivity> pinScreen) {
        this.context = context;
        this.pinScreen = pinScreen;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void addIgnoredActivity(Class<?> clazz) {
        ignoredActivities.add(clazz);
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public int getLogoId() {
        return logoId;
    }

    public void enable() {
        PinActivity.lockListener = this;
        PinCompatActivity.lockListener = this;
        PinFragmentActivity.lockListener = this;
    }

    public void disable() {
        PinActivity.lockListener = null;
        PinCompatActivity.lockListener = null;
        PinFragmentActivity.lockListener = null;
    }

    public boolean isPasscodeSet() {
        return preferences.contains(PASSCODE);
    }

    /**
     * Stores the new PIN and starts guarding.
     */
    public void setPasscode(String pin) {
        preferences.edit().putString(PASSCODE, hash(pin)).apply();
        lastActiveMillis = SystemClock.elapsedRealtime();
        enable();
    }

    public boolean checkPasscode(String pin) {
        return hash(pin).equals(preferences.getString(PASSCODE, null));
    }

    /**
     * Forgets the PIN and stops guarding.
     */
    public void removePasscode() {
        preferences.edit().remove(PASSCODE).apply();
        disable();
    }

    public void onActivityResumed(Activity activity) {
        if (ignoredActivities.contains(activity.getClass())) {
            return;
        }
        if (shouldLock(activity)) {
            Intent intent = new Intent(context, pinScreen);
            intent.putExtra("type", PinBaseActivity.UNLOCK_PIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        lastActiveMillis = SystemClock.elapsedRealtime();
    }

    public void onActivityPaused(Activity activity) {
        if (ignoredActivities.contains(activity.getClass()) || shouldLock(activity)) {
            return;
        }
        lastActiveMillis = SystemClock.elapsedRealtime();
    }

    /**
     * The right PIN was entered on the unlock screen.
     */
    public void unlocked() {
        lastActiveMillis = SystemClock.elapsedRealtime();
    }

    private boolean shouldLock(Activity activity) {
        if (activity instanceof PinBaseActivity && ((PinBaseActivity) activity).type == PinBaseActivity.UNLOCK_PIN) {
            return false;
        }
        return isPasscodeSet() && (lastActiveMillis == 0 || SystemClock.elapsedRealtime() - lastActiveMillis > timeout);
    }

    private static String hash(String pin) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return new BigInteger(1, digest.digest(pin.getBytes(StandardCharsets.UTF_8))).toString(16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
