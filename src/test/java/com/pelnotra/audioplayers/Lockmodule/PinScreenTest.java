package com.pelnotra.audioplayers.Lockmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnotra.audioplayers.Lockmodule.uses.CustomPinActivity;
import com.pelnotra.audioplayers.Lockmodule.views.PinActivity;
import com.pelnotra.audioplayers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import pinlock.PinController;

/**
 * The PIN screen as HideActivity starts it (extra "type"), until HideActivity is in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class PinScreenTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshLock() {
        VaultTestSupport.freshLock();
    }

    private static CustomPinActivity pinScreen(int type) {
        return Robolectric.buildActivity(CustomPinActivity.class, new Intent(RuntimeEnvironment.getApplication(), CustomPinActivity.class).putExtra("type", type)).setup().get();
    }

    private static String enter(CustomPinActivity screen, String pin) {
        ((EditText) screen.findViewById(R.id.et_pin)).setText(pin);
        return ((TextView) screen.findViewById(R.id.tv_pin_step)).getText().toString();
    }

    private void setPin(String pin) {
        CustomPinActivity screen = pinScreen(0);
        enter(screen, pin);
        enter(screen, pin);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void setsAPinOnlyWhenTheConfirmationMatches() {
        CustomPinActivity screen = pinScreen(0);
        assertEquals(app.getString(R.string.pin_step_confirm), enter(screen, "1234"));
        assertEquals(app.getString(R.string.pin_step_mismatch), enter(screen, "9999"));
        assertFalse(screen.isFinishing());
        enter(screen, "4321");
        enter(screen, "4321");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(PinController.appLock.checkPasscode("4321"));
        assertEquals(PinController.appLock, PinActivity.lockListener);
    }

    @Test
    public void aGuardedScreenAsksForThePinAfterTheTimeout() {
        setPin("1234");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        pinScreen(2);
        Intent unlock = shadowOf(app).getNextStartedActivity();
        assertEquals(4, unlock.getIntExtra("type", -1));

        CustomPinActivity screen = Robolectric.buildActivity(CustomPinActivity.class, unlock).setup().get();
        assertEquals(app.getString(R.string.pin_step_wrong), enter(screen, "0000"));
        assertFalse(screen.isFinishing());
        enter(screen, "1234");
        assertTrue(screen.isFinishing());
        pinScreen(2);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void changesAndTurnsOffThePin() {
        setPin("1234");
        CustomPinActivity change = pinScreen(2);
        assertEquals(app.getString(R.string.pin_step_wrong), enter(change, "5678"));
        assertEquals(app.getString(R.string.pin_step_new), enter(change, "1234"));
        enter(change, "5678");
        enter(change, "5678");
        assertTrue(change.isFinishing());
        assertTrue(PinController.appLock.checkPasscode("5678"));

        CustomPinActivity off = pinScreen(1);
        enter(off, "1234");
        assertFalse(off.isFinishing());
        enter(off, "5678");
        assertTrue(off.isFinishing());
        assertFalse(PinController.appLock.isPasscodeSet());
        assertNull(PinActivity.lockListener);
    }
}
