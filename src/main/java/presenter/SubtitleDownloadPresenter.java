/*
 * Connects the subtitle screen's views to SubtitleDownloadController in both directions. The
 * constructor wires the language spinner and the subtitle list to call the controller, and the
 * controller calls the show methods back to fill the spinner and the list and to switch between
 * the spinner, the message and the toast. The controller field must be set before the user or the
 * spinner can fire a callback.
 */
package presenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.UserResult.Subtitle;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.UserResult.SubtitleLanguage;

import java.util.ArrayList;
import java.util.List;

import controller.SubtitleDownloadController;

/**
 * Shows what the controller loads, and hands the user's picks back to it.
 */
public class SubtitleDownloadPresenter {

    /**
     * Public and set after construction; both listeners dereference it.
     */
    public SubtitleDownloadController controller;

    private final Activity activity;
    private final RootViewHolder holder;
    /**
     * Kept in the same order as the spinner's adapter, so a spinner position indexes straight into
     * it.
     */
    private List<SubtitleLanguage> languages = new ArrayList<>();

    public SubtitleDownloadPresenter(Activity activity, RootViewHolder holder) {
        this.activity = activity;
        this.holder = holder;
        holder.languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting a spinner adapter makes Android report the initial selection, position
                // 0, without any user action.
                String code = languages.get(position).languageCode;
                // Reloads only when the code really changes, so that initial callback, or a repeat
                // pick of the active language, starts no new load.
                if (!code.equals(controller.languageCode)) {
                    controller.languageCode = code;
                    controller.load(2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        holder.subtitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's item is the Subtitle from the adapter that showSubtitles
                // built.
                controller.download((Subtitle) parent.getItemAtPosition(position));
            }
        });
    }

    public void showLanguages(List<SubtitleLanguage> languages) {
        this.languages = languages;
        holder.languageSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, languages));
    }

    /**
     * Also hides any empty or error message left from the previous load.
     */
    public void showLoading() {
        holder.progress.setVisibility(View.VISIBLE);
        holder.messageText.setVisibility(View.GONE);
    }

    public void showSubtitles(List<Subtitle> subtitles) {
        holder.progress.setVisibility(View.GONE);
        // ArrayAdapter puts each Subtitle's toString in text1; the override adds its file name to
        // text2.
        holder.subtitleList.setAdapter(new ArrayAdapter<Subtitle>(activity, android.R.layout.simple_list_item_2, android.R.id.text1, subtitles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).subFileName);
                return row;
            }
        });
        // An empty result still sets an empty adapter, clearing old rows, then shows the empty
        // message.
        if (subtitles.isEmpty()) {
            showMessage(R.string.subtitle_empty);
        }
    }

    /**
     * Leaves the previous list in place and shows the error text under it.
     */
    public void showError() {
        holder.progress.setVisibility(View.GONE);
        showMessage(R.string.subtitle_error);
    }

    /**
     * The file name is formatted into the subtitle_saved string.
     */
    public void showDownloaded(String fileName) {
        holder.progress.setVisibility(View.GONE);
        Toast.makeText(activity, activity.getString(R.string.subtitle_saved, fileName), Toast.LENGTH_SHORT).show();
    }

    /**
     * The message stays visible until the next showLoading hides it.
     */
    private void showMessage(int text) {
        holder.messageText.setText(text);
        holder.messageText.setVisibility(View.VISIBLE);
    }
}
