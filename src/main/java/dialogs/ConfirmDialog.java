package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelnotra.audioplayers.R;

/**
 * Shown once, beside the first PIN set-up: OK records in the "ForgetPin" preferences that the
 * vault PIN has been set ("setpassword"), so the vault asks for set-up no more.
 */
public class ConfirmDialog extends DialogFragment {
    private final ConfirmListener confirmListener;

    public ConfirmDialog(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.confirm_pin_title)
                .setMessage(R.string.confirm_pin_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    requireActivity().getSharedPreferences("ForgetPin", Context.MODE_PRIVATE).edit().putBoolean("setpassword", true).apply();
                    confirmListener.onConfirm();
                })
                .create();
    }

    public interface ConfirmListener {
        default void onConfirm() {
        }
    }
}
