/*
 * Exercises the photo viewer on images registered through TestMediaStore. The viewer opens on a
 * given photo, pages through the other photos of the same folder, shares and edits the current
 * photo, and deletes it after a confirmation dialog. open builds the activity from an intent that
 * names the photo and its folder, then waits until the pager holds the expected number of paths.
 * confirmDelete clicks the dialog's delete button between looper idles.
 */
package com.pelnotra.audioplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;

import com.pelnotra.audioplayers.ImageEditer.EditImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewImageActivityTest {
    File folder, a, b, c;

    @Before
    public void setUp() throws Exception {
        TestMediaStore.register();
        // Trip holds a, b and c with dates 1 to 3 and sizes of 101, 201 and 301 bytes. d sits
        // alone in Trip2, so it must never appear in Trip's pager, and it provides a one-photo
        // folder for the last-delete case.
        folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip");
        a = TestMediaStore.addImage(folder, "a.jpg", 1);
        b = TestMediaStore.addImage(folder, "b.jpg", 2);
        c = TestMediaStore.addImage(folder, "c.jpg", 3);
        TestMediaStore.addImage(new File(Environment.getExternalStorageDirectory(), "DCIM/Trip2"), "d.jpg", 4);
    }

    ViewImageActivity open(File image, int expected) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class)
                .putExtra("parentFIlepath", image.getParent()).putExtra("imagepath", image.getAbsolutePath())
                .putExtra("selectedposition", 0);
        ViewImageActivity activity = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        waitFor(activity, expected);
        return activity;
    }

    static void waitFor(ViewImageActivity activity, int count) throws Exception {
        // Polls up to 500 times, 10 ms apart (about 5 s), for an adapter and the expected path
        // count. It does not assert, so callers check the count themselves.
        for (int i = 0; i < 500 && (activity.imagePager.getAdapter() == null || activity.imagePaths.size() != count); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void confirmDelete(ViewImageActivity activity) {
        // Idling first lets the delete dialog fragment be added before the search for it. The
        // second idle runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MaxVideoDeleteDialog) {
                ((MaxVideoDeleteDialog) f).getDialog().findViewById(R.id.btn_delete).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensOnTheGivenPhotoOfItsFolderAndSwipesToTheNext() throws Exception {
        ViewImageActivity activity = open(b, 3);
        assertEquals(3, activity.imagePager.getAdapter().getCount());
        // Although selectedposition is 0, the pager starts on b, which is index 1 of c, b, a.
        assertEquals(1, activity.imagePager.getCurrentItem());
        TextView name = activity.findViewById(R.id.tv_imagename);
        assertEquals("b", name.getText().toString());
        // Default sort is title descending: c, b, a.
        activity.imagePager.setCurrentItem(2);
        assertEquals("a", name.getText().toString());
    }

    @Test
    public void sharesAndEditsTheCurrentPhoto() throws Exception {
        ViewImageActivity activity = open(c, 3);
        activity.findViewById(R.id.lv_bottom_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share stream is a FileProvider content URI rather than a file path, which is why
        // register clears the FileProvider cache for each test's storage folder.
        assertEquals("com.pelnotra.audioplayers.fileProvider", uri.getAuthority());

        activity.findViewById(R.id.lv_bottom_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(c.getAbsolutePath(), edit.getStringExtra("selectedImage"));
    }

    @Test
    public void deletesTheCurrentPhotoAndClosesAfterTheLast() throws Exception {
        ViewImageActivity activity = open(a, 3);
        activity.findViewById(R.id.lv_bottom_delete).performClick();
        confirmDelete(activity);
        assertFalse(a.exists());
        waitFor(activity, 2);
        assertEquals(2, activity.imagePager.getAdapter().getCount());
        // With two photos left, the viewer stays open. In the one-photo folder below, deleting the
        // last photo finishes the activity.
        assertFalse(activity.isFinishing());

        File d = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip2/d.jpg");
        ViewImageActivity single = open(d, 1);
        single.findViewById(R.id.lv_bottom_delete).performClick();
        confirmDelete(single);
        assertFalse(d.exists());
        waitFor(single, 0);
        assertTrue(single.isFinishing());
    }
}
