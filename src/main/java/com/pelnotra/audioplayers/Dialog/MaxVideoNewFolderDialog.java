/*
 * Prompts for a new folder name and reports it to OnNewFolderInterface. Every text change
 * re-checks the field, and OK is disabled while the field is empty. On OK the listener runs first
 * and the dialog is dismissed afterwards; Cancel dismisses the fragment. The dialog creates no
 * folder itself; what happens with the name is up to the listener.
 */
package com.pelnotra.audioplayers.Dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.pelnotra.audioplayers.R;

public class MaxVideoNewFolderDialog extends DialogFragment implements View.OnClickListener {
    Dialog dialog;
    Button btn_ok;
    Button btn_cancle;
    /**
     * Set only through the constructor; onClick calls it on OK.
     */
    OnNewFolderInterface onNewFolderInterface;
    EditText editText;

    public MaxVideoNewFolderDialog(OnNewFolderInterface onNewFolderInterface) {
        this.onNewFolderInterface = onNewFolderInterface;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancle) {
            dismiss();
        } else if (view.getId() == R.id.btn_ok) {
            try {
                // If the listener throws, the exception is printed and dismiss is skipped, so the
                // prompt stays open.
                onNewFolderInterface.onnewFolder(view, dialog, editText.getText().toString());
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.max_hd_dialog_newfolder);

        editText = dialog.findViewById(R.id.editText);

        btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_cancle = dialog.findViewById(R.id.btn_cancle);

        btn_ok.setOnClickListener(this::onClick);
        btn_cancle.setOnClickListener(this::onClick);


        // OK follows the text only from the first edit on; before any typing, its state is
        // whatever the layout sets.
        editText.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                                            }

                                            @Override
                                            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                                // Only an empty string disables OK; text made only
                                                // of spaces counts as non-empty.
                                                if (charSequence.toString().isEmpty()) {
                                                    btn_ok.setEnabled(false);
                                                } else {
                                                    // The button is re-enabled only when it is disabled,
                                                    // so keystrokes in a non-empty field leave it alone.
                                                    if (!btn_ok.isEnabled()) {
                                                        btn_ok.setEnabled(true);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void afterTextChanged(Editable editable) {

                                            }
                                        }
        );

        return dialog;
    }

    public interface OnNewFolderInterface {
        /**
         * folderName is the entered folder name, untrimmed.
         */
        void onnewFolder(View view, Dialog dialog, String folderName);
    }

}
