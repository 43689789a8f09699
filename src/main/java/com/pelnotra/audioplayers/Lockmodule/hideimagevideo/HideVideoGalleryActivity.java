/*
 * Lists every video the media store holds on external storage, newest first, in a three-column
 * grid where each tap toggles a selection, and moves the chosen videos into a folder the user
 * picks. onCreate builds the views, makes sure a hidden .Videos folder exists on external storage,
 * and starts loader 11. The loader callbacks fill the shared items list, which VideoAdapter binds
 * and reads for getSelectedPaths. The hide button passes the selected paths to a folder-pick
 * dialog whose callback moves each file, rescans it, closes the dialog and finishes the screen.
 */
package com.pelnotra.audioplayers.Lockmodule.hideimagevideo;

import android.app.Dialog;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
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
import androidx.cardview.widget.CardView;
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


public class HideVideoGalleryActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public RecyclerView videoList;
    /**
     * Replaced on each load, so selections do not survive a reload.
     */
    public ArrayList<VideoItem> items = new ArrayList<>();
    public FloatingActionButton hideButton;
    public TextView titleView;
    public VideoAdapter videoAdapter;
    public ImageView backButton;

    /**
     * One grid entry: the file path read from the media store and whether it is selected for
     * hiding.
     */
    public class VideoItem {
        public String path;
        public boolean selected = false;

        public VideoItem( String path, boolean selected) {
            this.path = path;
            this.selected = selected;
        }
    }

    /**
     * Only loader id 11 is handled and any other id gets null; the query takes all columns of all
     * external videos, most recently added first.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id,  Bundle bundle) {
        if (id != 11) {
            return null;
        }
        return new CursorLoader(getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added DESC");
    }

    /**
     * CursorLoader watches the queried content, so this can run again whenever the media store
     * changes, not only once after initLoader.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader,  Cursor cursor) {
        if (loader.getId() == 11) {
            try {
                // The new list has nothing selected, so a title showing a count goes back.
                if (this.videoAdapter.getSelectedPaths().size() > 0) {
                    this.titleView.setText("Gallery");
                }
                // Cleared before reading, so a null cursor, whose failure the outer try catches,
                // leaves an empty grid.
                this.items = new ArrayList<>();
                cursor.moveToFirst();
                do {
                    try {
                        // _data holds the file path; a row that fails to read is logged and
                        // skipped, and on an empty cursor the single failed read is caught here
                        // and the loop then ends.
                        this.items.add(new VideoItem(cursor.getString(cursor.getColumnIndexOrThrow("_data")), false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                // Kept in its own try so the grid still refreshes when reading stopped part way,
                // showing the rows read so far.
                this.videoAdapter.notifyDataSetChanged();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Nothing to release, since items keep path strings rather than the cursor.
     */
    @Override
    public void onLoaderReset( Loader<Cursor> loader) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView( R.layout.activity_vault_image_gallery);
        this.videoList = (RecyclerView) findViewById(R.id.rv_gallery);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.hideButton = (FloatingActionButton) findViewById(R.id.iv_hide);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.videoAdapter = new VideoAdapter();
        this.videoList.setHasFixedSize(true);
        videoList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        this.videoList.setAdapter(this.videoAdapter);
        // Makes sure the hidden app folder and its .Videos subfolder exist on external storage.
        File file = new File(Environment.getExternalStorageDirectory(), ".com.pelnotra.audioplayers");
        if (!file.exists()) {
            file.mkdirs();
            file.mkdir();
        }
        File file2 = new File(file, ".Videos");
        if (!file2.exists()) {
            file2.mkdirs();
            file2.mkdir();
        }
      // Starts loader 11, or reconnects to it if it already exists; results arrive in
      // onLoadFinished.
      LoaderManager.getInstance(this).initLoader(11, null, this);
      this.hideButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
              final ArrayList<String> selectedPaths = HideVideoGalleryActivity.this.videoAdapter.getSelectedPaths();
              if (selectedPaths.size() == 0) {
                  Toast.makeText(HideVideoGalleryActivity.this.getApplicationContext(), "video selection is empty!", Toast.LENGTH_SHORT).show();
                  return;
              }
              // Non-cancelable folder picker; its onSelect callback does the move.
              MaxVideoDirectoryDialog folderPickDialog = new MaxVideoDirectoryDialog(new MaxVideoDirectoryDialog.OnDirectoryInterface() {
                  // Moves the selected videos into the chosen folder and rescans their old paths.
                  @Override
                  public void onSelect(Dialog dialog, String directory,  int type) {
                      File targetDir = new File(directory);
                      for (int i = 0; i < selectedPaths.size(); i++) {
                          File file = new File(selectedPaths.get(i));
                          // If the picked path is not an existing directory, no video is moved,
                          // yet the dialog still closes and the screen still finishes below.
                          if (targetDir.isDirectory()) {
                              // Each video keeps its own file name inside the picked folder.
                              file.renameTo(new File(targetDir, file.getName()));
                              MediaScannerConnection.scanFile(HideVideoGalleryActivity.this.getApplicationContext(), new String[]{file.getAbsolutePath()}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                  public void onScanCompleted(String path, Uri uri) {
                                  }
                              });
                          }
                      }
                      dialog.dismiss();
                      HideVideoGalleryActivity.this.finish();
                  }
              });

                  Bundle arguments = new Bundle();
                  // This screen passes type 1 to the dialog, where the unhide list passes 2.
                  arguments.putInt("type", 1);
                  folderPickDialog.setArguments(arguments);

              folderPickDialog.setCancelable(false);
              folderPickDialog.show(HideVideoGalleryActivity.this.getSupportFragmentManager(), "");
          }
      });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HideVideoGalleryActivity.this.finish();
            }
        });
    }

    /**
     * Binds items to cells; unlike the unhide list there is no separate selection mode, so
     * selection icons always show and every tap toggles.
     */
    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public ImageView videoThumbView;
            public ImageView selectHoverView;
            public ImageView selectView;
            public CardView cardView;

            public VideoViewHolder( View view) {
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
            return HideVideoGalleryActivity.this.items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup viewGroup, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adepter_image_list_vault, viewGroup, false));
        }

        @Override
        public void onBindViewHolder( RecyclerView.ViewHolder viewHolder,  int position) {
            final VideoViewHolder holder = (VideoViewHolder) viewHolder;
            // Glide draws a thumbnail from the video's file path, and the overlay marks every cell
            // as a video.
            Glide.with(HideVideoGalleryActivity.this.getApplicationContext()).load(HideVideoGalleryActivity.this.items.get(position).path).into(holder.imageView);
            holder.videoThumbView.setVisibility(View.VISIBLE);
            if (HideVideoGalleryActivity.this.items.get(position).selected) {
                holder.selectView.setImageResource(R.drawable.ic_selected);
                holder.selectHoverView.setVisibility(View.VISIBLE);
            } else {
                holder.selectView.setImageResource(R.drawable.ic_unselected);
                holder.selectHoverView.setVisibility(View.GONE);
            }
            // The listener keeps the position from this bind and updates only this cell's views
            // directly; no notify call follows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (HideVideoGalleryActivity.this.items.get(position).selected) {
                        HideVideoGalleryActivity.this.items.get(position).selected = false;
                        holder.selectView.setImageResource(R.drawable.ic_unselected);
                        holder.selectHoverView.setVisibility(View.GONE);
                    } else {
                        HideVideoGalleryActivity.this.items.get(position).selected = true;
                        holder.selectView.setImageResource(R.drawable.ic_selected);
                        holder.selectHoverView.setVisibility(View.VISIBLE);
                    }
                    // Example: selecting a third video gives the title "Selected videos (3)";
                    // clearing the last one brings back "Gallery".
                    int selectedCount = 0;
                    for (int i = 0; i < HideVideoGalleryActivity.this.items.size(); i++) {
                        if (HideVideoGalleryActivity.this.items.get(i).selected) {
                            selectedCount++;
                        }
                    }
                    if (selectedCount == 0) {
                        HideVideoGalleryActivity.this.titleView.setText("Gallery");
                    } else {
                        HideVideoGalleryActivity.this.titleView.setText("Selected videos (" + selectedCount + ")");
                    }
                }
            });
        }

        /**
         * Returns a new list of selected paths in grid order, newest first; both the hide button
         * and onLoadFinished call it.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> arrayList = new ArrayList<>();
            for (int i = 0; i < HideVideoGalleryActivity.this.items.size(); i++) {
                if (HideVideoGalleryActivity.this.items.get(i).selected) {
                    arrayList.add(HideVideoGalleryActivity.this.items.get(i).path);
                }
            }
            return arrayList;
        }
    }
}
