/*
 * Builds a plain Dialog from a layout with no title bar and a transparent window. It fills the
 * text field from the "filename" argument and routes both buttons to onClick, which tells them
 * apart by view id.
 */
package com.pelnotra.audioplayers.Dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.pelnotra.audioplayers.R;

/**
 * Asks for a new name, starting from the "filename" argument, and hands it to the listener; the
 * dialog closes itself after the callback.
 */
public class MaxVideoRenameDialog extends DialogFragment implements View.OnClickListener {
    Dialog dialog;
    Button btn_rename;
    Button btn_cancle;
    OnRenameInterface onRenameInterface;
    EditText editText;

    public MaxVideoRenameDialog(OnRenameInterface onRenameInterface) {
        this.onRenameInterface = onRenameInterface;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancle) {
            dismiss();
        } else if (view.getId() == R.id.btn_rename) {
            // The text is passed as typed, empty or unchanged included. The callback runs before
            // dismiss, so the dialog is still showing while it runs.
            onRenameInterface.onRename(view, dialog, editText.getText().toString());
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.max_hd_dialog_rename);
        // The transparent window background leaves only what the layout itself draws visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        editText = dialog.findViewById(R.id.editText);
        // Without arguments, the field keeps whatever text the layout gives it.
        if (getArguments() != null) {
            editText.setText(getArguments().getString("filename", ""));
        }

        btn_rename = dialog.findViewById(R.id.btn_rename);
        btn_cancle = dialog.findViewById(R.id.btn_cancle);
        btn_rename.setOnClickListener(this::onClick);
        btn_cancle.setOnClickListener(this::onClick);
        return dialog;
    }

    public interface OnRenameInterface {
        void onRename(View view, Dialog dialog, String name);
    }
}
