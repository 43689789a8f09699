/*
 * Shows the images of one folder full screen in a swipeable pager and lets the user delete, share
 * or move the image on screen. onCreate reads the folder, a start index and a start path from the
 * intent, then loadImages lists the folder's .png, .jpg and .jpeg files into two parallel lists,
 * finds the start path's index and rebuilds the pager adapter at that page. Before deleting, the
 * delete handler sets imagePath and position to the neighbour that should appear next, then calls
 * loadImages again, which finds that neighbour by path. Sharing and moving act on the pager's
 * current index into imagePaths.
 */
package com.pelnotra.audioplayers.Lockmodule.hideimagevideo;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoDirectoryDialog;
import com.pelnotra.audioplayers.R;

import model.MediaItem;

import gallery.FileNames;
import gallery.ImagePagerAdapter;

import java.io.File;
import java.util.ArrayList;

public class UnhideImageViewrActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * The current index of this pager addresses both imagePaths and mediaItems.
     */
    public ViewPager viewPager;
    /**
     * Parallel to imagePaths: loadImages appends to both in the same step, so index i names the
     * same file in each list, and the delete handler reads paths from this list using the pager
     * index.
     */
    public ArrayList<MediaItem> mediaItems = new ArrayList<>();
    public ArrayList<String> imagePaths =   new ArrayList<String>();
    /**
     * Page to open after a reload; loadImages overwrites it when it meets imagePath, otherwise the
     * earlier value is kept.
     */
    public int position = 0;
    /**
     * Path that loadImages looks for, compared ignoring case; it comes from the intent first and
     * is later set by the delete handler to the neighbour of the deleted image.
     */
    public String imagePath;
    /**
     * While true, loadImages updates position on a path match; the code here only ever leaves it
     * true.
     */
    public boolean selectPending = true;
    public String parentFolderPath;

    public TextView imageName;
    public ImageView backButton;
    public CardView cardView;
    public ImageView imageView;
    public ImageView deleteButton;
    public ImageView shareButton, editButton;
    public LinearLayout deleteLayout, shareLayout, editLayout;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the image fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_unhide_image_viewr);

        imageName = (TextView) findViewById(R.id.tv_imagename);
        backButton = (ImageView) findViewById(R.id.iv_back);
        cardView =(CardView) findViewById(R.id.cardview);
        imageView =(ImageView)findViewById(R.id.imageview);
        deleteButton =(ImageView) findViewById(R.id.iv_bottom_delete);
        shareButton =(ImageView)findViewById(R.id.iv_bottom_share);
        editButton =(ImageView)findViewById(R.id.iv_bottom_edit);
        deleteLayout =(LinearLayout)findViewById(R.id.lv_bottom_delete);
        shareLayout =(LinearLayout)findViewById(R.id.lv_bottom_share);
        editLayout =(LinearLayout)findViewById(R.id.lv_bottom_edit);

        // The extra key is matched exactly, case included; this is the folder that loadImages
        // lists.
        parentFolderPath =getIntent().getStringExtra("parentFIlepath");

        position = getIntent().getIntExtra("position", 0);
        imagePath = getIntent().getStringExtra("currentpath");
        viewPager =(ViewPager)findViewById(R.id.pager);
        this.viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_margin));
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    File file = new File(UnhideImageViewrActivity.this.imagePaths.get(position));
                    UnhideImageViewrActivity.this.imageName.setText(FileNames.displayName(file.getName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UnhideImageViewrActivity.this.finish();
            }
        });

        deleteLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);

        // At this point imagePaths is still the empty list from the field, so this adapter has no
        // pages; loadImages below replaces it with one built from the folder.
        try {
            this.viewPager.setAdapter(new ImagePagerAdapter(this, this.viewPager, this.imagePaths));
            this.viewPager.setCurrentItem(this.position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With the list still empty this lookup throws and is caught; the title is set again in
        // loadImages.
        try {
            File file = new File(this.imagePaths.get(this.position));
            this.imageName.setText(FileNames.displayName(file.getName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run after the views are bound, because it writes to viewPager and imageName.
        loadImages(parentFolderPath);
    }

    /**
     * Rebuilds both lists from the folder and attaches a new adapter, so the pager reflects files
     * added or deleted since the last call; pages follow the order listFiles returns. Example: a
     * folder holding a.txt, b.jpg and C.PNG, listed in that order, with imagePath equal to the
     * C.PNG path, gives imagePaths [b.jpg, C.PNG] and position 1.
     */
    public void loadImages(String folderPath) {
        File[] listFile;
        int i;

        // Starts from empty lists so each call reflects only what is on disk now.
        this.imagePaths = new ArrayList();
        this.mediaItems = new ArrayList();
        listFile = new File(folderPath).listFiles();

        for (i = 0; i < listFile.length; i++) {
            try {
                File file = listFile[i].getAbsoluteFile();
                // The extension test runs on the lower-cased full path, so .JPG and .Jpeg match
                // too; directories and other files are skipped.
                if (file.isFile() && (file.getAbsolutePath().toLowerCase().endsWith(".png") || file.getAbsolutePath().toLowerCase().endsWith(".jpg") || file.getAbsolutePath().toLowerCase().endsWith(".jpeg"))) {

                    this.mediaItems.add(new MediaItem(0L, file.getAbsolutePath(), file.getAbsolutePath()));
                    this.imagePaths.add(file.getAbsolutePath());
                    if (this.selectPending) {
                        if (this.imagePath.equalsIgnoreCase(file.getAbsolutePath())) {
                            // Index of the entry just appended, which is its place in imagePaths.
                            this.position = this.imagePaths.size() - 1;
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A fresh adapter is set on every reload so the pager drops pages for files that are gone;
        // setCurrentItem then jumps to position, which keeps its previous value if imagePath was
        // not found.
        try {
            this.viewPager.setAdapter(new ImagePagerAdapter(this, this.viewPager, this.imagePaths));
            this.viewPager.setCurrentItem(this.position);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty folder leaves imagePaths empty, so this get throws and the title stays as it
        // was.
        try {
            File file = new File(this.imagePaths.get(this.position));
            this.imageName.setText(FileNames.displayName(file.getName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!this.selectPending) {
            this.selectPending = true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            // Opens the delete confirmation, non-cancelable, with type 1 passed in its arguments
            // bundle.
            case R.id.lv_bottom_delete:
                try {
                    MaxVideoDeleteDialog deleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                        @Override
                        public void ondelete(View view, final Dialog dialog) {
                            boolean deleted = false;
                            try{
                                if (mediaItems.size() == 1)
                                {
                                    // Last image in the folder: delete it and close the viewer
                                    try {
                                        String path;
                                        File file;
                                        // With one item the pager index is 0; the scan lets the
                                        // media store drop the deleted file. This branch returns
                                        // early, so no toast is shown for it.
                                        path = mediaItems.get(viewPager.getCurrentItem()).path;
                                        file = new File(path);
                                        file.delete();
                                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                            }

                                        });
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        finish();
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    return;
                                }
                                else {
                                    // Picks the image that takes the deleted one's place while the
                                    // index still refers to the old list. If a later image exists
                                    // it becomes imagePath and keeps the current index, since
                                    // removal shifts it down by one; otherwise the previous image
                                    // is chosen at index minus one. Example: with three images and
                                    // current index 0, the image at 1 is chosen and sits at 0
                                    // after reload; at index 2, the image at 1 is chosen and stays
                                    // at 1.
                                    if (mediaItems.size()-1 > viewPager.getCurrentItem()) {
                                        imagePath = mediaItems.get(viewPager.getCurrentItem() + 1).path;
                                        position = viewPager.getCurrentItem();
                                    } else {
                                        imagePath = mediaItems.get(viewPager.getCurrentItem() - 1).path;
                                        position = viewPager.getCurrentItem() - 1;
                                    }
                                    // Deletes by the pager index into mediaItems, which is still
                                    // the list from before loadImages runs.
                                    File file = new File(mediaItems.get(viewPager.getCurrentItem()).path);
                                    deleted = file.delete();
                                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                        }

                                    });
                                    // Re-lists the folder; since selectPending is true, the match
                                    // on imagePath sets position to the chosen neighbour's new
                                    // index.
                                    loadImages(parentFolderPath);
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }catch (Exception e){e.printStackTrace();}

                            // deleted stays false if file.delete failed or an exception was thrown
                            // before it; the dialog is dismissed here as well as inside the
                            // branch.
                            Toast.makeText(getApplicationContext(), deleted ? "Delete Sucessfully" : "Delete unsucess", Toast.LENGTH_LONG).show();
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
                            deleteDialog.setCancelable(false);
                            deleteDialog.show(getSupportFragmentManager(), "");
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                break;

            case R.id.lv_bottom_share:
                try {
                    File imageFileToShare = new File(this.imagePaths.get(this.viewPager.getCurrentItem()));
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            Uri uri = Uri.fromFile(imageFileToShare);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(shareIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // The authority string must equal the provider authority declared in
                            // the manifest, or getUriForFile throws IllegalArgumentException,
                            // which the outer catch logs.
                            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.pelnotra.audioplayers.fileProvider", imageFileToShare);
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                            startActivity(shareIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            // The edit entry moves the current image into a folder picked in
            // MaxVideoDirectoryDialog.
            case R.id.lv_bottom_edit:

                // Held in a final local so the anonymous callback acts on the image that was on
                // screen when the entry was tapped.
                final String imagePathToEdit = this.imagePaths.get(this.viewPager.getCurrentItem());

                MaxVideoDirectoryDialog renameDialog = new MaxVideoDirectoryDialog(new MaxVideoDirectoryDialog.OnDirectoryInterface() {
                    @Override
                    public void onSelect(Dialog dialog, String path, int pos) {
                        File newParentPath = new File(path);
                        File file = new File(imagePathToEdit);

                        // Move the image into the chosen folder
                        if (newParentPath.isDirectory())
                        {
                            // renameTo keeps the file name and returns false when the move fails,
                            // for instance across file systems; that case is reported by a toast.
                            if (!file.renameTo(new File(newParentPath, file.getName()))) {
                                Toast.makeText(getApplicationContext(), "Move failed!", Toast.LENGTH_LONG).show();
                            }
                            String[] mimeTypes = new String[]{"image/*"};
                            // Scans the old path so the media store learns the file has left it;
                            // the scan runs even after a failed move.
                            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                        }
                        // The viewer closes after any choice, moved or not, so it never keeps
                        // showing a list that still holds the moved file.
                        dialog.dismiss();
                        finish();
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                renameDialog.setArguments(bundle);
                renameDialog.setCancelable(false);
                renameDialog.show(getSupportFragmentManager(), "");
                break;

                default:
                    break;

        }
    }
}
