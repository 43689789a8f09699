/*
 * Looks up the four views of the subtitle download layout once, in the constructor, so the
 * presenter reads them from final fields and never searches the layout again.
 */
package presenter;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnotra.audioplayers.R;

/**
 * The views of the subtitle download screen.
 */
public class RootViewHolder {
    public final Spinner languageSpinner;
    public final ProgressBar progress;
    public final TextView messageText;
    public final ListView subtitleList;

    /**
     * rootLayout must contain all four ids, or the matching field is null.
     */
    public RootViewHolder(View rootLayout) {
        languageSpinner = rootLayout.findViewById(R.id.languageSpinner);
        progress = rootLayout.findViewById(R.id.progress);
        messageText = rootLayout.findViewById(R.id.messageText);
        subtitleList = rootLayout.findViewById(R.id.subtitleList);
    }
}
