/*
 * Builds a full-width dialog with no title bar from the dialog_update layout and shows the message
 * held in MainApplication.updateModel. Its three buttons (cancel, don't show again, update) each
 * forward to a DialogOnclick callback passed to the one-argument constructor. The callback gets
 * the dialog itself, and no code here dismisses it, so the caller decides what each choice does
 * and when the dialog closes.
 */
package com.pelnotra.audioplayers.AppUpdate;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.R;

import java.util.Objects;

public class UpdateDialog extends DialogFragment {
    /**
     * Receives the three button clicks; only the one-argument constructor sets it.
     */
    DialogOnclick dialogOnclick;
    Dialog dialog;
    public UpdateDialog(DialogOnclick dialogOnclick) {
        this.dialogOnclick = dialogOnclick;
    }

    public UpdateDialog() {
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before setContentView below, or Android throws.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_update);
        // Set after the content view so the dialog spans the screen width while its height follows
        // the layout.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv_dontshow = dialog.findViewById(R.id.tv_dontshow);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        TextView tv_update = dialog.findViewById(R.id.tv_update);
        TextView tv_subtext = dialog.findViewById(R.id.tv_subtext);
        // MainApplication.updateModel must already be set when the dialog is created, or this line
        // throws.
        tv_subtext.setText(MainApplication.updateModel.getMessage());

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOnclick.OnCancle(dialog);
            }
        });
        tv_dontshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOnclick.OnDontShowAgain(dialog);
            }
        });
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOnclick.OnUpdate(dialog);
            }
        });
        return dialog;
    }

    /**
     * Every method gets the shown dialog, so the handler can dismiss it or keep it open.
     */
    public interface DialogOnclick {
        void OnCancle(Dialog dialog);

        void OnDontShowAgain(Dialog dialog);

        void OnUpdate(Dialog dialog);
    }
}
