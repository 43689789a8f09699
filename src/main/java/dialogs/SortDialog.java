/*
 * Shows a radio group whose button ids in OPTIONS are in the same order as MainApplication's sort
 * codes, so a code is an index into OPTIONS and the checked button's index is the code to save. OK
 * saves it, closes the dialog and tells the listener; Cancel only closes.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.R;

/**
 * Picks the sort order shared by the lists (MainApplication's codes 0-5: name, date, size, each
 * descending then ascending), saves it and tells the listener.
 */
public class SortDialog extends DialogFragment {

    public static final int[] OPTIONS = {R.id.rb_name_desc, R.id.rb_name_asc, R.id.rb_date_desc, R.id.rb_date_asc,
            R.id.rb_size_desc, R.id.rb_size_asc};

    public Listener listener;

    /**
     * The framework recreates fragments through this constructor, and the listener is then null,
     * which the OK handler checks.
     */
    public SortDialog() {
    }

    public SortDialog(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.dialog_sort);
        final RadioGroup group = dialog.findViewById(R.id.rg_sort);
        int order = MainApplication.getSortOrder(getActivity());
        // A stored code outside 0 to 5 leaves no button checked.
        if (order >= 0 && order < OPTIONS.length) {
            group.check(OPTIONS[order]);
        }
        dialog.findViewById(R.id.tv_sort_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: rb_date_asc at index 3 saves code 3. With nothing checked, the id is -1
                // and matches no entry, so the order is unchanged but the listener is still
                // called.
                for (int i = 0; i < OPTIONS.length; i++) {
                    if (OPTIONS[i] == group.getCheckedRadioButtonId()) {
                        MainApplication.setSortOrder(getActivity(), i);
                    }
                }
                dialog.dismiss();
                if (listener != null) {
                    listener.onSortSelected(dialog);
                }
            }
        });
        dialog.findViewById(R.id.tv_sort_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public interface Listener {
        void onSortSelected(Dialog dialog);
    }
}
