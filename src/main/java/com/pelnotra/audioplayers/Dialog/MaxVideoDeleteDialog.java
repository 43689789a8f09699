/*
 * Asks the user to confirm deleting a video, photo, music file, vault item or playlist, with the
 * wording chosen by an int "type" argument. Arguments must be set before the fragment is shown,
 * because onCreateDialog reads them unguarded. Both buttons forward to a DeleteListener along with
 * the Dialog, so closing is up to the listener. The IOnMaxVideoFileDelete constructor wraps a
 * simpler callback into a listener that closes on either button. A fragment recreated without a
 * listener dismisses itself in onCreate.
 */
package com.pelnotra.audioplayers.Dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelnotra.audioplayers.R;

public class MaxVideoDeleteDialog extends DialogFragment {

    /**
     * Set by a constructor; it is null only on a framework-recreated instance, which onCreate
     * dismisses.
     */
    DeleteListener deleteListener;
    TextView tv_title, tv_subtext;
    Button btn_delete, btn_cancle;
    Dialog dialog;

    /**
     * The framework needs a no-argument constructor to recreate the fragment. An instance built
     * this way has no listener, so it closes at once (see onCreate).
     */
    public MaxVideoDeleteDialog() {
    }

    public MaxVideoDeleteDialog(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * For callers that only act on delete: delete calls onSongDelete and both buttons close the
     * dialog.
     */
    public MaxVideoDeleteDialog(final IOnMaxVideoFileDelete onMaxVideoFileDelete) {
        this(new DeleteListener() {
            @Override
            public void ondelete(View view, Dialog dialog) {
                // The callback runs before dismiss, so the dialog is still showing while it works.
                onMaxVideoFileDelete.onSongDelete();
                dialog.dismiss();
            }

            @Override
            public void onCancle(View view, Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog has lost its listener with the old screen.
        if (deleteListener == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // The transparent window background lets the layout draw its own shape. setLayout after
        // setContentView makes the window span the screen width and wrap its content in height.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.max_hd_dialog_delete);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        tv_title = dialog.findViewById(R.id.tv_title);
        tv_subtext = dialog.findViewById(R.id.tv_subtext);

        btn_delete = dialog.findViewById(R.id.btn_delete);
        btn_cancle = dialog.findViewById(R.id.btn_cancle);

        // A missing "type" key reads as 0 and gives the video wording. Values outside 0 to 4 leave
        // the layout's own title and subtext unchanged.
        if (getArguments().getInt("type", 0) == 0) {
            tv_title.setText("Delete this Video?");
            tv_subtext.setText("You'll lose Video in storage");
        } else if (getArguments().getInt("type", 0) == 1) {
            tv_title.setText("Delete this Photo?");
            tv_subtext.setText("You'll lose Photo in storage");
        } else if (getArguments().getInt("type", 0) == 2) {
            tv_title.setText("Delete this Music?");
            tv_subtext.setText("You'll lose Audio in storage");
        } else if (getArguments().getInt("type", 0) == 3) {
            tv_title.setText("Delete this Vault Media?");
            tv_subtext.setText("You'll lose Media in storage");
        } else if (getArguments().getInt("type", 0) == 4) {
            tv_title.setText("Remove Playlist?");
            tv_subtext.setText("Remove all song in this playlist");
        }

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button itself is passed, not the clicked view, and the dialog closes only if
                // the listener dismisses it.
                deleteListener.ondelete(btn_delete, dialog);
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteListener.onCancle(btn_cancle, dialog);
            }
        });
        return dialog;
    }


    public interface IOnMaxVideoFileDelete {
        void onSongDelete();
    }

    public interface DeleteListener {
        void ondelete(View view, Dialog dialog);

        void onCancle(View view, Dialog dialog);
    }
}
