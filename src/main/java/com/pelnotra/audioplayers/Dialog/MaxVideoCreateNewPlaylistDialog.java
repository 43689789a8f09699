/*
 * Shows a titleless dialog that collects a playlist name and hands it to the caller's
 * OnRenameInterface. It reuses the rename layout and replaces that layout's texts. Create passes
 * the typed text, the EditText and the Dialog to the listener, which decides whether and when to
 * close. Cancel closes the fragment directly.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelnotra.audioplayers.R;

public class MaxVideoCreateNewPlaylistDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Kept so onClick can give the listener the same Dialog that onCreateDialog built.
     */
    Dialog dialog;
    Button btn_rename;
    Button btn_cancle;
    OnRenameInterface onRenameInterface;
    EditText editText;

    /**
     * The framework needs a no-argument constructor to recreate the fragment. An instance built
     * this way has no listener, so it closes at once (see onCreate).
     */
    public MaxVideoCreateNewPlaylistDialog() {
    }

    public MaxVideoCreateNewPlaylistDialog(OnRenameInterface onRenameInterface) {
        this.onRenameInterface = onRenameInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog has lost its listener with the old screen.
        if (onRenameInterface == null) {
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancle) {
            dismiss();
        } else if (view.getId() == R.id.btn_rename) {
            try {
                // Nothing here closes the dialog; it stays open until the listener dismisses it.
                // Any exception from the listener is printed and swallowed, which also leaves the
                // dialog up.
                onRenameInterface.onRename(view, dialog, editText.getText().toString(), editText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.max_hd_dialog_rename);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The rename layout is reused, so its field, title and button texts are overwritten here;
        // clearing the field lets the hint show.
        editText = dialog.findViewById(R.id.editText);
        editText.setText("");
        editText.setHint("PlayList Name");

        TextView tv_rename=dialog.findViewById(R.id.tv_rename);
        tv_rename.setText("Create New Playlist");

        btn_rename = dialog.findViewById(R.id.btn_rename);
        btn_cancle = dialog.findViewById(R.id.btn_cancle);

        btn_rename.setText("Create");

        btn_rename.setOnClickListener(this::onClick);
        btn_cancle.setOnClickListener(this::onClick);
        return dialog;
    }

    public interface  OnRenameInterface{
        /**
         * The EditText is passed along so the listener can act on the field itself, not only on
         * the string read from it.
         */
        void onRename(View view, Dialog dialog, String  name, EditText editText);
    }

}
