/*
 * Lists the subfolders of a hidden ".Photos" directory in external storage as cards in a
 * two-column grid, each card showing a thumbnail, the folder name and an entry count, and lets the
 * user open or delete a folder. onCreate works out the directory, wires the adapter, and calls
 * loadFolders, which rebuilds the shared folders list and then tells the adapter to redraw.
 * onResume repeats that load so changes made on other screens show up. Tapping a card opens
 * HideImageListActivity for that folder. The delete icon opens a MaxVideoDeleteDialog, whose
 * callback removes the folder's files and reloads the list.
 */
package com.pelnotra.audioplayers.Lockmodule.uses;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Lockmodule.hideimagevideo.HideImageGalleryActivity;
import com.pelnotra.audioplayers.Lockmodule.hideimagevideo.HideImageListActivity;
import com.pelnotra.audioplayers.R;

import java.io.File;
import java.util.ArrayList;

import ads.InterstitialAds;

public class UnhidePhotoActivity extends AppCompatActivity {
    // Fields
    public ArrayList<PhotoFolderInfo> folders = new ArrayList();
    public RecyclerView folderList;
    /**
     * Set in onCreate before the first loadFolders call; onResume and the delete callback reload
     * from it too.
     */
    public File photosDir;
    public TextView emptyText;
    public FloatingActionButton galleryFab;
    /**
     * Stays null until onCreate builds it; loadFolders calls notifyDataSetChanged on it, so it
     * must exist before any load.
     */
    public PhotoFolderAdapter folderAdapter = null;

    /**
     * Uses one view type, with every row inflated from the same folder-card layout.
     */
    public class PhotoFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public class PhotoFolderHolder extends RecyclerView.ViewHolder {
            public CardView cardView;
            public ImageView deleteButton;
            public TextView folderName;
            public ImageView thumbnail;
            public TextView imageCount;
            public PhotoFolderHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.iv_image);
                folderName = (TextView) itemView.findViewById(R.id.tv_foldername);
                imageCount = (TextView) itemView.findViewById(R.id.tv_imagecount);
                cardView = (CardView) itemView.findViewById(R.id.cardview);
                deleteButton = (ImageView) itemView.findViewById(R.id.iv_bottom_delete);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoFolderHolder folderHolder = (PhotoFolderHolder) holder;
            // name already holds a bare folder name from loadFolders, so this normally shows it
            // unchanged.
            folderHolder.folderName.setText(new File(folders.get(position).name).getName());
            // Appending the int to a builder makes it text; handing an int straight to setText
            // would be read as a string resource id.
            StringBuilder append = new StringBuilder().append("");
            folderHolder.imageCount.setText(
                    append.append(folders.get(position).count).toString());
            // path is the folder's first file, so Glide shows that image as the card thumbnail.
            Glide.with(UnhidePhotoActivity.this).load(folders.get(position).path).into(folderHolder.thumbnail);
            folderHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // path points at a file inside the folder, so its parent is the folder that is
                    // sent to the list screen, with isPhotos set to true.
                    File file = new File(folders.get(position).path);
                    startActivity(new Intent(UnhidePhotoActivity.this.getApplicationContext(), HideImageListActivity.class).putExtra("folderpath", file.getParentFile().getAbsolutePath()).putExtra("isPhotos", true));
                }
            });
            // The bound position is stored in the listener, and the dialog callback later uses it
            // to find the folder in folders.
            folderHolder.deleteButton.setOnClickListener(new PhotoFolderDeleteListener(this, position));
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passes false for attachToRoot because RecyclerView attaches the row itself.
            return new PhotoFolderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_vault_image_folderlist, parent, false));
        }
    }

    /**
     * name is the folder name, path is the absolute path of the first entry listFiles returned,
     * and count is the number of entries directly inside the folder.
     */
    public class PhotoFolderInfo {
        public int count;
        public String name;
        public String path;

        public PhotoFolderInfo(String n, String p, int c) {
            this.name = n;
            this.path = p;
            this.count = c;
        }
    }

    // Each non-empty subfolder becomes one entry, with its first file as thumbnail.
    public void loadFolders(String dirPath) {
        // The outer try covers failure to list the root; the list was already replaced, so a
        // failure leaves it empty.
        try {
            this.folders = new ArrayList();
            File f = new File(dirPath);
            for (File d : f.listFiles()) {
                // Each entry is tried on its own: a plain file gives null from listFiles, the
                // length check throws, and the entry is logged and skipped. For example,
                // subfolders A with 3 files and B with none give one entry, A with count 3.
                try {
                    d = d.getAbsoluteFile();
                    File[] subFiles = d.listFiles();
                    if (subFiles.length != 0) {
                        folders.add(new PhotoFolderInfo(d.getName(), subFiles[0].getAbsolutePath(), subFiles.length));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // The empty label shows whenever no folder qualified, including when the root could not be
        // listed.
        if (this.folders.size() == 0) {
            this.emptyText.setVisibility(View.VISIBLE);
        } else {
            this.emptyText.setVisibility(View.GONE);
        }
        // Notifies only after folders points at the new list, because the adapter reads the field
        // each time it binds.
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests fullscreen before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_unhide_photo);
        InterstitialAds.loadNativeAd(this, (LinearLayout) findViewById(R.id.lv_nativeads));
        this.folderList = (RecyclerView) findViewById(R.id.rv_hideimageFolder);
        this.emptyText = (TextView) findViewById(R.id.tv_empty_data);
        this.galleryFab = (FloatingActionButton) findViewById(R.id.floting_video);
        ((TextView) findViewById(R.id.txt_title)).setText("Unhide Photos");
        folderAdapter = new PhotoFolderAdapter();
        folderList.setHasFixedSize(true);
        folderList.setLayoutManager(new GridLayoutManager(this, 2));
        folderList.setAdapter(folderAdapter);
        // Data lives in a dot-prefixed folder at the external storage root, and missing
        // directories are created here.
        File folder = new File(Environment.getExternalStorageDirectory(), ".com.pelnotra.audioplayers");
        if (!folder.exists()) {
            folder.mkdirs();
            folder.mkdir();
        }
        File ComFolder = new File(folder, ".Photos");
        // Must be assigned before loadFolders runs a few lines below.
        photosDir = ComFolder;
        if (!ComFolder.exists()) {
            ComFolder.mkdirs();
            ComFolder.mkdir();
        }
        galleryFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UnhidePhotoActivity.this, HideImageGalleryActivity.class));
            }
        });
        loadFolders(photosDir.getAbsolutePath());
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the back icon to the back dispatcher, so it acts like the system back
                // button.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

    }
    /**
     * Opens a confirmation dialog for the card at the stored position; the adapter argument is not
     * kept.
     */
    private class PhotoFolderDeleteListener implements View.OnClickListener {
        private final int position;
        public PhotoFolderDeleteListener(PhotoFolderAdapter photoFolderAdapter, int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            MaxVideoDeleteDialog dialog = new MaxVideoDeleteDialog(new PhotoDeleteDialogCallback(this));
            Bundle bundle = new Bundle();
            bundle.putInt("type", 3);
            dialog.setArguments(bundle);
            // A non-cancelable dialog closes only through its own buttons, and both callbacks
            // below dismiss it.
            dialog.setCancelable(false);
            dialog.show(UnhidePhotoActivity.this.getSupportFragmentManager(), "");        }
    }

    private class PhotoDeleteDialogCallback implements MaxVideoDeleteDialog.DeleteListener {
        private final PhotoFolderDeleteListener listener;
        public PhotoDeleteDialogCallback(PhotoFolderDeleteListener photoFolderDeleteListener) {
            this.listener = photoFolderDeleteListener;
        }

        // Deletes every file in the selected folder and rescans each deleted path.
        @Override
        public void ondelete(View v, Dialog d) {
            // Resolves the folder from folders at the stored position, using the parent of its
            // first file.
            File file = new File(UnhidePhotoActivity.this.folders.get(listener.position).path);
            // Paths are collected first, and then each one is deleted.
            ArrayList<String> paths = new ArrayList<>();
            File[] listFiles = file.getParentFile().listFiles();
            for (File f : listFiles) {
                paths.add(f.getAbsolutePath());
            }
            for (int i = 0; i < paths.size(); i++) {
                File fdelete = new File(paths.get(i));
                // A path is rescanned only after it is deleted, so the media store can drop its
                // record; the scan callback does nothing.
                if (fdelete.exists() && fdelete.delete()) {
                    MediaScannerConnection.scanFile(UnhidePhotoActivity.this.getApplicationContext(), new String[]{paths.get(i)}, new String[]{"image/*"}, new PhotoScanCompletedCallback(this));
                }
            }
            Toast.makeText(UnhidePhotoActivity.this.getApplicationContext(), "Delete", Toast.LENGTH_LONG).show();
            // Dismisses before the reload. The emptied folder stays on disk, but loadFolders skips
            // empty folders, so its card disappears.
            d.dismiss();
            UnhidePhotoActivity.this.loadFolders(UnhidePhotoActivity.this.photosDir.getAbsolutePath());
        }

        @Override
        public void onCancle(View v, Dialog d) {
            d.dismiss();
        }
    }

    private class PhotoScanCompletedCallback implements MediaScannerConnection.OnScanCompletedListener {
        public PhotoScanCompletedCallback(PhotoDeleteDialogCallback photoDeleteDialogCallback) {
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so folders changed elsewhere show up here.
        loadFolders(photosDir.getAbsolutePath());
    }
}
