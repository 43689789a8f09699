/*
 * Drives the image editor under Robolectric from start to end. A 40x20 PNG in the camera folder is
 * passed in through the selectedImage extra, then rotated once and saved. The test then checks the
 * rotated bitmap, the new JPEG saved next to the original, the media scan of that copy, and that
 * the screen closes.
 */
package com.pelnotra.audioplayers.ImageEditer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.pelnotra.audioplayers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {

    @Test
    public void rotatesAndSavesAnEditedCopyBesideTheOriginal() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        folder.mkdirs();
        File photo = new File(folder, "IMG_1.png");
        // The image is 40 wide by 20 high, so one quarter turn shows up below as the size changing
        // to 20 by 40.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", photo);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra("selectedImage", photo.getAbsolutePath());
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        activity.findViewById(R.id.lv_rotate).performClick();
        assertEquals(20, activity.bitmap.getWidth());
        assertEquals(40, activity.bitmap.getHeight());
        activity.findViewById(R.id.lv_save).performClick();

        // This filter matches only the saved copy, not the original IMG_1.png. The copy must start
        // with IMG_1_edit_ and end in .jpg, and exactly one such file must exist.
        File[] edited = folder.listFiles((dir, name) -> name.startsWith("IMG_1_edit_") && name.endsWith(".jpg"));
        assertEquals(1, edited.length);
        assertTrue(edited[0].length() > 0);
        assertTrue(photo.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(edited[0].getAbsolutePath()));
        assertTrue(activity.isFinishing());
    }
}
