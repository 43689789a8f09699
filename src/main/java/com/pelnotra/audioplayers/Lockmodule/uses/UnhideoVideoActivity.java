/*
 * Same flow as the photo screen, but for a hidden ".Videos" directory: subfolders appear in a
 * two-column grid with a thumbnail, name, entry count and a video marker. onCreate sets up the
 * grid and directory, then calls loadFolders, which rebuilds the shared folders list and refreshes
 * the adapter; onResume reloads it. A card tap opens HideImageListActivity with isPhotos set to
 * false. The delete icon opens a MaxVideoDeleteDialog whose callback deletes the folder's files,
 * rescans them as video, and reloads.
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
import com.pelnotra.audioplayers.Lockmodule.hideimagevideo.HideImageListActivity;
import com.pelnotra.audioplayers.Lockmodule.hideimagevideo.HideVideoGalleryActivity;
import com.pelnotra.audioplayers.R;

import java.io.File;
import java.util.ArrayList;

import ads.InterstitialAds;

public class UnhideoVideoActivity extends AppCompatActivity {
    // Fields
    public ArrayList<VideoFolderInfo> folders = new ArrayList();
    public FloatingActionButton galleryFab;
    public RecyclerView folderList;
    public TextView emptyText;
    /**
     * Assigned in onCreate; every reload, including those from onResume and after a delete, lists
     * this directory.
     */
    public File videosDir;
    /**
     * Null until onCreate; loadFolders calls notifyDataSetChanged on it, so loading must come
     * after it is created.
     */
    public VideoFolderAdapter folderAdapter = null;

    public class VideoFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public class VideoFolderHolder extends RecyclerView.ViewHolder {
            public CardView cardView;
            public ImageView deleteButton;
            public TextView folderName;
            public ImageView thumbnail;
            public TextView imageCount;
            /**
             * Marker view that the photo screen does not set; binding makes it visible on every
             * card.
             */
            public ImageView videoThumbnail;

            public VideoFolderHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.iv_image);
                folderName = (TextView) itemView.findViewById(R.id.tv_foldername);
                imageCount = (TextView) itemView.findViewById(R.id.tv_imagecount);
                cardView = (CardView) itemView.findViewById(R.id.cardview);
                deleteButton = (ImageView) itemView.findViewById(R.id.iv_bottom_delete);
                videoThumbnail = (ImageView) itemView.findViewById(R.id.iv_videothumb);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VideoFolderHolder folderHolder = (VideoFolderHolder) holder;
            // name is already a bare folder name, so getName normally returns it unchanged.
            folderHolder.folderName.setText(new File(folders.get(position).name).getName());
            StringBuilder append = new StringBuilder().append("");
            // The empty builder turns the count into text; setText with a raw int would look for a
            // string resource.
            folderHolder.imageCount.setText(append.append(folders.get(position).count).toString());
            folderHolder.videoThumbnail.setVisibility(View.VISIBLE);
            // Glide loads the folder's first file as the card image.
            Glide.with(UnhideoVideoActivity.this).load(folders.get(position).path).into(folderHolder.thumbnail);

            folderHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent of the first file is the folder itself, and it is opened with
                    // isPhotos set to false.
                    File file = new File(folders.get(position).path);
                    startActivity(new Intent(UnhideoVideoActivity.this, HideImageListActivity.class).putExtra("folderpath", file.getParentFile().getAbsolutePath()).putExtra("isPhotos", false));
                }
            });
            // Stores the bound position so the delete callback can later index into folders.
            folderHolder.deleteButton.setOnClickListener(new VideoFolderDeleteListener(this, position));
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself.
            return new VideoFolderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_vault_image_folderlist, parent, false));
        }
    }

    /**
     * count is the number of entries directly inside the folder, and path is the first of them as
     * listFiles returned it.
     */
    public class VideoFolderInfo {
        public int count;
        public String name;
        public String path;

        public VideoFolderInfo(String n, String p, int c) {
            this.name = n;
            this.path = p;
            this.count = c;
        }
    }

    // Each non-empty subfolder becomes one entry, with its first file as thumbnail.
    public void loadFolders(String dirPath) {
        // If the root cannot be listed, the freshly cleared list stays empty and the empty label
        // shows.
        try {
            this.folders = new ArrayList();
            File f = new File(dirPath);
            for (File d : f.listFiles()) {
                // A failing entry, such as a plain file whose listFiles gives null, is logged and
                // skipped. For example, subfolders X with 2 files and Y with none give one entry,
                // X with count 2.
                try {
                    d = d.getAbsoluteFile();
                    File[] subFiles = d.listFiles();
                    if (subFiles.length != 0) {
                        folders.add(new VideoFolderInfo(d.getName(), subFiles[0].getAbsolutePath(), subFiles.length));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (this.folders.size() == 0) {
            this.emptyText.setVisibility(View.VISIBLE);
        } else {
            this.emptyText.setVisibility(View.GONE);
        }
        // Runs after the field points at the new list, since the adapter reads folders on every
        // bind.
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before inflation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_unhide_video);
        this.emptyText = (TextView) findViewById(R.id.tv_empty_data);
        this.galleryFab = (FloatingActionButton) findViewById(R.id.floting_video);
        this.folderList = (RecyclerView) findViewById(R.id.rv_hideimageFolder);
        ((TextView) findViewById(R.id.txt_title)).setText("Unhide Videos");
        folderAdapter = new VideoFolderAdapter();
        folderList.setHasFixedSize(true);
        // Two columns, so each row holds two folder cards.
        folderList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        folderList.setAdapter(folderAdapter);
        // Creates the hidden root and its ".Videos" child if they are missing.
        File folder = new File(Environment.getExternalStorageDirectory(), ".com.pelnotra.audioplayers");
        if (!folder.exists()) {
            folder.mkdirs();
            folder.mkdir();
        }
        File ComFolder = new File(folder, ".Videos");
        // Needed by the loadFolders call at the end of onCreate.
        this.videosDir = ComFolder;
        if (!ComFolder.exists()) {
            ComFolder.mkdirs();
            ComFolder.mkdir();
        }
        galleryFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnhideoVideoActivity.this.startActivity(new Intent(UnhideoVideoActivity.this.getApplicationContext(), HideVideoGalleryActivity.class));
            }
        });
        InterstitialAds.loadNativeAd(this, (LinearLayout) findViewById(R.id.lv_nativeads));
        // Runs after both the adapter and videosDir exist, which loadFolders requires.
        loadFolders(videosDir.getAbsolutePath());
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon goes through the dispatcher, the same path as the system back
                // action.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }
    /**
     * Keeps only the tapped card's position; the adapter parameter is ignored.
     */
    private class VideoFolderDeleteListener implements View.OnClickListener {
        private final int position;
        public VideoFolderDeleteListener(VideoFolderAdapter videoFolderAdapter, int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            MaxVideoDeleteDialog dialog = new MaxVideoDeleteDialog(new VideoDeleteDialogCallback(this));
            Bundle bundle = new Bundle();
            bundle.putInt("type", 3);
            dialog.setArguments(bundle);
            // With cancel disabled, only the dialog's own buttons close it, and both handlers
            // below dismiss it.
            dialog.setCancelable(false);
            dialog.show(UnhideoVideoActivity.this.getSupportFragmentManager(), "");
        }
    }

    private class VideoDeleteDialogCallback implements MaxVideoDeleteDialog.DeleteListener {
        private final VideoFolderDeleteListener listener;

        public VideoDeleteDialogCallback(VideoFolderDeleteListener videoFolderDeleteListener) {
            this.listener = videoFolderDeleteListener;
        }

        // Deletes every file in the selected folder and rescans each deleted path.
        @Override
        public void ondelete(View v, Dialog d) {
            // Looks up the folder from the current list at the stored position, then moves to the
            // parent of its first file.
            File file = new File(UnhideoVideoActivity.this.folders.get(listener.position).path);
            ArrayList<String> paths = new ArrayList<>();
            File[] listFiles = file.getParentFile().listFiles();
            for (File f : listFiles) {
                paths.add(f.getAbsolutePath());
            }
            for (int i = 0; i < paths.size(); i++) {
                File fdelete = new File(paths.get(i));
                if (fdelete.exists() && fdelete.delete()) {
                    MediaScannerConnection.scanFile(UnhideoVideoActivity.this, new String[]{paths.get(i)}, new String[]{"video/*"}, new VideoScanCompletedCallback(this));
                }
            }
            Toast.makeText(UnhideoVideoActivity.this, "Delete", Toast.LENGTH_LONG).show();
            // Dismisses, then reloads. The empty directory remains, but loadFolders leaves out
            // empty folders, so the card goes away.
            d.dismiss();
            UnhideoVideoActivity.this.loadFolders(UnhideoVideoActivity.this.videosDir.getAbsolutePath());
        }

        @Override
        public void onCancle(View v, Dialog d) {
            d.dismiss();
        }
    }

    private class VideoScanCompletedCallback implements MediaScannerConnection.OnScanCompletedListener {
        public VideoScanCompletedCallback(VideoDeleteDialogCallback videoDeleteDialogCallback) {
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume so edits from other screens appear.
        loadFolders(videosDir.getAbsolutePath());
    }
}
