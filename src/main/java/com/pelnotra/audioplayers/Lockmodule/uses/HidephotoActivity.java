/*
 * Reads every photo path from the media store, newest first, and groups the paths by parent folder
 * into two parallel lists. One screen holds two lists: the folder list shows first, a tap on a
 * folder fills the photo grid from that folder's paths, and back returns to the folders. Taps in
 * the grid toggle paths in the selected list; the hide button opens the directory dialog and moves
 * each selected file into the chosen folder, then finishes. The folder lists, the open-folder
 * index and the selection are the state these parts share.
 */
package com.pelnotra.audioplayers.Lockmodule.uses;

import android.app.Dialog;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnotra.audioplayers.Dialog.MaxVideoDirectoryDialog;
import com.pelnotra.audioplayers.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Photo twin of HideVideoActivity: lists the media store's photo folders, opens one, and moves the
 * photos selected there into the folder chosen in the dialog, normally an album under the vault's
 * .Photos folder.
 */
public class HidephotoActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Only one of the two is visible at a time; onBackPressed and the folder tap swap them.
     */
    public RecyclerView folderList, photoList;
    public TextView emptyView;
    /**
     * Folder paths in first-seen order, and the photos of each.
     */
    public ArrayList<String> folders = new ArrayList<>();
    /**
     * Index-aligned with folders: entry i holds the photo paths of folder i, newest first.
     */
    public ArrayList<ArrayList<String>> folderPhotos = new ArrayList<>();
    /**
     * Paths in tap order; emptied whenever a folder opens or back leaves one, so a selection never
     * spans folders.
     */
    public ArrayList<String> selected = new ArrayList<>();
    /**
     * Stays at -1 until the first folder tap, and the photo grid reports no items while it is -1.
     */
    public int currentFolderIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_hide_photo);
        folderList = findViewById(R.id.recycleview);
        photoList = findViewById(R.id.recycleview_video);
        emptyView = findViewById(R.id.tv_empty_data);
        ((TextView) findViewById(R.id.txt_title)).setText("Hide Photos");
        // One column, so folders show as a list.
        folderList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        folderList.setAdapter(new FolderAdapter());
        photoList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        photoList.setAdapter(new PhotoAdapter());
        findViewById(R.id.fab_hide_photo).setOnClickListener(v -> {
            if (selected.size() == 0) {
                Toast.makeText(getApplicationContext(), "photo selection is empty!", Toast.LENGTH_SHORT).show();
                return;
            }
            MaxVideoDirectoryDialog directoryDialog = new MaxVideoDirectoryDialog(new MaxVideoDirectoryDialog.OnDirectoryInterface() {
                @Override
                public void onSelect(Dialog dialog, String directory, int type) {
                    File folder = new File(directory);
                    // Reads the live selection list, as it stands when the folder is picked.
                    for (String path : selected) {
                        File file = new File(path);
                        // Checked per file: for a path that is not a directory nothing moves, but
                        // the dialog still closes and the screen finishes.
                        if (folder.isDirectory()) {
                            file.renameTo(new File(folder, file.getName()));
                            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, null);
                        }
                    }
                    dialog.dismiss();
                    finish();
                }
            });
            Bundle bundle = new Bundle();
            // Type 1, the same value HideImageGalleryActivity passes.
            bundle.putInt("type", 1);
            directoryDialog.setArguments(bundle);
            directoryDialog.setCancelable(false);
            directoryDialog.show(getSupportFragmentManager(), "");
        });
        // Routed through onBackPressed so the arrow also leaves an open folder before leaving the
        // screen.
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        LoaderManager.getInstance(this).initLoader(1, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // DATE_ADDED DESC makes each folder's list newest first and orders folders by their newest
        // photo, since folders are added in first-seen order.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        folders = new ArrayList<>();
        folderPhotos = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String folder = new File(path).getParent();
                // indexOf scans the folder list for each row; for example, /a/1.jpg, /b/2.jpg,
                // /a/3.jpg give folders [/a, /b] with photos [[1.jpg, 3.jpg], [2.jpg]].
                int index = folders.indexOf(folder);
                if (index == -1) {
                    folders.add(folder);
                    folderPhotos.add(new ArrayList<>());
                    index = folders.size() - 1;
                }
                folderPhotos.get(index).add(path);
            } while (cursor.moveToNext());
        }
        // The empty message shows only when the query found no photo at all.
        emptyView.setVisibility(folders.size() == 0 ? View.VISIBLE : View.GONE);
        // Only the folder list is refreshed here; the photo grid is refreshed when a folder is
        // tapped.
        folderList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Back leaves the open folder first, then the screen.
     */
    @Override
    public void onBackPressed() {
        // While a folder is open, back clears the selection and shows the folder list instead of
        // closing.
        if (photoList.getVisibility() == View.VISIBLE) {
            selected.clear();
            photoList.setVisibility(View.GONE);
            folderList.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }

    public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {
        public class FolderHolder extends RecyclerView.ViewHolder {
            public TextView folderName, photoCount;

            public FolderHolder(View itemView) {
                super(itemView);
                folderName = itemView.findViewById(R.id.tv_foldername);
                photoCount = itemView.findViewById(R.id.tv_videocount);
                ((ImageView) itemView.findViewById(R.id.iv_folder)).setImageResource(R.drawable.ic_folder_box);
                // The folder row layout is shared; its more button has no use here and is hidden.
                itemView.findViewById(R.id.iv_more).setVisibility(View.GONE);
            }
        }

        @Override
        public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FolderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_video_folderlist, parent, false));
        }

        @Override
        public void onBindViewHolder(FolderHolder holder, int position) {
            // Shows just the last path segment, for example "Camera" for a folder path ending in
            // /Camera.
            holder.folderName.setText(new File(folders.get(position)).getName());
            // The count is the size of this folder's list, for example "12 Photos".
            holder.photoCount.setText(folderPhotos.get(position).size() + " Photos");
            holder.itemView.setOnClickListener(v -> {
                // The index is set and the grid notified before the swap, so the grid binds the
                // tapped folder's photos.
                currentFolderIndex = position;
                selected.clear();
                photoList.getAdapter().notifyDataSetChanged();
                folderList.setVisibility(View.GONE);
                photoList.setVisibility(View.VISIBLE);
            });
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }

    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {
        public class PhotoHolder extends RecyclerView.ViewHolder {
            public ImageView image, select, selectHover;

            public PhotoHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv_image);
                select = itemView.findViewById(R.id.iv_select);
                selectHover = itemView.findViewById(R.id.iv_select_hover);
            }
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_image_list_vault, parent, false));
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            // Valid only while a folder is open, because getItemCount returns 0 while the index is
            // -1.
            String path = folderPhotos.get(currentFolderIndex).get(position);
            Glide.with(HidephotoActivity.this).load(path).into(holder.image);
            // contains is a linear search of the selection, run for each bound tile.
            holder.select.setImageResource(selected.contains(path) ? R.drawable.ic_selected : R.drawable.ic_unselected);
            holder.selectHover.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> {
                // remove returns true when the path was selected, so one tap deselects; otherwise
                // the path is added.
                if (!selected.remove(path)) {
                    selected.add(path);
                }
                notifyItemChanged(position);
            });
        }

        @Override
        public int getItemCount() {
            // Zero while no folder is open, so no tile binds before currentFolderIndex is set.
            return currentFolderIndex == -1 ? 0 : folderPhotos.get(currentFolderIndex).size();
        }
    }
}
