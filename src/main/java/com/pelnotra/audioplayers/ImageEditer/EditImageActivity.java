package com.pelnotra.audioplayers.ImageEditer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnotra.audioplayers.R;

import java.io.File;
import java.io.FileOutputStream;

import gallery.FileNames;

/**
 * Rotates the photo passed as "selectedImage" in steps of 90 degrees and saves the result as a new
 * JPEG beside the original, which stays as it was.
 */
public class EditImageActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView imageView;
    public String imagePath;
    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        imageView = (ImageView) findViewById(R.id.iv_image);
        imagePath = getIntent().getStringExtra("selectedImage");
        bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            Toast.makeText(getApplicationContext(), "Can't open this image", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.lv_rotate).setOnClickListener(this);
        findViewById(R.id.lv_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lv_rotate:
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                imageView.setImageBitmap(bitmap);
                break;
            case R.id.lv_save:
                // The copy is named after the original plus the time, e.g. IMG_1_edit_1700000000000.jpg,
                // so repeated saves never overwrite each other or the original.
                File original = new File(imagePath);
                File edited = new File(original.getParentFile(),
                        FileNames.displayName(original.getName()) + "_edit_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(edited)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Save unsucess", Toast.LENGTH_LONG).show();
                    return;
                }
                // The scan adds the copy to the media store, so the gallery lists it.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{edited.getAbsolutePath()},
                        new String[]{"image/jpeg"}, null);
                Toast.makeText(getApplicationContext(), "Saved to " + edited.getName(), Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }
}
