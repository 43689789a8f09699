/*
 * Exercises the app PIN through CustomPinActivity: setting it on the first vault open, asking for
 * it on a later open, and changing it or turning it off from the hub's menu. Each test starts from
 * a cleared lock, and pinAlreadySet restores a lock with PIN 1234. The PIN screen is built from
 * the captured intent, and the test checks its type extra: 0 set, 4 ask, 2 change, 1 turn off.
 * enter types a PIN and reads the step label it leads to.
 */
package com.pelnotra.audioplayers.Lockmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelnotra.audioplayers.Lockmodule.uses.CustomPinActivity;
import com.pelnotra.audioplayers.Lockmodule.uses.HideActivity;
import com.pelnotra.audioplayers.Lockmodule.views.PinActivity;
import com.pelnotra.audioplayers.MainActivity;
import com.pelnotra.audioplayers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import pinlock.PinController;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshLock() {
        VaultTestSupport.freshLock();
    }

    /**
     * The lock as a former run left it: PIN 1234 set and the first-run dialog answered.
     */
    private void pinAlreadySet() {
        // Enabling creates PinController.appLock, which freshLock had set to null and the next
        // line uses.
        PinController.getInstance().enableAppLock(app, CustomPinActivity.class);
        PinController.appLock.setPasscode("1234");
        app.getSharedPreferences("ForgetPin", 0).edit().putBoolean("setpassword", true).apply();
    }

    private CustomPinActivity pinScreen(Intent started, int type) {
        assertEquals(CustomPinActivity.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing type extra fail the check instead of matching type 0.
        assertEquals(type, started.getIntExtra("type", -1));
        return Robolectric.buildActivity(CustomPinActivity.class, started).setup().get();
    }

    private static String enter(CustomPinActivity screen, String pin) {
        ((EditText) screen.findViewById(R.id.et_pin)).setText(pin);
        return ((TextView) screen.findViewById(R.id.tv_pin_step)).getText().toString();
    }

    private static Menu openPinMenu(HideActivity hub) {
        hub.findViewById(R.id.iv_more).performClick();
        // getLatestPopupMenu returns the popup the click just showed.
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    private static void choose(HideActivity hub, int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Fires the item through the listener of the popup last opened by openPinMenu, so that
        // call must come first.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void firstOpenSetsAndConfirmsThePin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_vault).performClick();
        // The main screen starts the vault hub for a result.
        Intent vault = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(HideActivity.class.getName(), vault.getComponent().getClassName());
        HideActivity hub = Robolectric.buildActivity(HideActivity.class, vault).setup().get();
        // With no PIN set, the hub itself starts the PIN screen in set mode, type 0.
        CustomPinActivity screen = pinScreen(shadowOf(hub).getNextStartedActivity(), 0);

        // The first entry asks for confirmation. A different second entry reports a mismatch and
        // keeps the screen open.
        assertEquals(app.getString(R.string.pin_step_confirm), enter(screen, "1234"));
        assertEquals(app.getString(R.string.pin_step_mismatch), enter(screen, "9999"));
        assertFalse(screen.isFinishing());
        // After the mismatch the flow starts over. Entering 4321 twice sets the PIN, finishes with
        // RESULT_OK, stores it and installs the lock listener.
        enter(screen, "4321");
        enter(screen, "4321");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(PinController.appLock.checkPasscode("4321"));
        assertNotNull(PinActivity.lockListener);

        ShadowLooper.idleMainLooper();
        // The first fragment on the hub is the first-run dialog. Pressing its positive button
        // records setpassword, after which the enable entry is hidden from the menu.
        DialogFragment confirm = (DialogFragment) hub.getSupportFragmentManager().getFragments().get(0);
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(app.getSharedPreferences("ForgetPin", 0).getBoolean("setpassword", false));
        assertFalse(openPinMenu(hub).findItem(R.id.menu_enable).isVisible());
    }

    @Test
    public void laterOpensAskForThePin() {
        pinAlreadySet();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        ActivityController<HideActivity> hub = Robolectric.buildActivity(HideActivity.class).setup();
        // This time the application starts the PIN screen, not the hub, in ask mode, type 4.
        CustomPinActivity screen = pinScreen(shadowOf(app).getNextStartedActivity(), 4);

        // A wrong PIN shows the wrong step and keeps the screen open; the right one closes it.
        assertEquals(app.getString(R.string.pin_step_wrong), enter(screen, "0000"));
        assertFalse(screen.isFinishing());
        enter(screen, "1234");
        assertTrue(screen.isFinishing());

        // A pause/resume cycle just after unlocking must not start the PIN screen again.
        hub.pause().resume();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void changesAndTurnsOffThePinFromItsMenu() {
        pinAlreadySet();
        HideActivity hub = Robolectric.buildActivity(HideActivity.class).setup().get();
        Menu menu = openPinMenu(hub);
        assertTrue(menu.findItem(R.id.menu_change).isVisible());
        assertTrue(menu.findItem(R.id.menu_disable).isVisible());
        assertFalse(menu.findItem(R.id.menu_enable).isVisible());

        choose(hub, R.id.menu_change);
        // Change mode, type 2, checks the old PIN first: 5678 is refused and 1234 moves on to the
        // new-PIN step. Then 5678, entered twice, becomes the PIN.
        CustomPinActivity change = pinScreen(shadowOf(hub).getNextStartedActivityForResult().intent, 2);
        assertEquals(app.getString(R.string.pin_step_wrong), enter(change, "5678"));
        assertEquals(app.getString(R.string.pin_step_new), enter(change, "1234"));
        enter(change, "5678");
        enter(change, "5678");
        assertTrue(change.isFinishing());
        assertTrue(PinController.appLock.checkPasscode("5678"));

        openPinMenu(hub);
        choose(hub, R.id.menu_disable);
        // Turn-off mode, type 1, needs the current PIN, which is now 5678, so entering the old
        // 1234 leaves the screen open.
        CustomPinActivity off = pinScreen(shadowOf(hub).getNextStartedActivityForResult().intent, 1);
        enter(off, "1234");
        assertFalse(off.isFinishing());
        enter(off, "5678");
        assertTrue(off.isFinishing());
        // Turning the PIN off clears the passcode and the lock listener. The menu then switches
        // back to offering enable.
        assertFalse(PinController.appLock.isPasscodeSet());
        assertNull(PinActivity.lockListener);
        menu = openPinMenu(hub);
        assertTrue(menu.findItem(R.id.menu_enable).isVisible());
        assertFalse(menu.findItem(R.id.menu_disable).isVisible());
    }
}
