package com.pelnotra.audioplayers.Lockmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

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
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static DialogFragment chooseFolderMenu(HideVideoActivity activity, int row, int item) {
        VaultTestSupport.layout(activity.folderList).getChildAt(row).findViewById(R.id.iv_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
        return VaultTestSupport.shownDialog(activity);
    }

    @Test
    public void hidesTheSelectedVideosOfAFolderIntoAnAlbum() throws Exception {
        VaultTestSupport.register();
        File kept = VaultTestSupport.add("Movies", "a.mp4", 1);
        File b = VaultTestSupport.add("Movies", "b.mp4", 2);
        File c = VaultTestSupport.add("Movies", "c.mp4", 3);
        File album = new File(VaultTestSupport.vault(".Videos"), "Trip");
        album.mkdirs();
        HideVideoActivity activity = open();

        RecyclerView folders = VaultTestSupport.layout(activity.folderList);
        assertEquals("Movies", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_foldername)).getText().toString());
        assertEquals("3 Videos", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_videocount)).getText().toString());
        folders.getChildAt(0).performClick();
        RecyclerView videos = VaultTestSupport.layout(activity.videoList);
        assertEquals("c.mp4", ((TextView) videos.getChildAt(0).findViewById(R.id.tv_foldername)).getText().toString());
        assertEquals("01:05", ((TextView) videos.getChildAt(0).findViewById(R.id.tv_videocount)).getText().toString());
        videos.getChildAt(0).performLongClick();
        VaultTestSupport.layout(videos).getChildAt(1).performClick();
        activity.findViewById(R.id.fab_hide_photo).performClick();
        VaultTestSupport.pickFolder(activity, ".com.pelnotra.audioplayers", ".Videos", "Trip");

        assertTrue(activity.isFinishing());
        assertTrue(new File(album, "c.mp4").exists() && new File(album, "b.mp4").exists());
        assertFalse(b.exists() || c.exists());
        assertTrue(kept.exists());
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
        assertTrue(new File(old.getParentFile().getParentFile(), "Holiday/b.mp4").exists());

        assertTrue(chooseFolderMenu(activity, 1, R.id.menu_info) instanceof MaxVideoMultiInfoDialog);

        DialogFragment delete = chooseFolderMenu(activity, 1, R.id.menu_delete);
        delete.getDialog().findViewById(R.id.btn_delete).performClick();
        assertFalse(clip.exists());
    }
}
