/*
 * Summarises a group of selected files of one media type. It shows the folder of the first path,
 * the number of paths with a type label, and their summed size in one unit. The paths arrive
 * through the constructor and the type as an "id" argument; the of factory sets both together. Any
 * exception during building, an empty list included, is printed, and the dialog is returned as far
 * as it got.
 */
package com.pelnotra.audioplayers.Dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.MaxVideoSize;

import java.io.File;
import java.util.ArrayList;

public class MaxVideoMultiInfoDialog extends DialogFragment {
    Dialog dialog;
    Button button;
    /**
     * Indexed by the "id" argument: 0 Images, 1 Videos, 2 Audios. A missing id reads as 0.
     */
    String[] types = {"Images", "Videos", "Audios"};
    ArrayList<String> stringArrayList = new ArrayList<>();

    public MaxVideoMultiInfoDialog(ArrayList<String> stringArrayList) {
        this.stringArrayList = stringArrayList;
    }

    /** The dialog for paths of one type, given as its "id" argument. */
    public static MaxVideoMultiInfoDialog of(ArrayList<String> paths, int typeid) {
        MaxVideoMultiInfoDialog dialog = new MaxVideoMultiInfoDialog(paths);
        Bundle args = new Bundle();
        args.putInt("id", typeid);
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        try {
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.max_hd_dialog_multi_information);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            int typeid = getArguments().getInt("id", 0);

            button = dialog.findViewById(R.id.btn_ok);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss() on the fragment also removes the fragment from its manager, not
                    // only the window.
                    dismiss();
                }
            });
            TextView tv_count = dialog.findViewById(R.id.tv_count);
            TextView tv_path = dialog.findViewById(R.id.tv_path);
            TextView tv_name = dialog.findViewById(R.id.tv_name);
            TextView tv_size = dialog.findViewById(R.id.tv_size);

            // Only the first path sets the folder name and path shown, even when other paths lie
            // elsewhere. An empty list throws here, so the remaining fields keep the layout's
            // texts.
            File file = new File(stringArrayList.get(0));
            tv_path.setText(file.getParentFile().getAbsolutePath());
            tv_name.setText(file.getParentFile().getName());

            // For example, three paths with id 1 read "3 Videos".
            tv_count.setText(stringArrayList.size() + " " + types[typeid]);

            // The sizes are summed as a double. File.length returns 0 for a missing path, so such
            // an entry adds nothing.
            double length = 0;

            for (int i = 0; i < stringArrayList.size(); i++) {
                File selectedFile = new File(stringArrayList.get(i));
                length += selectedFile.length();
            }

            MaxVideoSize kbsize = MaxVideoSize.KB;
            MaxVideoSize mbsize = MaxVideoSize.MB;
            MaxVideoSize gbsize = MaxVideoSize.GB;

            // Units are chosen as in the single-file dialog but with upper-case labels. Above 1024
            // whole KB the total moves to MB, and above 1024 whole MB it moves to GB. Each count
            // is truncated.
            if ((int) (length / kbsize.size()) > 1024) {
                if ((int) (length / mbsize.size()) > 1024) {
                    tv_size.setText("" + (int) ((length) / gbsize.size()) + "GB");
                } else {
                    tv_size.setText("" + (int) ((length) / mbsize.size()) + "MB");
                }

            } else {
                tv_size.setText((int) ((length) / kbsize.size()) + "KB");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }
}
