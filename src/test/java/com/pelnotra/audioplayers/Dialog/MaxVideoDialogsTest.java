/*
 * Exercises the MaxVideo dialog fragments by showing each one on a plain FragmentActivity,
 * clicking its buttons, and checking the texts it shows and what its listener or the playlist
 * table helper recorded. The show helper sets arguments, adds the fragment and drains the main
 * looper so the dialog exists before its views are looked up. Files and folders are created under
 * the external storage directory, which the directory and info dialogs read.
 */
package com.pelnotra.audioplayers.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.AudioPlayer.DBHelper.MaxVideoPlayListPlayTableHelper;
import com.pelnotra.audioplayers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MaxVideoDialogsTest {
    private FragmentActivity activity;
    /**
     * Shared folder for the directory and info tests; the directory dialog's chosen path is
     * expected to equal this root after returning through the first breadcrumb.
     */
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        // A fresh activity for each test starts with an empty fragment manager, which the fragment
        // counts and the get(1) lookup depend on.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Shows the dialog with its arguments as its callers do, and returns its window.
     */
    private Dialog show(DialogFragment fragment, Bundle args) {
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "");
        // FragmentManager.show only commits a transaction, so the looper is drained to create the
        // dialog before getDialog is called.
        ShadowLooper.idleMainLooper();
        return fragment.getDialog();
    }

    /**
     * Builds a one-entry argument bundle, e.g. args("type", 2) for the song-delete texts.
     */
    private static Bundle args(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Writes a file of the given number of zero bytes, creating its folder first, so size texts
     * can be checked against a known length.
     */
    private static File file(File folder, String name, int bytes) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void playlistIsCreatedRenamedAndDeletedThroughItsDialogs() {
        MaxVideoPlayListPlayTableHelper helper = new MaxVideoPlayListPlayTableHelper(activity);
        final String[] created = new String[1];
        // The listener stores the typed name, makes an empty playlist with it and dismisses the
        // dialog itself, which the isShowing check below depends on.
        MaxVideoCreateNewPlaylistDialog create = new MaxVideoCreateNewPlaylistDialog((view, dialog, name, editText) -> {
            created[0] = name;
            helper.createPlayListWithSongs(name, new ArrayList<>());
            dialog.dismiss();
        });
        Dialog createDialog = show(create, null);
        assertEquals("Create New Playlist", text(createDialog, R.id.tv_rename));
        assertEquals("PlayList Name", ((EditText) createDialog.findViewById(R.id.editText)).getHint().toString());
        ((EditText) createDialog.findViewById(R.id.editText)).setText("Road");
        createDialog.findViewById(R.id.btn_rename).performClick();
        assertEquals("Road", created[0]);
        assertFalse(createDialog.isShowing());
        // The id is looked up by name so the rename and delete listeners act on the same playlist
        // row.
        int id = helper.getPlayListID("Road");

        Bundle name = new Bundle();
        name.putString("filename", "Road");
        // The filename argument is expected to pre-fill the field with the current name.
        Dialog renameDialog = show(new MaxVideoRenameDialog((view, dialog, newName) -> helper.renamePlayList(id, newName)), name);
        EditText field = renameDialog.findViewById(R.id.editText);
        assertEquals("Road", field.getText().toString());
        field.setText("Trip");
        renameDialog.findViewById(R.id.btn_rename).performClick();
        // This rename listener never dismisses, so the closed state checked next must come from
        // the dialog itself once the looper has run.
        ShadowLooper.idleMainLooper();
        assertFalse(renameDialog.isShowing());
        assertEquals("Trip", helper.getPlaylists().get(0).getPlaylistName());

        Dialog deleteDialog = show(new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
            @Override
            public void ondelete(android.view.View view, Dialog dialog) {
                helper.deletePlaylist(id);
                dialog.dismiss();
            }

            @Override
            public void onCancle(android.view.View view, Dialog dialog) {
                dialog.dismiss();
            }
        }), args("type", 4));
        assertEquals("Remove Playlist?", text(deleteDialog, R.id.tv_title));
        assertEquals("Remove all song in this playlist", text(deleteDialog, R.id.tv_subtext));
        deleteDialog.findViewById(R.id.btn_delete).performClick();
        assertTrue(helper.getPlaylists().isEmpty());
    }

    @Test
    public void dialogsShowingWhenTheScreenIsRecreatedCloseWithIt() {
        // The controller is kept so that the same screen can be recreated while three dialogs are
        // open.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = screen.get();
        show(new MaxVideoCreateNewPlaylistDialog((view, dialog, name, editText) -> dialog.dismiss()), null);
        show(new MaxVideoDirectoryDialog((dialog, directory, type) -> dialog.dismiss()), args("type", 0));
        show(new MaxVideoDeleteDialog(() -> { }), args("type", 2));
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());

        // e.g. on rotation: the system re-creates each dialog, which has lost its listener
        activity = screen.recreate().get();
        // An empty fragment list after the looper runs means each restored dialog removed itself
        // instead of staying open.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void songDeleteCallbackRunsOnDeleteOnlyAndTheDialogClosesItself() {
        // A one-element array lets the lambdas count calls, since a captured local must be
        // effectively final.
        final int[] deleted = new int[1];
        Dialog cancelled = show(new MaxVideoDeleteDialog(() -> deleted[0]++), args("type", 2));
        assertEquals("Delete this Music?", text(cancelled, R.id.tv_title));
        // Cancel must close the dialog without running the callback, so the count stays 0. The
        // callback takes no dialog, so closing is the dialog's own job.
        cancelled.findViewById(R.id.btn_cancle).performClick();
        assertFalse(cancelled.isShowing());
        assertEquals(0, deleted[0]);

        Dialog confirmed = show(new MaxVideoDeleteDialog(() -> deleted[0]++), args("type", 2));
        confirmed.findViewById(R.id.btn_delete).performClick();
        assertFalse(confirmed.isShowing());
        assertEquals(1, deleted[0]);
    }

    @Test
    public void directoryDialogWalksFoldersMakesANewOneAndReturnsTheChoice() {
        // The starting count of two rows expects these to be the only folders under root.
        new File(root, "Music").mkdirs();
        new File(root, "Movies").mkdirs();
        final Object[] chosen = new Object[2];
        Dialog dialog = show(new MaxVideoDirectoryDialog((d, directory, type) -> {
            chosen[0] = directory;
            chosen[1] = type;
            d.dismiss();
        }), args("type", 1));
        assertEquals("Move to", text(dialog, R.id.tv_title));
        RecyclerView folders = dialog.findViewById(R.id.rv_directory);
        RecyclerView header = dialog.findViewById(R.id.rv_header);
        assertEquals(2, folders.getChildCount());
        // The breadcrumb header starts with one entry, for the root.
        assertEquals(1, header.getChildCount());

        // Rows are matched by folder name so the test does not depend on their order.
        for (int i = 0; i < folders.getChildCount(); i++) {
            if ("Music".equals(text2(folders, i))) {
                folders.getChildAt(i).performClick();
                break;
            }
        }
        ShadowLooper.idleMainLooper();
        // Entering a folder should show the press-OK hint and add its name as the second
        // breadcrumb.
        assertTrue(dialog.findViewById(R.id.tv_pressok).isShown());
        assertEquals(2, header.getChildCount());
        assertEquals("Music", ((TextView) header.getChildAt(1)).getText().toString());

        // a new folder needs a name: OK stays off while the field is empty
        dialog.findViewById(R.id.iv_newfolder).performClick();
        ShadowLooper.idleMainLooper();
        // The new-folder dialog is the second fragment in the manager, after the directory dialog.
        Dialog newFolder = ((DialogFragment) activity.getSupportFragmentManager().getFragments().get(1)).getDialog();
        EditText name = newFolder.findViewById(R.id.editText);
        assertFalse(newFolder.findViewById(R.id.btn_ok).isEnabled());
        name.setText("Rock");
        // Typing and then clearing checks that the button state follows each edit, not just the
        // first one.
        name.setText("");
        assertFalse(newFolder.findViewById(R.id.btn_ok).isEnabled());
        name.setText("Rock");
        newFolder.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(newFolder.isShowing());
        assertTrue(new File(root, "Music/Rock").isDirectory());
        // After the folder is made, the list shows the current folder Music, which now holds only
        // Rock.
        assertEquals(1, folders.getChildCount());
        assertEquals("Rock", text2(folders, 0));

        // back to the root through the breadcrumb, then OK
        header.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, folders.getChildCount());
        dialog.findViewById(R.id.tv_ok).performClick();
        // The listener receives the current folder's absolute path and the type it was given.
        assertEquals(root.getAbsolutePath(), chosen[0]);
        assertEquals(1, chosen[1]);
        assertFalse(dialog.isShowing());
    }

    private static String text2(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.tv_foldername)).getText().toString();
    }

    @Test
    public void infoDialogsShowOneSongAndASelection() throws Exception {
        File folder = new File(root, "Music");
        // Big.mp3 is 3 MiB plus 10 bytes, i.e. 3145738 bytes, expected to show as 3mb. Small.mp3
        // is 2048 bytes.
        File big = file(folder, "Big.mp3", 3 * 1024 * 1024 + 10);
        File small = file(folder, "Small.mp3", 2048);

        Dialog one = show(new MaxVideoInfoDialog(big.getAbsolutePath()), null);
        assertEquals("Big.mp3", text(one, R.id.tv_name));
        assertEquals(big.getAbsolutePath(), text(one, R.id.tv_path));
        assertEquals("3mb", text(one, R.id.tv_size));
        one.findViewById(R.id.btn_ok).performClick();
        assertFalse(one.isShowing());

        // With two files in one folder, the multi-info dialog is expected to show the count, the
        // shared folder's path and name, and the total size.
        Dialog several = show(new MaxVideoMultiInfoDialog(new ArrayList<>(Arrays.asList(small.getAbsolutePath(), big.getAbsolutePath()))), args("id", 2));
        assertEquals("2 Audios", text(several, R.id.tv_count));
        assertEquals(folder.getAbsolutePath(), text(several, R.id.tv_path));
        assertEquals("Music", text(several, R.id.tv_name));
        // The total is 3145738 + 2048 = 3147786 bytes, expected as 3MB, written in capitals unlike
        // the single-song dialog.
        assertEquals("3MB", text(several, R.id.tv_size));
    }
}
