/*
 * Covers the folder menu of the video hide screen and its copy routine, with media rows served by
 * VaultTestSupport. chooseFolderMenu opens a row's more menu and fires the chosen item through the
 * popup's listener. It returns the dialog that item shows, which the test then fills in and
 * confirms.
 */
package com.pelnotra.audioplayers.Lockmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;

import com.pelnotra.audioplayers.Dialog.MaxVideoMultiInfoDialog;
import com.pelnotra.audioplayers.Lockmodule.uses.HideVideoActivity;
import com.pelnotra.audioplayers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HideVideoActivityTest {

    private static HideVideoActivity open() {
        HideVideoActivity activity = Robolectric.buildActivity(HideVideoActivity.class).setup().get();
        // Lets work posted during setup finish before the test reads the folder list.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static DialogFragment chooseFolderMenu(HideVideoActivity activity, int row, int item) {
        VaultTestSupport.layout(activity.folderList).getChildAt(row).findViewById(R.id.iv_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is not clicked through its views. Its listener is called directly with the
        // menu item looked up by id.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
        return VaultTestSupport.shownDialog(activity);
    }

    @Test
    public void renamesDeletesAndShowsInfoForAFolder() throws Exception {
        VaultTestSupport.register();
        File clip = VaultTestSupport.add("Clips", "a.mp4", 2);
        File old = VaultTestSupport.add("Old", "b.mp4", 1);
        // Titles descending: Old (b.mp4) is row 0, Clips (a.mp4) row 1.
        HideVideoActivity activity = open();

        DialogFragment rename = chooseFolderMenu(activity, 0, R.id.menu_rename);
        ((EditText) rename.getDialog().findViewById(R.id.editText)).setText("Holiday");
        rename.getDialog().findViewById(R.id.btn_rename).performClick();
        assertFalse(old.exists());
        // The rename applies to the folder: b.mp4 must now be in a sibling folder named Holiday
        // under external storage.
        assertTrue(new File(old.getParentFile().getParentFile(), "Holiday/b.mp4").exists());

        // Row order follows the titles, which the rename did not change, so row 1 is still Clips.
        assertTrue(chooseFolderMenu(activity, 1, R.id.menu_info) instanceof MaxVideoMultiInfoDialog);

        DialogFragment delete = chooseFolderMenu(activity, 1, R.id.menu_delete);
        delete.getDialog().findViewById(R.id.btn_delete).performClick();
        assertFalse(clip.exists());
    }

    @Test
    public void copyingAVideoIntoItsOwnFolderKeepsIt() throws Exception {
        VaultTestSupport.register();
        File clip = VaultTestSupport.add("Clips", "a.mp4", 1);
        // Source and destination are the same folder. The file, written with 16 bytes by add, must
        // keep that size.
        open().copyFile(clip.getParent(), clip.getName(), clip.getParent());
        assertEquals(16, clip.length());
    }
}
