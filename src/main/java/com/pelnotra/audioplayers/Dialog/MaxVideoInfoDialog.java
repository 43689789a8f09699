/*
 * Shows a titleless information dialog for one file path, with an OK button that closes it. It
 * displays the file's name, absolute path, size in a single truncated unit and last-modified time.
 * Everything is built in onCreateDialog. If an exception occurs while the fields are filled, the
 * dialog is returned with whatever was set so far. A failure earlier in setup is printed, and the
 * dialog is still returned.
 */
package com.pelnotra.audioplayers.Dialog;

import android.app.Activity;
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
import java.text.SimpleDateFormat;
import java.util.Date;

public class MaxVideoInfoDialog extends DialogFragment {
    Dialog dialog;
    Activity activity;
    Button button;
    String filePath;

    /**
     * The path is kept in a field, not in the fragment arguments.
     */
    public MaxVideoInfoDialog(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            activity = getActivity();
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.max_hd_dialog_information);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);


            button = dialog.findViewById(R.id.btn_ok);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView tv_name = dialog.findViewById(R.id.tv_name);
            TextView tv_path = dialog.findViewById(R.id.tv_path);
            TextView tv_size = dialog.findViewById(R.id.tv_size);
            TextView tv_date = dialog.findViewById(R.id.tv_date);

            // File.length and lastModified return 0 for a missing path, so such a path shows 0kb
            // and the epoch time instead of failing.
            File file = new File(filePath);
            try {

                tv_name.setText(file.getName());

                tv_path.setText(file.getAbsolutePath());


                MaxVideoSize kbsize = MaxVideoSize.KB;
                MaxVideoSize mbsize = MaxVideoSize.MB;
                MaxVideoSize gbsize = MaxVideoSize.GB;

                String size = "";
                // The count in KB is compared with 1024. A file of 1500 whole KB is shown in mb,
                // and only a count above 1024 whole MB switches to gb. Each value is cut down by
                // the int cast, never rounded.
                if ((int) (file.length() / kbsize.size()) > 1024) {
                    if ((int) (file.length() / mbsize.size()) > 1024) {
                        size = "" + (int) ((file.length()) / gbsize.size()) + "gb";
                    } else {
                        size = "" + (int) ((file.length()) / mbsize.size()) + "mb";
                    }

                } else {
                    size = (int) (file.length() / kbsize.size()) + "kb";
                }

                tv_size.setText(size);

                // Day, short month name and year, then hh:mm on the 12-hour clock, in the default
                // locale and time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy,hh:mm");
                tv_date.setText(dateFormat.format(new Date(file.lastModified())));

            } catch (Exception e) {
                return dialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;

    }
}
