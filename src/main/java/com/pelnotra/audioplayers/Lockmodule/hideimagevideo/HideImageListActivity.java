/*
 * Shows every regular file in the folder named by the "folderpath" extra as a three-column grid of
 * thumbnails, and lets the user open those files or move them out. onCreate wires the views and
 * reads the extras. onResume then rebuilds the shared items list from disk and refreshes
 * ImageAdapter, which reads that same list for binding, selection and getSelectedPaths. A long
 * press turns on selection mode, and taps then toggle items. The unhide button hands the selected
 * paths to a folder-pick dialog whose callback moves the files, rescans the new and old paths and
 * finishes the screen. The "isPhotos" extra chooses image or video handling for overlays, viewers
 * and scan MIME types.
 */
package com.pelnotra.audioplayers.Lockmodule.hideimagevideo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnotra.audioplayers.Dialog.MaxVideoDirectoryDialog;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.videoplayer.view.ZoomablePlayerScreenActivity2;

import java.io.File;
import java.util.ArrayList;


public class HideImageListActivity extends AppCompatActivity {
    /**
     * Set in onCreate from the "folderpath" extra; onResume reads it, which works because onCreate
     * always runs before the first onResume.
     */
    public File folder;
    /**
     * True unless the "isPhotos" extra says otherwise; it picks the image viewer or the video
     * player, whether cells show the video overlay, and the MIME type used when rescanning.
     */
    public boolean isPhotos = true;
    public RecyclerView imageList;
    /**
     * Backing list shared with ImageAdapter; onResume replaces it with a fresh list, so every
     * selection flag is dropped each time the screen resumes.
     */
    public ArrayList<SelectableItem> items = new ArrayList<>();
    public ImageView unhideButton;
    public TextView titleView;
    public ImageAdapter imageAdapter;
    public ImageView backButton;

    /**
     * One grid entry: an absolute file path and whether it is currently marked for unhiding.
     */
    public class SelectableItem {
        public String path;
        public boolean selected = false;

        public SelectableItem( String path, boolean selected) {
            this.path = path;
            this.selected = selected;
        }
    }

    /**
     * Rereads the folder each time the screen comes back, so changes made while another screen was
     * in front show up in the grid.
     */
    @Override
    public void onResume() {
        super.onResume();
        String absolutePath = this.folder.getAbsolutePath();
        this.items = new ArrayList<>();
        // listFiles returns null when the path is missing, is not a directory or cannot be read;
        // that case becomes an empty array, so the grid simply shows nothing.
        File[] listFiles = new File(absolutePath).listFiles();
        if (listFiles == null) {
            listFiles = new File[0];
        }
        for (int i = 0; i < listFiles.length; i++) {
            try {
                File absoluteFile = listFiles[i].getAbsoluteFile();
                // Only regular files are listed and subfolders are skipped; items keep the order
                // listFiles returns, which is not sorted.
                if (absoluteFile.isFile()) {
                    this.items.add(new SelectableItem(absoluteFile.getAbsolutePath(), false));
                }
            } catch (Exception e) {
                // A failure on one entry is logged and that entry skipped, so the rest still load.
                e.printStackTrace();
            }
        }
        // The list was replaced wholesale, so the whole grid is redrawn rather than single cells.
        this.imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView( R.layout.activity_vault_hide_image_list);
        this.imageList = (RecyclerView) findViewById(R.id.rv_imagelist);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.unhideButton = (ImageView) findViewById(R.id.iv_unhide);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.imageAdapter = new ImageAdapter();
        this.imageList.setHasFixedSize(true);
        // Three thumbnails per row.
        imageList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        this.imageList.setAdapter(this.imageAdapter);
        // new File(null) throws, so the launching intent must carry "folderpath".
        this.folder = new File(getIntent().getStringExtra("folderpath"));
        this.isPhotos = getIntent().getBooleanExtra("isPhotos", true);
        // The folder name stays as the title until a selection count replaces it.
        this.titleView.setText(this.folder.getName());
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HideImageListActivity.this.finish();
            }
        });
        this.unhideButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Gathered in grid order from the items marked selected; final so the dialog
                // callback below can read it.
                final ArrayList<String> selectedPaths = HideImageListActivity.this.imageAdapter.getSelectedPaths();
                if (selectedPaths.size() == 0) {
                    Toast.makeText(HideImageListActivity.this.getApplicationContext(), "image selection is empty!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The picked directory comes back through onSelect; because the dialog is made
                // non-cancelable below, back press or an outside touch does not dismiss it.
                MaxVideoDirectoryDialog folderPickDialog = new MaxVideoDirectoryDialog(new MaxVideoDirectoryDialog.OnDirectoryInterface() {
                    // Moves the selected files into the chosen folder and rescans the new and old paths.
                    @Override
                    public void onSelect(Dialog dialog, String directory, int type) {
                        File targetDir = new File(directory);
                        // Set when a file stays where it was, so the user is told below.
                        boolean failed = !targetDir.isDirectory();
                        for (int i = 0; i < selectedPaths.size(); i++) {
                            File file = new File(selectedPaths.get(i));
                            // If the chosen path is not an existing directory, no file is moved.
                            // The dialog still closes and the screen still finishes below, after
                            // the failure message.
                            if (targetDir.isDirectory()) {
                                // Each file keeps its own name inside the chosen folder.
                                File movedFile = new File(targetDir, file.getName());
                                // A failed move (for example onto another storage volume) is
                                // reported below; the rescans run either way.
                                if (!file.renameTo(movedFile)) {
                                    failed = true;
                                }
                                // Both the new path and the old path are scanned, so the media
                                // store picks up the file where it now is and rechecks where it
                                // was.
                                Context context = HideImageListActivity.this.getApplicationContext();
                                if (HideImageListActivity.this.isPhotos) {
                                    MediaScannerConnection.scanFile(context, new String[]{movedFile.getAbsolutePath()}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                                    MediaScannerConnection.scanFile(HideImageListActivity.this.getApplicationContext(), new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                                } else {
                                    MediaScannerConnection.scanFile(context, new String[]{movedFile.getAbsolutePath()}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                                    MediaScannerConnection.scanFile(HideImageListActivity.this.getApplicationContext(), new String[]{file.getAbsolutePath()}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                                }
                            }
                        }
                        if (failed) {
                            Toast.makeText(HideImageListActivity.this.getApplicationContext(), "Unhide failed!", Toast.LENGTH_SHORT).show();
                        }
                        // The screen ends here, so the grid is not reloaded after the move.
                        dialog.dismiss();
                        HideImageListActivity.this.finish();
                    }
                });
                Bundle arguments = new Bundle();
                // The dialog receives this "type" argument; this screen passes 2, while the video
                // gallery passes 1.
                arguments.putInt("type", 2);
                folderPickDialog.setArguments(arguments);
                folderPickDialog.setCancelable(false);
                folderPickDialog.show(HideImageListActivity.this.getSupportFragmentManager(), "");
            }
        });
    }

    /**
     * Binds items to grid cells and holds the selection state; selectionMode is switched on by a
     * long press and off when the last selected item is cleared.
     */
    public class ImageAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public boolean selectionMode = false;

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public ImageView videoThumbView;
            public ImageView selectHoverView;
            public ImageView selectView;
            public CardView cardView;

            public ImageViewHolder( View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.iv_image);
                this.selectView = (ImageView) view.findViewById(R.id.iv_select);
                this.selectHoverView = (ImageView) view.findViewById(R.id.iv_select_hover);
                this.videoThumbView = (ImageView) view.findViewById(R.id.iv_videothumb);
                this.cardView = (CardView) view.findViewById(R.id.cardview);
            }
        }

        @Override
        public int getItemCount() {
            return HideImageListActivity.this.items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup viewGroup, int viewType) {
            // Inflated without attaching, since RecyclerView adds the view to the grid itself.
            return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adepter_image_list_vault, viewGroup, false));
        }

        @Override
        public void onBindViewHolder( RecyclerView.ViewHolder viewHolder,  int position) {
            // The listeners below capture position from this bind. They act on the item that was
            // at that position when it was bound.
            final ImageViewHolder holder = (ImageViewHolder) viewHolder;
            // Glide loads the picture from the file path off the main thread and places it in the
            // cell when ready.
            Glide.with(HideImageListActivity.this.getApplicationContext()).load(HideImageListActivity.this.items.get(position).path).into(holder.imageView);
            // The video overlay shows only when the folder holds videos.
            if (!HideImageListActivity.this.isPhotos) {
                holder.videoThumbView.setVisibility(View.VISIBLE);
            } else {
                holder.videoThumbView.setVisibility(View.GONE);
            }
            // Outside selection mode both selection icons are hidden; inside it the icon and the
            // hover tint follow the item's selected flag.
            if (this.selectionMode) {
                if (HideImageListActivity.this.items.get(position).selected) {
                    holder.selectView.setImageResource(R.drawable.ic_selected);
                    holder.selectHoverView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectView.setImageResource(R.drawable.ic_unselected);
                    holder.selectHoverView.setVisibility(View.GONE);
                }
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.selectView.setVisibility(View.GONE);
                holder.selectHoverView.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // In selection mode a tap toggles the item and updates the title count;
                    // otherwise it opens the viewer at this position.
                    if (selectionMode) {
                        if (HideImageListActivity.this.items.get(position).selected) {
                            HideImageListActivity.this.items.get(position).selected = false;
                            holder.selectView.setImageResource(R.drawable.ic_unselected);
                            holder.selectHoverView.setVisibility(View.GONE);
                        } else {
                            HideImageListActivity.this.items.get(position).selected = true;
                            holder.selectView.setImageResource(R.drawable.ic_selected);
                            holder.selectHoverView.setVisibility(View.VISIBLE);
                        }
                        // Example: with items 0 and 3 already selected and item 5 just tapped on,
                        // the count is 3 and the title reads "Selected images (3)"; clearing the
                        // last one brings back the folder name.
                        int selectedCount = 0;
                        for (int i = 0; i < HideImageListActivity.this.items.size(); i++) {
                            if (HideImageListActivity.this.items.get(i).selected) {
                                selectedCount++;
                            }
                        }
                        TextView title = HideImageListActivity.this.titleView;
                        if (selectedCount == 0) {
                            title.setText(HideImageListActivity.this.folder.getName());
                        } else {
                            title.setText("Selected images (" + selectedCount + ")");
                        }
                        // Same test as selectedCount > 0: when nothing is left selected, selection
                        // mode ends and the full refresh hides the icons on every cell.
                        boolean anySelected = false;
                        int i = 0;
                        while (true) {
                            if (i >= HideImageListActivity.this.items.size()) {
                                break;
                            } else if (HideImageListActivity.this.items.get(i).selected) {
                                anySelected = true;
                                break;
                            } else {
                                i++;
                            }
                        }
                        if (!anySelected) {
                            ImageAdapter.this.selectionMode = false;
                            ImageAdapter.this.notifyDataSetChanged();
                            return;
                        }
                        // Rebinds just this cell so its icons match the flag set above.
                        ImageAdapter.this.notifyItemChanged(position);
                        return;
                    }
                    // The viewer gets the full path list in grid order, so position indexes the
                    // tapped file within it.
                    ArrayList<String> paths = new ArrayList<>();
                    for (int i = 0; i < HideImageListActivity.this.items.size(); i++) {
                        paths.add(HideImageListActivity.this.items.get(i).path);
                    }
                    if (HideImageListActivity.this.isPhotos) {
                        // Image viewer extras: the whole list, the tapped index and its path, and
                        // the folder path.
                        HideImageListActivity.this.startActivity(new Intent(HideImageListActivity.this.getApplicationContext(), UnhideImageViewrActivity.class).putExtra("imagepath", paths).putExtra("position", position).putExtra("currentpath", paths.get(position)).putExtra("parentFIlepath", HideImageListActivity.this.folder.getAbsolutePath()));
                        return;
                    }
                    try {
                        // Videos go to the player with the tapped path and the full list.
                        Intent intent = new Intent(HideImageListActivity.this, ZoomablePlayerScreenActivity2.class);
                        intent.putExtra("path", paths.get(position));
                        intent.putExtra("list", paths);
                        HideImageListActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        // A failure to start the player is logged, and the tap otherwise does
                        // nothing.
                        e.printStackTrace();
                        Log.e("Tag", "Ex--" + e.getMessage());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    // A long press turns on selection mode, redraws all cells to show the icons,
                    // then runs the click listener so the pressed item toggles at once; returning
                    // true stops a normal click from following. Example: long-pressing an
                    // unselected cell with nothing selected leaves just that cell selected and the
                    // title "Selected images (1)".
                    if (!ImageAdapter.this.selectionMode) {
                        ImageAdapter.this.selectionMode = true;
                    }
                    ImageAdapter.this.notifyDataSetChanged();
                    v.performClick();
                    return true;
                }
            });
        }

        /**
         * Returns a new list of selected paths in grid order, empty when nothing is selected,
         * which the unhide button checks for.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> arrayList = new ArrayList<>();
            for (int i = 0; i < HideImageListActivity.this.items.size(); i++) {
                if (HideImageListActivity.this.items.get(i).selected) {
                    arrayList.add(HideImageListActivity.this.items.get(i).path);
                }
            }
            return arrayList;
        }
    }
}
