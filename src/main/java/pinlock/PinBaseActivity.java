/*
 * Runs the PIN entry screen as a small state machine kept in the type field. Each full entry of
 * PIN_LENGTH characters is taken from the field, the field is cleared, and the entry goes to
 * onPinEntered. That method checks or records the PIN against the AppLock reached through the
 * PinController singleton and moves type to the next step. Setting a PIN takes two entries, a
 * change checks the old PIN and then runs those same two steps, and turning off or unlocking takes
 * one check.
 */
package pinlock;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotra.audioplayers.Lockmodule.views.PinActivity;
import com.pelnotra.audioplayers.R;

/**
 * The PIN screen. The int extra "type" picks the flow: 0 set a new PIN (then 3 confirm it),
 * 1 turn the lock off, 2 change the PIN, 4 unlock (the default). A flow that succeeds finishes
 * with RESULT_OK; a wrong PIN clears the field and says so. Back only leaves change and turn off.
 */
public class PinBaseActivity extends PinActivity {
    public static final int ENABLE_PINLOCK = 0;
    public static final int DISABLE_PINLOCK = 1;
    public static final int CHANGE_PIN = 2;
    public static final int CONFIRM_PIN = 3;
    public static final int UNLOCK_PIN = 4;
    public static final int PIN_LENGTH = 4;

    public PinController pinController;
    /**
     * Current step. It starts from the intent and is rewritten by onPinEntered as a flow moves on,
     * so it also decides what Back does at any moment.
     */
    public int type;
    /**
     * First entry of a new PIN, held until the CONFIRM_PIN step compares the second entry against
     * it.
     */
    public String newPin;
    public TextView stepText;
    public EditText pinField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        pinController = PinController.getInstance();
        // With no extra, the screen acts as the unlock screen.
        type = getIntent().getIntExtra("type", UNLOCK_PIN);
        stepText = findViewById(R.id.tv_pin_step);
        pinField = findViewById(R.id.et_pin);
        // The AppLock can still be null here, because PinController creates it only once a first
        // PIN is confirmed; a logo id of 0 keeps the layout's own image.
        if (pinController.getAppLock() != null && pinController.getAppLock().getLogoId() != 0) {
            ((ImageView) findViewById(R.id.iv_pin_logo)).setImageResource(pinController.getAppLock().getLogoId());
        }
        // Only the set-new flow starts with the "new" prompt; unlock, change and turn-off all
        // start by asking for the current PIN.
        stepText.setText(type == ENABLE_PINLOCK ? R.string.pin_step_new : R.string.pin_step_enter);
        pinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires when the fourth character arrives. Clearing first lets the next digit
                // start a fresh entry; the clear re-enters this callback with length 0, which does
                // nothing.
                if (s.length() == PIN_LENGTH) {
                    String pin = s.toString();
                    s.clear();
                    onPinEntered(pin);
                }
            }
        });
    }

    public void onPinEntered(String pin) {
        AppLock appLock = pinController.getAppLock();
        switch (type) {
            case ENABLE_PINLOCK:
                newPin = pin;
                // The next entry is treated as the confirmation of newPin.
                type = CONFIRM_PIN;
                stepText.setText(R.string.pin_step_confirm);
                return;
            case CONFIRM_PIN:
                if (!pin.equals(newPin)) {
                    // On a mismatch the flow goes back to the first entry; newPin is overwritten
                    // by the next entry.
                    type = ENABLE_PINLOCK;
                    stepText.setText(R.string.pin_step_mismatch);
                    return;
                }
                // Creates the AppLock on first use, with this class as its unlock screen. It
                // enables guarding only if a hash is already stored, so setPasscode on the next
                // line stores the hash and turns guarding on.
                pinController.enableAppLock(this, getClass());
                pinController.getAppLock().setPasscode(pin);
                done();
                return;
            case CHANGE_PIN:
                if (!appLock.checkPasscode(pin)) {
                    stepText.setText(R.string.pin_step_wrong);
                    return;
                }
                // Old PIN accepted: the change continues as the two-step set flow and finishes
                // through CONFIRM_PIN.
                type = ENABLE_PINLOCK;
                stepText.setText(R.string.pin_step_new);
                return;
            case DISABLE_PINLOCK:
                if (!appLock.checkPasscode(pin)) {
                    stepText.setText(R.string.pin_step_wrong);
                    return;
                }
                // Removes the stored hash and detaches the lock from the Pin* activities.
                appLock.removePasscode();
                done();
                return;
            default:
                if (!appLock.checkPasscode(pin)) {
                    stepText.setText(R.string.pin_step_wrong);
                    return;
                }
                // Resets the lock's inactivity clock, so the screen this returns to does not
                // trigger the lock again as it resumes.
                appLock.unlocked();
                done();
        }
    }

    private void done() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while setting, confirming or unlocking, so the unlock screen cannot be
        // left without the PIN. Once a change accepts the old PIN, type becomes ENABLE_PINLOCK and
        // Back is ignored from then on.
        if (type == CHANGE_PIN || type == DISABLE_PINLOCK) {
            super.onBackPressed();
        }
    }
}
