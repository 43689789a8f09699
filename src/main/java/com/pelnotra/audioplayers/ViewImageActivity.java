/*
 * Shows the images of one folder in a swipeable pager and offers delete, share and edit for the
 * image on screen. initView reads the folder path, the starting image path and a position from the
 * intent, then starts loader 3. onCreateLoader queries MediaStore for paths containing the folder
 * in the saved sort order. onLoadFinished keeps only existing files directly in that folder,
 * rebuilds the pager and picks the page. Delete and edit set selectedPosition to the current page
 * and clear reloadPending so a later load stays on that index, and each load sets the flag back to
 * true.
 */
package com.pelnotra.audioplayers;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.ImageEditer.EditImageActivity;

import gallery.FileNames;
import gallery.ImagePagerAdapter;

import ads.AdManager;
import ads.InterstitialAds;

import java.io.File;
import java.util.ArrayList;

public class ViewImageActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    public TextView imageNameView;
    public CardView cardView;
    public ImageView imageView, backButton, deleteButton, shareButton, editButton;
    public LinearLayout deleteLayout, shareLayout, editLayout;

    public ViewPager imagePager;
    /**
     * Absolute file paths in pager order; each finished load replaces the list, and every action
     * indexes it by the pager's current item.
     */
    public ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Starts as the intent's position; a load with reloadPending true overwrites it with the index
     * of imagePath when that file is found.
     */
    public int selectedPosition = 0;
    /**
     * parentFolderPath is compared case-insensitively with each file's parent directory; imagePath
     * is the image to open first.
     */
    public String parentFolderPath, imagePath;
    // While true, a finished load selects the image passed in the intent
    public boolean reloadPending = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_viewr);
        initView();
    }

    private void initView() {
        imageNameView = (TextView) findViewById(R.id.tv_imagename);
        backButton = (ImageView) findViewById(R.id.iv_back);
        cardView = (CardView) findViewById(R.id.cardview);
        imageView = (ImageView) findViewById(R.id.imageview);
        deleteButton = (ImageView) findViewById(R.id.iv_bottom_delete);
        shareButton = (ImageView) findViewById(R.id.iv_bottom_share);
        editButton = (ImageView) findViewById(R.id.iv_bottom_edit);
        deleteLayout = (LinearLayout) findViewById(R.id.lv_bottom_delete);
        shareLayout = (LinearLayout) findViewById(R.id.lv_bottom_share);
        editLayout = (LinearLayout) findViewById(R.id.lv_bottom_edit);
        parentFolderPath = getIntent().getStringExtra("parentFIlepath");
        imagePath = getIntent().getStringExtra("imagepath");
        selectedPosition = getIntent().getIntExtra("selectedposition", 0);

        imagePager = (ViewPager) findViewById(R.id.pager);

        int pageMargin = getResources().getDimensionPixelSize(R.dimen.view_pager_margin);
        imagePager.setPageMargin(pageMargin);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The shown name follows the page; a position outside imagePaths throws and is
                // caught, keeping the old title.
                try {
                    File file=new File(imagePaths.get(position));
                    imageNameView.setText(FileNames.displayName(file.getName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Id 3 must match the id checked in onCreateLoader and onLoadFinished, which build the list for
        // this folder.
        LoaderManager.getInstance(this).initLoader(3, null, ViewImageActivity.this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        deleteLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lv_bottom_delete:
                // The file is deleted only after the user confirms in this dialog; the cancel path
                // just closes it.
                final MaxVideoDeleteDialog deleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                    @Override
                    public void ondelete(View v, Dialog dialog) {
                        File file = new File(imagePaths.get(imagePager.getCurrentItem()));
                        // A file that is already gone is skipped silently, and the dialog still
                        // closes.
                        if (file.exists()) {
                            if (file.delete()) {
                                // Keeping the current index and clearing reloadPending makes the
                                // reload land on the image that moved into the deleted one's slot,
                                // instead of searching for the intent's image.
                                selectedPosition = imagePager.getCurrentItem();
                                reloadPending = false;
                                // Rescanning the deleted path lets MediaStore drop its entry, so
                                // the next query no longer returns it.
                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{
                                        file.getAbsolutePath()}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.d("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                                    }
                                });
                                ViewImageActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Requests loader 3 again on the UI thread so the list is
                                        // rebuilt by onLoadFinished while reloadPending is false.
                                        LoaderManager.getInstance(ViewImageActivity.this).initLoader(3, null, ViewImageActivity.this);
                                    }
                                });
                                Toast.makeText(ViewImageActivity.this.getApplicationContext(), "Delete Sucessfully", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ViewImageActivity.this.getApplicationContext(), "Delete unsucess", Toast.LENGTH_LONG).show();
                            }
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancle(View v, Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                deleteDialog.setArguments(bundle);
                // Not cancelable, so only the dialog's own buttons close it.
                deleteDialog.setCancelable(false);
                deleteDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.lv_bottom_share:
                File file = new File(imagePaths.get(imagePager.getCurrentItem()));
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        startActivity(share);
                    } else {
                        // getUriForFile needs this authority to match a FileProvider declared for
                        // the app, and the file must sit under one of its configured paths.
                        Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), "com.pelnotra.audioplayers.fileProvider", file);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lv_bottom_edit:
                editButton.setImageResource(R.drawable.ic_edit);
                // As with delete, this pins the current page so a load that finishes during or
                // after editing does not jump back to the intent's image.
                reloadPending = false;
                selectedPosition = imagePager.getCurrentItem();
                // Without a loaded interstitial the editor opens at once; otherwise it opens from
                // the ad callback, which reads the current page when it fires.
                if (!InterstitialAds.isLoaded(this)) {
                    startActivity(new Intent(getApplicationContext(), EditImageActivity.class)
                            .putExtra("selectedImage", imagePaths.get(imagePager.getCurrentItem())));
                } else {
                    AdManager.showAd(ViewImageActivity.this, new AdManager.AdCallback() {
                        @Override
                        public void onAdFinished() {
                            ViewImageActivity.this.startActivity(new Intent(ViewImageActivity.this.getApplicationContext(), EditImageActivity.class)
                                    .putExtra("selectedImage", imagePaths.get(imagePager.getCurrentItem())));
                        }
                    });
                }
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection returns all columns, including the DATA column onLoadFinished reads.
        String[] projection = null;
        String selection = MediaStore.Images.Media.DATA + " like ? ";
        // The LIKE pattern wraps the folder path in %, so it also matches subfolders and any other
        // path that merely contains it; onLoadFinished narrows this to the exact folder.
        String[] selectionArgs = {new StringBuilder().append("%").append(parentFolderPath).append("%").toString()};

        // The saved sort order picks the ORDER BY: 0 title descending, 1 title ascending, 2 newest
        // added first, 3 oldest first, 4 largest first, 5 smallest first, anything else title
        // descending.
        if (id == 3) {
            int currentOrder = MainApplication.getSortOrder(this);
            if (currentOrder == 0) {
                return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                        MediaStore.Images.Media.TITLE + " DESC");
            } else if (currentOrder == 1) {
                return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                        MediaStore.Images.Media.TITLE + " ASC");
            } else if (currentOrder == 2) {
                return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
            } else if (currentOrder == 3) {
                return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                        MediaStore.Images.Media.DATE_ADDED + " ASC");
            } else if (currentOrder == 4) {
                return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                        MediaStore.Images.Media.SIZE + " DESC");
            } else if (currentOrder == 5) {
                return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                        MediaStore.Images.Media.SIZE + " ASC");
            } else {
                return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                        MediaStore.Images.Media.TITLE + " DESC");
            }
        }
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                MediaStore.Images.Media.TITLE + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 3) {
            try {
                // On an empty cursor moveToFirst fails, the inner getString throws and is caught,
                // moveToNext returns false, and the loop ends with an empty list.
                cursor.moveToFirst();
                imagePaths = new ArrayList<String>();
                do {
                    try {
                        String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        File file = new File(imagePath);
                        if (file.exists()) {
                            // Example: for folder /a/b, the LIKE match /a/b/c/x.jpg has parent
                            // /a/b/c and is dropped, while /a/b/x.jpg is kept.
                            if (file.getParentFile().getAbsolutePath().equalsIgnoreCase(parentFolderPath)) {
                                try {
                                    imagePaths.add(imagePath);
                                    // Example: if the intent's image is the third file kept,
                                    // selectedPosition becomes 2; the match ignores case, as the
                                    // folder check does.
                                    if (reloadPending && ViewImageActivity.this.imagePath.equalsIgnoreCase(imagePath)) {
                                        selectedPosition = imagePaths.size() - 1;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after every load, so deleting the last image closes the viewer.
            if (imagePaths.size() == 0) {
                finish();
            }

            try {
                imagePager.setAdapter(new ImagePagerAdapter(this, imagePager, imagePaths));
                // ViewPager clamps an index past the end to the last page, which happens when the
                // deleted image was the last one in the list.
                imagePager.setCurrentItem(selectedPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Sets the title for the starting page from selectedPosition, matching what
                // onPageSelected does on swipes.
                File file = new File(imagePaths.get(selectedPosition));
                imageNameView.setText(FileNames.displayName(file.getName()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Restores the default so the next load again searches for imagePath.
            if (!reloadPending) {
                reloadPending = true;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


}
