/*
 * Queries the media store for every photo path through a CursorLoader and shows them in a
 * three-column grid. Each path becomes an ImageItem whose selected flag the adapter flips on tap,
 * and the title follows the count. The hide button takes a snapshot of the selected paths, opens
 * the directory dialog and, once a folder is picked, renames each file into it and finishes the
 * screen. The item list is the state shared by the loader callbacks, the adapter and the button;
 * each load replaces it.
 */
package com.pelnotra.audioplayers.Lockmodule.hideimagevideo;

import android.app.Dialog;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnotra.audioplayers.Dialog.MaxVideoDirectoryDialog;
import com.pelnotra.audioplayers.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Photo twin of HideVideoGalleryActivity: lists every photo in the media index, newest first. A
 * tap toggles a tile's selection, and the hide button moves the selected files into the folder
 * chosen in the dialog, normally an album under the vault's .Photos folder.
 */
public class HideImageGalleryActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public RecyclerView imageList;
    /**
     * Replaced wholesale on every load, never edited in place; the adapter reads this field on
     * each call, so the new list shows after notifyDataSetChanged.
     */
    public ArrayList<ImageItem> items = new ArrayList<>();
    public TextView titleView;
    public ImageAdapter imageAdapter;

    /**
     * Selection lives on the item rather than on the tile, so a recycled tile shows the right
     * state again when onBindViewHolder rebinds it.
     */
    public class ImageItem {
        public String path;
        public boolean selected = false;

        public ImageItem(String path) {
            this.path = path;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // A null projection fetches every column, which includes the _data path read in
        // onLoadFinished; date_added DESC puts the newest photo in the first cell.
        return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A fresh list also drops every selection made before a reload, so the count in the title
        // can run ahead of the grid until the next tap.
        items = new ArrayList<>();
        // moveToFirst is false for an empty result, so the loop is skipped and the grid stays
        // empty.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                items.add(new ImageItem(cursor.getString(cursor.getColumnIndexOrThrow("_data"))));
            } while (cursor.moveToNext());
        }
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vault_image_gallery);
        imageList = findViewById(R.id.rv_gallery);
        titleView = findViewById(R.id.tv_title);
        FloatingActionButton hideButton = findViewById(R.id.iv_hide);
        imageAdapter = new ImageAdapter();
        imageList.setHasFixedSize(true);
        // Three tiles per row.
        imageList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        imageList.setAdapter(imageAdapter);
        // Creates the vault's .Photos folder and any missing parents each time the screen opens;
        // when the folder is already there, mkdirs changes nothing.
        new File(Environment.getExternalStorageDirectory(), ".com.pelnotra.audioplayers/.Photos").mkdirs();
        // Loader id 12; initLoader reuses a loader that already has this id, so the query is not
        // started twice for the same loader manager.
        LoaderManager.getInstance(this).initLoader(12, null, this);
        hideButton.setOnClickListener(v -> {
            // The paths are copied once, at the tap; the dialog callback moves this snapshot, not
            // whatever is selected afterwards.
            final ArrayList<String> selectedPaths = imageAdapter.getSelectedPaths();
            if (selectedPaths.size() == 0) {
                Toast.makeText(getApplicationContext(), "image selection is empty!", Toast.LENGTH_SHORT).show();
                return;
            }
            MaxVideoDirectoryDialog directoryDialog = new MaxVideoDirectoryDialog(new MaxVideoDirectoryDialog.OnDirectoryInterface() {
                @Override
                public void onSelect(Dialog dialog, String directory, int type) {
                    // The directory check runs per file: if the chosen path is not a directory, no
                    // file moves, yet the dialog still closes and the screen still finishes.
                    File folder = new File(directory);
                    for (String path : selectedPaths) {
                        File file = new File(path);
                        if (folder.isDirectory()) {
                            // The file keeps its own name inside the chosen folder.
                            file.renameTo(new File(folder, file.getName()));
                            // The scan is given the path the file had before the move.
                            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, null);
                        }
                    }
                    dialog.dismiss();
                    finish();
                }
            });
            Bundle arguments = new Bundle();
            // Type 1, the same value HidephotoActivity passes to this dialog.
            arguments.putInt("type", 1);
            directoryDialog.setArguments(arguments);
            // With cancel off, back and outside taps don't close the dialog; it goes away through
            // onSelect.
            directoryDialog.setCancelable(false);
            directoryDialog.show(getSupportFragmentManager(), "");
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        public class ImageViewHolder extends RecyclerView.ViewHolder {
            /**
             * The tile layout is shared with video lists, so it carries a video-thumb view that
             * photo tiles hide.
             */
            public ImageView imageView, videoThumbView, selectHoverView, selectView;

            public ImageViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.iv_image);
                selectView = view.findViewById(R.id.iv_select);
                selectHoverView = view.findViewById(R.id.iv_select_hover);
                videoThumbView = view.findViewById(R.id.iv_videothumb);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adepter_image_list_vault, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            Glide.with(getApplicationContext()).load(items.get(position).path).into(holder.imageView);
            // Hidden on every bind, because a recycled tile comes from the shared layout with the
            // view still in place.
            holder.videoThumbView.setVisibility(View.GONE);
            holder.selectView.setImageResource(items.get(position).selected ? R.drawable.ic_selected : R.drawable.ic_unselected);
            holder.selectHoverView.setVisibility(items.get(position).selected ? View.VISIBLE : View.GONE);
            // The listener is set again on every bind and captures this bind's position.
            holder.itemView.setOnClickListener(v -> {
                items.get(position).selected = !items.get(position).selected;
                notifyItemChanged(position);
                int count = getSelectedPaths().size();
                // Counts by walking all items each tap; for example, three selected tiles give
                // "Selected photos (3)", and clearing them all brings back "Gallery".
                titleView.setText(count == 0 ? "Gallery" : "Selected photos (" + count + ")");
            });
        }

        /**
         * Returns paths in grid order, that is, newest first, by checking every item's flag.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> paths = new ArrayList<>();
            for (ImageItem item : items) {
                if (item.selected) {
                    paths.add(item.path);
                }
            }
            return paths;
        }
    }
}
