package com.pelnotra.audioplayers.AppUpdate;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelnotra.audioplayers.R;

/**
 * Exit confirmation dialog. Each button passes its view and the dialog to the listener, which
 * decides whether to dismiss or finish; a re-created dialog has none (see the no-argument
 * constructor).
 */
public class ExitDialog extends DialogFragment {

    private Dialog dialog;


    private TextView btn_yes;
    private TextView btn_no;

    private ExitListener exitListener;


    /**
     * The framework needs a no-argument constructor to recreate the fragment. An instance built
     * this way has no listener, so its buttons do what every caller's listener does: yes closes
     * the host and the activities below it, no dismisses.
     */
    public ExitDialog() {
    }

    public ExitDialog(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = super.onCreateDialog(savedInstanceState);
        // transparent window background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_exit);

        // The dialog can only be closed through its two buttons. Back presses and outside taps are
        // ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Set after setContentView, so the dialog fills the screen width and sizes its height to
        // the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);

        btn_yes = dialog.findViewById(R.id.d_exit_tv_yes);
        btn_no = dialog.findViewById(R.id.d_exit_tv_no);

        btn_yes.setOnClickListener(v -> {
            if (exitListener != null) {
                exitListener.onexit(btn_yes, dialog);
            } else {
                requireActivity().finishAffinity();
            }
        });

        btn_no.setOnClickListener(v -> {
            if (exitListener != null) {
                exitListener.onCancle(btn_no, dialog);
            } else {
                dialog.dismiss();
            }
        });


        return dialog;
    }

    public interface ExitListener {
        void onexit(View v, Dialog d);

        void onCancle(View v, Dialog d);
    }
}
