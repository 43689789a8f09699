/*
 * Lists the device's MediaStore videos grouped by parent folder and lets the user mark videos in
 * an open folder and move them into a folder picked in a directory dialog, after which the
 * activity closes. A cursor loader with id 1, sorted by the app's stored sort order, rebuilds
 * folders and folderBackup in onLoadFinished; both lists share the same VideoFolder objects, and
 * null entries in them and in each folder's video list mark native ad rows. FolderAdapter and
 * VideoAdapter both read the shared folders field, with currentFolderIndex choosing which folder's
 * videos the second one shows, and a folder tap swaps the two RecyclerViews while back swaps them
 * again. Long-press starts a selection mode shared by both adapters. File actions (copy, move,
 * delete, rename, share) change the filesystem, rescan the touched paths with
 * MediaScannerConnection and restart the loader after a 1000 ms delay, so the lists are rebuilt
 * from MediaStore.
 */
package com.pelnotra.audioplayers.Lockmodule.uses;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoDirectoryDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoMultiInfoDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoRenameDialog;
import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.MaxVideoMediaScanner;
import com.pelnotra.audioplayers.Utils.MaxVideoUtils;
import com.pelnotra.audioplayers.Utils.ScannerListener;
import com.pelnotra.audioplayers.videoplayer.view.ZoomablePlayerScreenActivity2;

import ads.InterstitialAds;

import models.VideoFolder;
import models.VideoItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The activity is its own loader callback. Only loader id 1 is created, and onLoadFinished ignores
 * any other id.
 */
public class HideVideoActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public TextView emptyView;
    public RecyclerView folderList, videoList;
    public VideoAdapter videoAdapter;
    public FolderAdapter folderAdapter;
    /**
     * Folders shown by FolderAdapter: one VideoFolder per parent directory, in the order each
     * directory first appears in the cursor, plus a null entry at MainApplication.nativeAdPosition
     * for the ad row. The field is replaced by a new list in onLoadFinished and onBackPressed, so
     * every adapter reads it through the field on each call rather than keeping a reference.
     */
    public ArrayList<VideoFolder> folders = new ArrayList();
    public ArrayList<VideoItem> videoLoops = new ArrayList();
    /**
     * Read once in onCreate. It picks one-span or two-span layout managers there and list or grid
     * item layouts in both adapters' onCreateViewHolder, so both must agree with the value set at
     * start.
     */
    public boolean isListLayout = true;
    /**
     * Shared by both adapters. While true, a tap toggles an item's selected flag instead of
     * opening it, and the check icon is shown. It is set by a long-press and cleared by either
     * adapter's clearSelection, by back, and when the media scan completes.
     */
    public boolean selectionMode = false;

    /**
     * Reset to a new empty list when the media scan reports completion.
     */
    public ArrayList<String> scannedPaths;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flag hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The hide-photo layout is reused here; the title text is then replaced so the screen
        // reads as a video list.
        setContentView(R.layout.activity_hide_photo);
        folderList = (RecyclerView) findViewById(R.id.recycleview);
        videoList = (RecyclerView) findViewById(R.id.recycleview_video);
        emptyView = findViewById(R.id.tv_empty_data);
        ((TextView) findViewById(R.id.txt_title)).setText("Hide Videos");
        // The view type must be known before the layout managers below and any view holder are
        // built, because both branch on isListLayout.
        isListLayout = MainApplication.getViewType(this);
        hideFab = (ImageView) findViewById(R.id.fab_hide_photo);
        hideFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the paths of marked videos in the open folder. The folder's null ad
                // entry throws on .selected and is skipped by the inner catch. With no folder
                // open, currentFolderIndex is -1, the outer get throws, the list stays empty and
                // the toast below is shown.
                ArrayList<String> selected = new ArrayList();
                try {
                    for (int i = 0; i < folders.get(currentFolderIndex).videos.size(); i++) {
                        try {
                            if (folders.get(currentFolderIndex).videos.get(i).selected) {
                                try {
                                    selected.add(folders.get(currentFolderIndex).videos.get(i).path);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (selected.size() == 0) {
                    Toast.makeText(getApplicationContext(), "video selection is empty!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Type 1 goes to the dialog through the arguments bundle, the same value the
                // single-video move uses. setCancelable(false) keeps a back press or outside touch
                // from dismissing the dialog fragment.
                MaxVideoDirectoryDialog addfolder = new MaxVideoDirectoryDialog(new MaxVideoDirectoryDialog.OnDirectoryInterface() {
                    @Override
                    public void onSelect(Dialog dialog, String filename, int type) {
                        // filename is the folder chosen in the dialog. Files are moved only when
                        // it is an existing directory, and they keep their names. sourceFile is the
                        // selected source file, so the scan runs on its old path.
                        File all_video_folder = new File(filename);
                        for (int i = 0; i < selected.size(); i++) {
                            File sourceFile = new File(selected.get(i));
                            if (all_video_folder.isDirectory()) {
                                sourceFile.renameTo(new File(all_video_folder, sourceFile.getName()));
                                MediaScannerConnection.scanFile(getApplicationContext(),
                                        new String[]{sourceFile.getAbsolutePath()},
                                        new String[]{"video/*"},
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                            }
                                        });
                            }
                        }
                        dialog.dismiss();
                        // The activity closes right after the moves, so neither list is reloaded
                        // here.
                        finish();
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                addfolder.setArguments(bundle);
                addfolder.setCancelable(false);
                addfolder.show(getSupportFragmentManager(), "");
            }

        });

        folderAdapter = new FolderAdapter();
        folderList.setHasFixedSize(true);
        if (isListLayout) {
            // In list mode both lists use a one-span grid, so every row, ad rows included, is full
            // width and no span lookup is needed.
            folderList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
            videoList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        } else {
            GridLayoutManager gridlayout = new GridLayoutManager(getApplicationContext(), 2);
            // ad placeholders (null entries) take the full row
            gridlayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    try {
                        // Any exception falls back to a span of 1.
                        if (folders.get(position) == null)
                            return 2;
                        return 1;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return 1;
                }
            });
            folderList.setLayoutManager(gridlayout);

            GridLayoutManager gridlayout1 = new GridLayoutManager(getApplicationContext(), 2);
            gridlayout1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    try {
                        // Same rule for the open folder's video list. With no folder open the
                        // index is -1, the get throws, and each item spans one column.
                        if (folders.get(currentFolderIndex).videos.get(position) == null)
                            return 2;
                        return 1;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return 1;
                }
            });
            videoList.setLayoutManager(gridlayout1);
        }

        // Only the folder list gets an adapter here. videoList has none until the first folder
        // tap, whose failed notify on the still-null videoAdapter makes the catch branch create
        // and attach one.
        folderList.setAdapter(folderAdapter);
        videoList.setHasFixedSize(true);

        // The scanner is started with an empty path list. Its allComplete callback restarts loader
        // 1 so the folders are rebuilt from the refreshed MediaStore and clears any selection.
        // oneComplete only logs each scanned path.
        new MaxVideoMediaScanner(getApplicationContext(),
                new ScannerListener() {
                    @Override
                    public void allComplete(String[] paths) {
                        System.out.println("====>>>> MediaScan ===>>> Complate");
                        // Selection is dropped before the reload so no mark survives onto a folder
                        // or video that may move to another index.
                        scannedPaths = new ArrayList<String>();
                        selectionMode = false;
                        // Loader restarts and adapter updates belong on the main thread, so they
                        // are posted through runOnUiThread whatever thread calls allComplete.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stuff that updates the UI
                                LoaderManager.getInstance(HideVideoActivity.this).restartLoader(1, null, HideVideoActivity.this);
                                refreshAdapters();
                            }
                        });

                    }

                    @Override
                    public void oneComplete(String path, Uri uri) {
                        System.out.println("====>>>> MediaScan ===>>> " + path);

                    }
                }).scan(new ArrayList<String>());

        // The first query starts here at once. The scanner's completion later restarts the same
        // id, which runs the query again and calls onLoadFinished a second time.
        LoaderManager.getInstance(this).initLoader(1, null, HideVideoActivity.this);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Leaves selection mode and unmarks every folder and video through both adapters'
     * clearSelection. Each call has its own guard: videoAdapter is null until a folder has been
     * opened, and its clearSelection throws while currentFolderIndex is -1, so either failure is
     * only logged and does not stop the other call.
     */
    public void refreshAdapters() {
        try {
            folderAdapter.clearSelection();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            videoAdapter.clearSelection();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Built alongside folders in onLoadFinished. It holds the same VideoFolder objects, not
     * copies, plus its own null ad entry, so a change to a folder's videos shows through both
     * lists. onBackPressed copies it back into folders.
     */
    public ArrayList<VideoFolder> folderBackup = new ArrayList();

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Queries every column of every external video (null projection and null selection). The
        // ORDER BY comes from the stored sort order: 0 title descending, 1 title ascending, 2 date
        // added descending, 3 date added ascending, 4 size descending, 5 size ascending, and any
        // other value falls back to title descending. Because folders are created in order of
        // first appearance, this order sets both the folder order and the video order inside each
        // folder.
        String selection = null;
        switch (MainApplication.getSortOrder(this)) {
            case 0:
                return new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, null, MediaStore.Video.Media.TITLE + " DESC");
            case 1:
                return new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, null, MediaStore.Video.Media.TITLE + " ASC");
            case 2:
                return new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            case 3:
                return new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, null, MediaStore.Video.Media.DATE_ADDED + " ASC");
            case 4:
                return new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, null, MediaStore.Video.Media.SIZE + " DESC");
            case 5:
                return new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, null, MediaStore.Video.Media.SIZE + " ASC");
            default:
                return new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, null, MediaStore.Video.Media.TITLE + " DESC");
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        int id = loader.getId();
        Cursor cur = data;
        if (id == 1) {
            // Both lists are replaced by new instances rather than cleared. The adapters read the
            // fields, so they pick up the new data at the next notify.
            folders = new ArrayList();
            folderBackup = new ArrayList();
            folderFound = false;
            try {
                // On an empty cursor moveToFirst fails, but the do-while body still runs once: the
                // column read throws, the row's catch logs it, and moveToNext ends the loop with
                // folders empty. A null cursor throws here and is caught by the outer catch.
                cur.moveToFirst();
                int position = 0;
                do {
                    try {
                        // The DATA column gives the file path, and its parent directory is the
                        // grouping key. A row whose path is null or has no parent throws and is
                        // skipped by the row's catch.
                        String file_path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        String file_folder = new File(cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))).getParentFile().getAbsolutePath();
                        // MediaStore durations are in milliseconds, and VideoAdapter divides by
                        // 1000 when it shows them.
                        long media_time = cur.getLong(cur.getColumnIndex(MediaStore.MediaColumns.DURATION));
                        long media_size = cur.getLong(cur.getColumnIndex(MediaStore.MediaColumns.SIZE));
                        // Linear search for a folder with the same path. folderFound is reset to
                        // false after each mismatch and set to true only on a match that breaks
                        // out, so after the loop it describes only this row, and position holds
                        // the matching index. The search covers all folders found so far for every
                        // row.
                        for (int i = 0; i < folders.size(); i++) {
                            try {
                                if (folders.get(i).path.equals(file_folder)) {
                                    folderFound = true;
                                    position = i;
                                    break;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            folderFound = false;
                        }
                        if (folderFound) {
                            // The folder's list is copied into a new list, the video is appended,
                            // and the new list is assigned back. When the append makes the size
                            // equal MainApplication.nativeAdPosition, a null ad entry follows it.
                            // For example, with a value of 3 the third video is followed by null
                            // at index 3, and later videos continue from index 4. A folder's first
                            // video goes through the else branch, so index 0 always holds a video.
                            ArrayList<VideoItem> inpde_folder = new ArrayList();
                            VideoItem aa = new VideoItem();
                            aa.path = file_path;
                            aa.duration = media_time;
                            aa.selected = false;
                            try {
                                inpde_folder.addAll(folders.get(position).videos);
                                inpde_folder.add(aa);
                                if (inpde_folder.size() == MainApplication.nativeAdPosition) {
                                    inpde_folder.add(null);
                                }
                                folders.get(position).videos = inpde_folder;
                                // folderBackup.get(position) is the same object as
                                // folders.get(position), because the else branch adds one instance
                                // to both lists at the same index and neither list holds a null
                                // yet. These two lines repeat the assignments above on that same
                                // object.
                                folderBackup.get(position).videos = inpde_folder;
                                folders.get(position).updateVideoCount();
                                folderBackup.get(position).videoCount = folders.get(position).videoCount;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ArrayList<VideoItem> inpde_folder = new ArrayList();
                            VideoItem aa = new VideoItem();
                            aa.path = file_path;
                            aa.duration = media_time;
                            aa.selected = false;
                            inpde_folder.add(aa);
                            // A new folder starts with this video and is appended to both lists
                            // together, which keeps their indexes aligned for the rest of the
                            // cursor pass.
                            VideoFolder f_l = new VideoFolder();
                            f_l.path = file_folder;
                            new File(file_folder).getName();
                            f_l.videos = inpde_folder;
                            f_l.updateVideoCount();
                            folders.add(f_l);
                            folderBackup.add(f_l);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } while (cur.moveToNext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // An empty result shows the empty view and adds no ad entry.
            if (folders.size() == 0)
                emptyView.setVisibility(View.VISIBLE);
            else {
                // the ad placeholder is re-inserted unless both lists already hold it
                boolean adPlaced = false;
                try {
                    // The get throws when a list has nativeAdPosition entries or fewer, which
                    // leaves adPlaced false.
                    adPlaced = folders.get(MainApplication.nativeAdPosition) == null && folderBackup.get(MainApplication.nativeAdPosition) == null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (!adPlaced) {
                    try {
                        // Any null already at the slot is removed first so a second placeholder is
                        // not stacked beside it. If folders.get throws here, the folderBackup
                        // check in the same try is skipped too.
                        if (folders.get(MainApplication.nativeAdPosition) == null) {
                            try {
                                folders.remove(MainApplication.nativeAdPosition);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (folderBackup.get(MainApplication.nativeAdPosition) == null) {
                            try {
                                folderBackup.remove(MainApplication.nativeAdPosition);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // The null goes in at index nativeAdPosition only when the list has at
                        // least that many folders; with exactly that many it lands at the end. For
                        // example, with a value of 2 and five folders, the folders at indexes 2 to
                        // 4 move to 3 to 5 and the list grows to six. folderBackup gets the same
                        // insertion separately.
                        if (folders.size() >= MainApplication.nativeAdPosition) {
                            try {
                                folders.add(MainApplication.nativeAdPosition, null);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (folderBackup.size() >= MainApplication.nativeAdPosition) {
                            try {
                                folderBackup.add(MainApplication.nativeAdPosition, null);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                emptyView.setVisibility(View.GONE);
            }

            System.out.println(" Refresh Data ==>>>  call loader ");
            folderAdapter.notifyDataSetChanged();
            // The open folder is found again by path rather than by index, because the reload and
            // the ad insertion can shift it. Matching ignores case. The null ad entry throws on
            // .path and is skipped. If no folder matches, currentFolderIndex keeps its old value.
            // currentVideos gets a copy of the matched folder's entries, null ad entry included.
            if (videoAdapter != null)
                for (int i = 0; i < folders.size(); i++) {
                    try {
                        if (folders.get(i).path.equalsIgnoreCase(currentFolderPath)) {
                            currentFolderIndex = i;
                            currentVideos = new ArrayList<>();
                            for (int j = 0; j < folders.get(currentFolderIndex).videos.size(); j++) {
                                currentVideos.add(folders.get(currentFolderIndex).videos.get(j));
                            }
                            videoAdapter.notifyDataSetChanged();
                            break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            return;
        }
    }

    /**
     * Nothing to release: the folder lists hold only strings and numbers copied out of the cursor,
     * never the cursor itself.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Copies inputPath/inputFile to outputPath/inputFile, creating outputPath first. An existing
     * file with that name is overwritten; a file copied into its own folder is left as it is.
     * Errors are only logged, so callers cannot tell whether the copy happened.
     */
    public void copyFile(String inputPath, String inputFile, String outputPath) {
        InputStream in = null;
        OutputStream out = null;

        try {
            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            // The directory is created before the same-file check below, so it exists even when
            // nothing ends up copied.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Opening the output would empty the source before it is read.
            if (new File(inputPath, inputFile).getCanonicalPath().equals(new File(outputPath, inputFile).getCanonicalPath())) {
                return;
            }

            in = new FileInputStream(inputPath + "/" + inputFile);
            out = new FileOutputStream(outputPath + "/" + inputFile);

            // The copy runs in 1024-byte blocks and writes only the bytes actually read, so the
            // last partial block is not padded. A 2500-byte file is written as 1024, 1024 and 452
            // bytes.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            // write the output file (You have now copied the file)
            out.flush();
            out.close();
            out = null;

        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            // Only a failed copy gets here with a stream still open.
            MaxVideoUtils.closeStreams(in, out);
        }

    }

    /**
     * Absolute path of the folder opened last. onLoadFinished uses it to find that folder's new
     * index after each reload.
     */
    public String currentFolderPath;

    /**
     * -1 until a folder is tapped. VideoAdapter reads folders.get(currentFolderIndex) throughout,
     * so while it is -1 those reads throw and the adapter reports no items.
     */
    public int currentFolderIndex = -1;
    public ImageView hideFab;
    /**
     * Copy of the open folder's entries, refreshed in onLoadFinished whenever the open folder is
     * found again.
     */
    public ArrayList<VideoItem> currentVideos = new ArrayList();

    @Override
    public void onBackPressed() {
        // Back unwinds in three steps: first it leaves selection mode, then it returns from the
        // video list to the folder list, and only after that does it close the activity.
        if (selectionMode) {
            selectionMode = false;
            refreshAdapters();
            return;
        } else {
            if (videoList.getVisibility() == View.VISIBLE) {
                // folders is refilled from folderBackup, which holds the same folder objects and
                // its own ad entry. The folder list therefore shows what the last load built,
                // including any video a move has already removed from a folder's list.
                folders = new ArrayList<>();
                try {
                    folders.addAll(folderBackup);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    folderAdapter.notifyDataSetChanged();
                    videoList.setVisibility(View.GONE);
                    folderList.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            super.onBackPressed();
        }

    }

    /**
     * Scratch flag for the folder search in onLoadFinished. It is reset before each load and after
     * each mismatch.
     */
    public boolean folderFound = false;

    /**
     * Shows the entries of folders.get(currentFolderIndex) and reads through the fields on every
     * call, so it follows reloads and folder switches without being rebuilt. A null entry becomes
     * an ad row (view type 1) and any other entry becomes a video row (type 0).
     */
    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            try {
                // With no folder open the get throws, and the position is treated as a video row.
                if (folders.get(currentFolderIndex).videos.get(position) == null)
                    return 1;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int i) {
            // Ad rows use the native ad layout in both modes, and video rows take the list or grid
            // item layout from isListLayout.
            if (i != 1) {
                if (isListLayout) {
                    View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.adepter_video_list, vg, false);
                    return new VideoHolder(view);
                }
                View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.layout_hide_video_grid, vg, false);
                return new VideoHolder(view);

            } else {
                View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.native_ad_place, vg, false);
                return new AdHolder(view);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder hol, int pos) {
            if (getItemViewType(pos) == 1) {
                AdHolder holder = (AdHolder) hol;
                // The ad container goes to InterstitialAds.showNativeAd on each bind of an ad row.
                InterstitialAds.showNativeAd(HideVideoActivity.this, holder.adContainer);
            } else {
                try {
                    VideoHolder holder = (VideoHolder) hol;
                    holder.more.setVisibility(View.GONE);
                    File videoFile = new File(folders.get(currentFolderIndex).videos.get(pos).path);
                    holder.videoName.setText(videoFile.getName());
                    // The stored duration is in milliseconds, and dividing by 1000 passes whole
                    // seconds to getAudioDuration. For example, 95400 ms becomes 95.
                    holder.duration.setText(MaxVideoUtils.getAudioDuration(folders.get(currentFolderIndex).videos.get(pos).duration / 1000));
                    // Glide loads the thumbnail straight from the video's file path.
                    Glide.with(HideVideoActivity.this)
                            .load(folders.get(currentFolderIndex).videos.get(pos).path)
                            .into(holder.videoThumb);
                    // The check icon reflects the item's selected flag only while selection mode
                    // is on; otherwise the icon is hidden.
                    if (selectionMode) {
                        holder.more.setVisibility(View.GONE);
                        if (folders.get(currentFolderIndex).videos.get(pos).selected) {
                            holder.select.setImageResource(R.drawable.ic_selected);
                        } else {
                            holder.select.setImageResource(R.drawable.ic_unselected);
                        }
                        holder.select.setVisibility(View.VISIBLE);
                    } else {
                        holder.select.setVisibility(View.GONE);
                        holder.more.setVisibility(View.GONE);
                    }
                    // The listener keeps pos from bind time. Any list change goes through
                    // notifyDataSetChanged, which rebinds and refreshes it.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (selectionMode) {
                                    // A tap in selection mode flips this video's mark. When that
                                    // leaves nothing marked, refreshAdapters ends selection mode,
                                    // so unmarking the last video exits it.
                                    boolean isSE = folders.get(currentFolderIndex).videos.get(pos).selected;
                                    folders.get(currentFolderIndex).videos.get(pos).selected = (isSE) ? false : true;
                                    if (getSelectedCount() == 0) {
                                        refreshAdapters();
                                    }
                                    notifyDataSetChanged();
                                } else {
                                    // Outside selection mode the tap opens the player. It collects
                                    // every non-null path of the folder in list order as the
                                    // playlist, so the ad entry never reaches the player.
                                    ArrayList<String> path = new ArrayList();
                                    try {
                                        for (int i = 0; i < folders.get(currentFolderIndex).videos.size(); i++) {
                                            try {
                                                if (folders.get(currentFolderIndex).videos.get(i) == null)
                                                    continue;
                                                try {
                                                    path.add(folders.get(currentFolderIndex).videos.get(i).path);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    System.out.println("Open Videos  ==== >>>>> " + folders.get(currentFolderIndex).videos.get(pos).path);
                                    try {
                                        // The player receives the tapped file under "path" and the
                                        // folder's playlist under "list".
                                        Intent intent = new Intent(HideVideoActivity.this, ZoomablePlayerScreenActivity2.class);
                                        intent.putExtra("path", folders.get(currentFolderIndex).videos.get(pos).path);
                                        intent.putExtra("list", path);
                                        startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        Log.e("Tag", "Ex--" + ex.getMessage());
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // A long-press turns selection mode on and redraws so the check icons
                            // appear, then performs a normal click. That click takes the selection
                            // branch and marks the pressed video. Returning true consumes the
                            // long-press, so no second plain click follows it.
                            if (!getActivity().selectionMode) {
                                getActivity().selectionMode = true;
                                notifyDataSetChanged();
                            }
                            v.performClick();
                            return true;
                        }
                    });
                    holder.more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(HideVideoActivity.this, holder.more);
                            // force the popup menu to show its icons
                            try {
                                // The popup's private mPopup helper is found by reflection, and
                                // setForceShowIcon(true) is called on it so the icons from the
                                // menu file are drawn. Catching Throwable means the menu still
                                // opens, without icons, if the field or method is not there.
                                Field[] fields = popup.getClass().getDeclaredFields();
                                for (Field field : fields) {
                                    if ("mPopup".equals(field.getName())) {
                                        field.setAccessible(true);
                                        Object menuPopupHelper = field.get(popup);
                                        Class<?> classPopupHelper = Class.forName(menuPopupHelper
                                                .getClass().getName());
                                        Method setForceIcons = classPopupHelper.getMethod(
                                                "setForceShowIcon", boolean.class);
                                        setForceIcons.invoke(menuPopupHelper, true);
                                        break;
                                    }
                                }
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                            }
                            // Inflating the Popup using xml file
                            popup.getMenuInflater()
                                    .inflate(R.menu.menu_video, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {

                                    // Copy, delete, move and rename return true on their own. Info
                                    // and share end with break and reach the refreshAdapters call
                                    // after the switch. An unknown item returns true and leaves
                                    // the selection untouched.
                                    switch (item.getItemId()) {
                                        case R.id.menu_copy:
                                            try {
                                                // Copy asks for a folder (type 0), copies the file
                                                // there under its own name, rescans the new path
                                                // and, 1000 ms later, restarts the loader so the
                                                // copy appears in its folder's list.
                                                MaxVideoDirectoryDialog addfolder = new MaxVideoDirectoryDialog(new MaxVideoDirectoryDialog.OnDirectoryInterface() {
                                                    @Override
                                                    public void onSelect(Dialog dialog, String filename, int type) {
                                                        try {
                                                            File dest_file = new File(filename);
                                                            File org_file = new File(folders.get(currentFolderIndex).videos.get(pos).path);
                                                            copyFile(org_file.getParentFile().getAbsolutePath(), org_file.getName(), dest_file.getAbsolutePath());
                                                            dest_file = new File(dest_file, org_file.getName());
                                                            MediaScannerConnection.scanFile(HideVideoActivity.this,
                                                                    new String[]{dest_file.getAbsolutePath()},
                                                                    new String[]{"video/*"},
                                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                                        public void onScanCompleted(String path, Uri uri) {
                                                                        }
                                                                    });
                                                            // The reload is tied to a fixed 1000 ms delay on a
                                                            // Handler of the current thread's looper, not to the
                                                            // scan callback, which is empty.
                                                            new Handler().postDelayed(new Runnable() {
                                                                public void run() {
                                                                    LoaderManager.getInstance(HideVideoActivity.this).restartLoader(1, null, HideVideoActivity.this);
                                                                    videoAdapter.notifyDataSetChanged();
                                                                }
                                                            }, 1000);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        // refreshAdapters and dismiss run whether or not the
                                                        // copy worked.
                                                        refreshAdapters();
                                                        dialog.dismiss();
                                                    }
                                                });
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("type", 0);
                                                addfolder.setArguments(bundle);
                                                addfolder.setCancelable(false);
                                                addfolder.show(getSupportFragmentManager(), "");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            return true;
                                        case R.id.menu_delete:
                                            try {
                                                MaxVideoDeleteDialog deletedialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                                                    @Override
                                                    public void ondelete(View view, Dialog dialog) {
                                                        try {
                                                            // Deletes the file at the bound position, rescans
                                                            // its path so MediaStore drops the row, and reloads
                                                            // after 1000 ms. A file that no longer exists gets
                                                            // no toast, and a failed delete gets the failure
                                                            // toast without a reload.
                                                            File fileDelete = new File(folders.get(currentFolderIndex).videos.get(pos).path);
                                                            if (fileDelete.exists()) {
                                                                if (fileDelete.delete()) {
                                                                    MediaScannerConnection.scanFile(getApplicationContext(),
                                                                            new String[]{fileDelete.getAbsolutePath()},
                                                                            new String[]{"video/*"},
                                                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                                                public void onScanCompleted(String path, Uri uri) {
                                                                                    Log.i("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);

                                                                                }
                                                                            });
                                                                    new Handler().postDelayed(new Runnable() {
                                                                        public void run() {
                                                                            LoaderManager.getInstance(HideVideoActivity.this).restartLoader(1, null, HideVideoActivity.this);
                                                                            videoAdapter.notifyDataSetChanged();
                                                                        }
                                                                    }, 1000);

                                                                    Toast.makeText(getApplicationContext(), "Delete Sucessfully", Toast.LENGTH_LONG).show();
                                                                } else
                                                                    Toast.makeText(getApplicationContext(), "Delete unsucess", Toast.LENGTH_LONG).show();
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        refreshAdapters();
                                                        dialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onCancle(View view, Dialog dialog) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("type", 0);
                                                deletedialog.setArguments(bundle);

                                                deletedialog.setCancelable(false);
                                                deletedialog.show(getSupportFragmentManager(), "");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            return true;
                                        case R.id.menu_info:
                                            try {
                                                MaxVideoInfoDialog infoDialog = new MaxVideoInfoDialog(folders.get(currentFolderIndex).videos.get(pos).path);
                                                infoDialog.show(getSupportFragmentManager(), "");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            break;
                                        case R.id.menu_move:
                                            try {
                                                // Move asks for a folder (type 1). If that path is a
                                                // directory, the file is renamed into it under its
                                                // own name; otherwise nothing changes and the dialog
                                                // just closes.
                                                MaxVideoDirectoryDialog addfolder = new MaxVideoDirectoryDialog(new MaxVideoDirectoryDialog.OnDirectoryInterface() {
                                                    @Override
                                                    public void onSelect(Dialog dialog, String filename, int type) {
                                                        try {

                                                            File dest_file = new File(filename);
                                                            File org_file = new File(folders.get(currentFolderIndex).videos.get(pos).path);
                                                            if (dest_file.isDirectory()) {
                                                                File rename_file = new File(dest_file, org_file.getName());
                                                                org_file.renameTo(rename_file);
                                                                // The entry is removed from the list at once, so the
                                                                // row disappears before the delayed reload. This
                                                                // shortens the same list object that folderBackup
                                                                // holds, so going back keeps the removal.
                                                                folders.get(currentFolderIndex).videos.remove(pos);
                                                                // Both paths are rescanned so MediaStore can add the
                                                                // new location and drop the old one before the
                                                                // reload rebuilds the lists.
                                                                MediaScannerConnection.scanFile(HideVideoActivity.this,
                                                                        new String[]{rename_file.getAbsolutePath()},
                                                                        new String[]{"video/*"},
                                                                        new MediaScannerConnection.OnScanCompletedListener() {
                                                                            public void onScanCompleted(String path, Uri uri) {
                                                                            }
                                                                        });
                                                                MediaScannerConnection.scanFile(HideVideoActivity.this,
                                                                        new String[]{org_file.getAbsolutePath()},
                                                                        new String[]{"video/*"},
                                                                        new MediaScannerConnection.OnScanCompletedListener() {
                                                                            public void onScanCompleted(String path, Uri uri) {
                                                                            }
                                                                        });
                                                                videoAdapter.notifyDataSetChanged();
                                                                new Handler().postDelayed(new Runnable() {
                                                                    public void run() {
                                                                        LoaderManager.getInstance(HideVideoActivity.this).restartLoader(1, null, HideVideoActivity.this);
                                                                        videoAdapter.notifyDataSetChanged();
                                                                    }
                                                                }, 1000);


                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        refreshAdapters();
                                                        dialog.dismiss();
                                                    }
                                                });
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("type", 1);
                                                addfolder.setArguments(bundle);
                                                addfolder.setCancelable(false);
                                                addfolder.show(getSupportFragmentManager(), "");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            return true;
                                        case R.id.menu_rename:
                                            try {
                                                MaxVideoRenameDialog renamedialog = new MaxVideoRenameDialog(new MaxVideoRenameDialog.OnRenameInterface() {
                                                    @Override
                                                    public void onRename(View view, Dialog dialod, String filename) {
                                                        // The new name is the typed name plus the old
                                                        // extension, taken from the last '.' of the full
                                                        // path. For example, renaming /v/clip.mp4 to trip
                                                        // gives /v/trip.mp4. Only a successful rename
                                                        // triggers the two scans and the delayed reload, and
                                                        // the old path is scanned with a null MIME type.
                                                        File file = new File(folders.get(currentFolderIndex).videos.get(pos).path);
                                                        String orgName = file.getAbsolutePath();
                                                        String substring = orgName.substring(orgName.lastIndexOf("."));
                                                        File rename_file = new File(file.getParentFile(), filename + "" + substring);
                                                        if (file.renameTo(rename_file)) {
                                                            MediaScannerConnection.scanFile(HideVideoActivity.this,
                                                                    new String[]{rename_file.getAbsolutePath()},
                                                                    new String[]{"video/*"},
                                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                                        public void onScanCompleted(String path, Uri uri) {
                                                                        }
                                                                    });
                                                            MediaScannerConnection.scanFile(HideVideoActivity.this,
                                                                    new String[]{file.getAbsolutePath()}, null,
                                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                                        public void onScanCompleted(String path, Uri uri) {
                                                                            Log.i("delete file ==>> ", "file " + path + " was scanned seccessfully: " + uri);

                                                                        }
                                                                    });
                                                            new Handler().postDelayed(new Runnable() {
                                                                public void run() {
                                                                    LoaderManager.getInstance(HideVideoActivity.this).restartLoader(1, null, HideVideoActivity.this);
                                                                    videoAdapter.notifyDataSetChanged();
                                                                }
                                                            }, 1000);

                                                        }

                                                        refreshAdapters();
                                                        dialod.dismiss();
                                                    }
                                                });
                                                Bundle bundle = new Bundle();
                                                // The dialog is prefilled with the file name as
                                                // MaxVideoUtils.stripExtension returns it.
                                                bundle.putString("filename", MaxVideoUtils.stripExtension(new File(folders.get(currentFolderIndex).videos.get(pos).path).getName()));
                                                renamedialog.setArguments(bundle);

                                                renamedialog.show(getSupportFragmentManager(), "");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            return true;
                                        case R.id.menu_share:
                                            File file = new File(folders.get(currentFolderIndex).videos.get(pos).path);

                                            try {

                                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                                    intent.setType("video/*");
                                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                                    startActivity(Intent.createChooser(intent, "Share Video using"));
                                                } else {
                                                    Uri contentUri;
                                                    contentUri = FileProvider.getUriForFile(HideVideoActivity.this, "com.pelnotra.audioplayers.fileProvider", file);
                                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                                    intent.setType("video/*");
                                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    intent.putExtra(android.content.Intent.EXTRA_STREAM, contentUri);
                                                    startActivity(Intent.createChooser(intent, "Share Video using"));
                                                }
                                            } catch (ActivityNotFoundException e) {
                                                e.printStackTrace();

                                            }


                                            break;
                                        default:
                                            return true;
                                    }
                                    refreshAdapters();
                                    return true;
                                }
                            });
                            popup.show();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        }

        /**
         * Returns the enclosing activity. The long-press handler uses it to read and set
         * selectionMode.
         */
        final HideVideoActivity getActivity() {
            return HideVideoActivity.this;
        }

        /**
         * Holder for an ad row. adContainer is where showNativeAd places the ad view.
         */
        public class AdHolder extends RecyclerView.ViewHolder {
            public LinearLayout adContainer;

            public AdHolder(View itemView) {
                super(itemView);
                adContainer = itemView.findViewById(R.id.lv_nativeads);
            }
        }

        /**
         * Holder for a video row, using the folder item's view ids: the file name goes into
         * tv_foldername and the duration into tv_videocount. The play icon is made visible for
         * each video row.
         */
        public class VideoHolder extends RecyclerView.ViewHolder {
            public TextView videoName, duration;
            public ImageView more, select, videoThumb, playButton;

            public VideoHolder(View itemView) {
                super(itemView);
                videoName = itemView.findViewById(R.id.tv_foldername);
                duration = itemView.findViewById(R.id.tv_videocount);
                videoThumb = (ImageView) itemView.findViewById(R.id.iv_videothumb);
                more = (ImageView) itemView.findViewById(R.id.iv_more);
                select = (ImageView) itemView.findViewById(R.id.iv_select);
                playButton = itemView.findViewById(R.id.iv_playbutton);
                playButton.setVisibility(View.VISIBLE);
                if (!isListLayout) {

                    int screenWidth = itemView.getResources().getDisplayMetrics().widthPixels;
                    int _8 = MainApplication.dpToPx(12);
                }

            }
        }

        /**
         * Leaves selection mode and unmarks each video of the open folder; the null ad entry
         * throws and is skipped by the catch. With no folder open, the loop's first get throws out
         * of the method after selectionMode is already false and before notifyDataSetChanged, and
         * refreshAdapters catches it.
         */
        public void clearSelection() {
            selectionMode = false;
            for (int i = 0; i < folders.get(currentFolderIndex).videos.size(); i++) {
                try {
                    folders.get(currentFolderIndex).videos.get(i).selected = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            notifyDataSetChanged();
        }


        /**
         * Counts marked videos in the open folder. The ad entry throws and is not counted. The
         * click handler only compares the result with zero to decide whether to leave selection
         * mode.
         */
        public int getSelectedCount() {
            int selected = 0;
            for (int i = 0; i < folders.get(currentFolderIndex).videos.size(); i++) {
                try {
                    if (folders.get(currentFolderIndex).videos.get(i).selected)
                        selected++;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
            return selected;
        }

        @Override
        public int getItemCount() {
            try {
                // Counts the open folder's entries, including the null ad entry that becomes an ad
                // row. Returns 0 when no folder is open.
                return folders.get(currentFolderIndex).videos.size();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Renders the folders list: null entries as ad rows (type 1), and other entries as folder rows
     * with name, video count and icon, plus a menu for folder-wide delete, info, rename and share.
     */
    public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // No guard is needed here: positions come from getItemCount, which is folders.size().
            if (folders.get(position) == null)
                return 1;
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int i) {
            if (i != 1) {
                if (isListLayout) {
                    View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.adepter_video_folderlist, vg, false);
                    return new FolderHolder(view);
                }
                View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.adepter_video_folder_grid, vg, false);
                return new FolderHolder(view);

            } else {
                View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.native_ad_place, vg, false);
                return new FolderAdHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder hol, int pos) {
            if (getItemViewType(pos) == 1) {
                FolderAdHolder holder = (FolderAdHolder) hol;

                InterstitialAds.showNativeAd(HideVideoActivity.this, holder.adContainer);
            } else {
                final FolderHolder holder = (FolderHolder) hol;
                // index keeps the bind-time position for the listeners below. They act on whatever
                // folder sits at that index when they run.
                int index = pos;
                holder.folderName.setText(new File(folders.get(pos).path).getName());
                // A folder that reached nativeAdPosition videos carries one null ad entry in its
                // list, so size minus one gives the video count. For example, with a value of 3
                // and five videos the list holds six entries and the row reads 5 Videos. Smaller
                // folders show the videoCount set by updateVideoCount.
                if (folders.get(pos).videos.size() >= MainApplication.nativeAdPosition)
                    holder.videoCount.setText("" + (folders.get(pos).videos.size() - 1) + " Videos");
                else
                    holder.videoCount.setText("" + folders.get(pos).videoCount + " Videos");
                if (isListLayout)
                    holder.folderIcon.setImageResource(R.drawable.ic_folder_box);
                else {
                    // In grid mode the first entry is the cover image; the ad entry never sits at
                    // index 0, so it is a video path.
                    Glide.with(HideVideoActivity.this)
                            .load(folders.get(pos).videos.get(0).path)
                            .into(holder.folderIcon);
                }
                // Selection mode hides the more button and shows the folder's mark; otherwise the
                // more button is shown.
                if (selectionMode) {
                    holder.more.setVisibility(View.GONE);
                    if (folders.get(pos).selected) {
                        holder.select.setImageResource(R.drawable.ic_selected);
                    } else {
                        holder.select.setImageResource(R.drawable.ic_unselected);
                    }
                    holder.select.setVisibility(View.VISIBLE);
                } else {
                    holder.select.setVisibility(View.GONE);
                    holder.more.setVisibility(View.VISIBLE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectionMode) {
                            int position = index;
                            // A tap in selection mode flips the folder's mark. Then the entries of
                            // all marked folders are totalled, null ad entries included. Only a
                            // total of zero matters, and it ends selection mode through
                            // refreshAdapters.
                            boolean isSE = folders.get(position).selected;
                            folders.get(position).selected = (isSE) ? false : true;
                            int selected = 0;
                            for (int i = 0; i < folders.size(); i++) {
                                if (folders.get(i) == null)
                                    continue;
                                if (folders.get(i).selected) {
                                    for (int j = 0; j < folders.get(i).videos.size(); j++) {
                                        selected++;
                                    }
                                }
                            }
                            if (selected == 0) {
                                refreshAdapters();
                            }
                            notifyDataSetChanged();
                        } else {
                            try {
                                // Outside selection mode the tapped folder opens: its index and
                                // absolute path are recorded and the two lists swap visibility. On
                                // the first tap videoAdapter is still null, so the notify throws
                                // and the catch creates the adapter, attaches it to videoList and
                                // repeats the same steps. Later taps reuse the adapter, which
                                // reads the new currentFolderIndex.
                                currentFolderIndex = index;
                                currentFolderPath = new File(folders.get(index).path).getAbsolutePath();
                                videoAdapter.notifyDataSetChanged();
                                folderList.setVisibility(View.GONE);
                                videoList.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                try {
                                    videoAdapter = new VideoAdapter();
                                } catch (Exception ex1) {
                                    ex1.printStackTrace();
                                }
                                try {
                                    videoList.setAdapter(videoAdapter);
                                } catch (Exception ex1) {
                                    ex1.printStackTrace();
                                }

                                currentFolderIndex = index;
                                currentFolderPath = new File(folders.get(index).path).getAbsolutePath();
                                videoAdapter.notifyDataSetChanged();
                                folderList.setVisibility(View.GONE);
                                videoList.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // Same as for videos: a long-press enables selection mode, redraws, then
                        // clicks, so the pressed folder becomes the first marked one.
                        if (!getActivity().selectionMode) {
                            getActivity().selectionMode = true;
                            notifyDataSetChanged();
                        }
                        v.performClick();
                        return true;
                    }
                });
                holder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(HideVideoActivity.this, holder.more);
                        // force the popup menu to show its icons
                        try {
                            // Same reflective icon forcing as the per-video menu.
                            Field[] fields = popup.getClass().getDeclaredFields();
                            for (Field field : fields) {
                                if ("mPopup".equals(field.getName())) {
                                    field.setAccessible(true);
                                    Object menuPopupHelper = field.get(popup);
                                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                                            .getClass().getName());
                                    Method setForceIcons = classPopupHelper.getMethod(
                                            "setForceShowIcon", boolean.class);
                                    setForceIcons.invoke(menuPopupHelper, true);
                                    break;
                                }
                            }
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                        // Inflating the Popup using xml file
                        popup.getMenuInflater()
                                .inflate(R.menu.menu_folder, popup.getMenu());
                        try {
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Each action works on folders.get(position) as it is when the
                                    // action runs, not on a copy taken when the menu opened.
                                    int position = index;

                                    switch (item.getItemId()) {
                                        case R.id.menu_delete:
                                            try {
                                                MaxVideoDeleteDialog deletedialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                                                    @Override
                                                    public void ondelete(View view, Dialog dialog) {
                                                        // Deletes each non-null video file of the folder and
                                                        // rescans each deleted path. isref records whether
                                                        // at least one delete succeeded, and only then is a
                                                        // single reload posted after 1000 ms. The "Delete"
                                                        // toast shows whatever the outcome, and the
                                                        // directory itself is not removed.
                                                        boolean isref = false;
                                                        try {
                                                            for (int i = 0; i < folders.get(position).videos.size(); i++) {
                                                                try {
                                                                    if (folders.get(position).videos.get(i) == null)
                                                                        continue;
                                                                    try {
                                                                        File fileDelete = new File(folders.get(position).videos.get(i).path);
                                                                        if (fileDelete.exists()) {
                                                                            if (fileDelete.delete()) {
                                                                                isref = true;
                                                                                MediaScannerConnection.scanFile(HideVideoActivity.this,
                                                                                        new String[]{folders.get(position).videos.get(i).path},
                                                                                        new String[]{"video/*"},
                                                                                        new MediaScannerConnection.OnScanCompletedListener() {
                                                                                            public void onScanCompleted(String path, Uri uri) {
                                                                                            }
                                                                                        });
                                                                            }
                                                                        }
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                } catch (Exception ex) {
                                                                    ex.printStackTrace();
                                                                }
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        if (isref) {
                                                            new Handler().postDelayed(new Runnable() {
                                                                public void run() {
                                                                    LoaderManager.getInstance(HideVideoActivity.this).restartLoader(1, null, HideVideoActivity.this);
                                                                    folderAdapter.notifyDataSetChanged();
                                                                }
                                                            }, 1000);
                                                        }

                                                        Toast.makeText(HideVideoActivity.this, "Delete", Toast.LENGTH_LONG).show();
                                                        refreshAdapters();
                                                        dialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onCancle(View view, Dialog dialog) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("type", 0);
                                                deletedialog.setArguments(bundle);

                                                deletedialog.setCancelable(false);
                                                deletedialog.show(getSupportFragmentManager(), "");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            break;
                                        case R.id.menu_info:
                                            try {
                                                // Collects every video path of the folder, skipping
                                                // the ad entry, for the multi-file info dialog,
                                                // which gets id 1 in its arguments.
                                                ArrayList<String> files = new ArrayList();
                                                for (int i = 0; i < folders.get(position).videos.size(); i++) {
                                                    try {
                                                        if (folders.get(position).videos.get(i) == null)
                                                            continue;
                                                        try {
                                                            files.add(folders.get(position).videos.get(i).path);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                                MaxVideoMultiInfoDialog infoDialog = new MaxVideoMultiInfoDialog(files);
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("id", 1);
                                                infoDialog.setArguments(bundle);
                                                infoDialog.show(getSupportFragmentManager(), "");
                                                refreshAdapters();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            break;
                                        case R.id.menu_rename:
                                            try {
                                                MaxVideoRenameDialog renamedialog = new MaxVideoRenameDialog(new MaxVideoRenameDialog.OnRenameInterface() {
                                                    @Override
                                                    public void onRename(View view, Dialog dialod, String filename) {
                                                        try {
                                                            ArrayList<String> oldfiles = new ArrayList();
                                                            ArrayList<String> newfiles = new ArrayList();
                                                            // Folder rename makes a sibling directory with the
                                                            // typed name under the same parent and moves each
                                                            // listed video into it by renameTo, keeping the file
                                                            // names. For example, /s/Old/a.mp4 renamed to New
                                                            // ends up at /s/New/a.mp4. An existing directory of
                                                            // that name is reused. Files MediaStore did not
                                                            // list, and the old directory, stay where they were.
                                                            File file1 = new File(folders.get(position).path);
                                                            File file2 = new File(file1.getParentFile(), filename);
                                                            if (!file2.exists()) {
                                                                file2.mkdirs();
                                                                file2.mkdir();
                                                            }
                                                            for (int i = 0; i < folders.get(position).videos.size(); i++) {
                                                                try {
                                                                    if (folders.get(position).videos.get(i) == null)
                                                                        continue;
                                                                    try {
                                                                        File file = new File(folders.get(position).videos.get(i).path);

                                                                        File rename_file = new File(file2, file.getName());
                                                                        if (file.renameTo(rename_file)) {
                                                                            oldfiles.add(folders.get(position).videos.get(i).path);
                                                                            newfiles.add(rename_file.getAbsolutePath());
                                                                            // Each successful move rescans the new and the old
                                                                            // path and posts its own 1000 ms reload, so moving
                                                                            // three files schedules three reloads.
                                                                            MediaScannerConnection.scanFile(HideVideoActivity.this,
                                                                                    new String[]{rename_file.getAbsolutePath()},
                                                                                    new String[]{"video/*"},
                                                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                                                        public void onScanCompleted(String path, Uri uri) {
                                                                                        }
                                                                                    });

                                                                            MediaScannerConnection.scanFile(HideVideoActivity.this,
                                                                                    new String[]{folders.get(position).videos.get(i).path},
                                                                                    new String[]{"video/*"},
                                                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                                                        public void onScanCompleted(String path, Uri uri) {
                                                                                        }
                                                                                    });
                                                                            new Handler().postDelayed(new Runnable() {
                                                                                public void run() {
                                                                                    LoaderManager.getInstance(HideVideoActivity.this).restartLoader(1, null, HideVideoActivity.this);
                                                                                    folderAdapter.notifyDataSetChanged();
                                                                                }
                                                                            }, 1000);

                                                                        }

                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                } catch (Exception ex) {
                                                                    ex.printStackTrace();
                                                                }
                                                            }

                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        refreshAdapters();
                                                        dialod.dismiss();
                                                    }
                                                });
                                                Bundle bundle = new Bundle();
                                                // The dialog is prefilled with the folder name as
                                                // MaxVideoUtils.stripExtension returns it.
                                                bundle.putString("filename", MaxVideoUtils.stripExtension(new File(folders.get(position).path).getName()));
                                                renamedialog.setArguments(bundle);
                                                renamedialog.show(getSupportFragmentManager(), "");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            break;
                                        case R.id.menu_share:
                                            try {
                                                // Shares all the folder's videos in one
                                                // ACTION_SEND_MULTIPLE intent. Uris are built as in
                                                // the single-video share: file Uris before Android N
                                                // and FileProvider content Uris from N on. A file
                                                // whose Uri cannot be built is skipped by the inner
                                                // catch, and the ad entry is skipped before that.
                                                Intent shareIntent = new Intent();
                                                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                                shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                                        "Here are some files.");
                                                shareIntent.setType("video/*");
                                                ArrayList<Uri> imageUris = new ArrayList<>();
                                                for (int i = 0; i < folders.get(position).videos.size(); i++) {
                                                    try {
                                                        if (folders.get(position).videos.get(i) == null)
                                                            continue;
                                                        try {
                                                            Uri uri;
                                                            File file = new File(folders.get(position).videos.get(i).path);
                                                            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                                                                uri = Uri.fromFile(file);
                                                            } else {
                                                                uri = FileProvider.getUriForFile(HideVideoActivity.this, "com.pelnotra.audioplayers.fileProvider", file);
                                                            }
                                                            imageUris.add(uri);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                                                        imageUris);
                                                startActivity(shareIntent);
                                                refreshAdapters();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            break;
                                    }
                                    // Every item, known or not, reports the click as handled.
                                    return true;
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        popup.show();
                    }
                });
            }
        }

        /**
         * Returns the enclosing activity for the long-press handler's selectionMode checks.
         */
        final HideVideoActivity getActivity() {
            return HideVideoActivity.this;
        }

        /**
         * Holder for an ad row in the folder list, filled by showNativeAd.
         */
        public class FolderAdHolder extends RecyclerView.ViewHolder {
            public LinearLayout adContainer;

            public FolderAdHolder(View itemView) {
                super(itemView);
                adContainer = itemView.findViewById(R.id.lv_nativeads);
            }

        }

        /**
         * Holder for a folder row. In grid mode the play icon is looked up and shown and the cover
         * is center-cropped; in list mode playButton stays null and the icon keeps its layout
         * scale type.
         */
        public class FolderHolder extends RecyclerView.ViewHolder {
            public TextView folderName, videoCount;
            public ImageView more, select, folderIcon, playButton;

            public FolderHolder(View itemView) {
                super(itemView);
                folderName = (TextView) itemView.findViewById(R.id.tv_foldername);
                videoCount = (TextView) itemView.findViewById(R.id.tv_videocount);
                more = (ImageView) itemView.findViewById(R.id.iv_more);
                folderIcon = (ImageView) itemView.findViewById(R.id.iv_folder);
                select = (ImageView) itemView.findViewById(R.id.iv_select);
                if (!isListLayout) {
                    playButton = (ImageView) itemView.findViewById(R.id.iv_playbutton);
                    folderIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    int screenWidth = itemView.getResources().getDisplayMetrics().widthPixels;
                    int _8 = MainApplication.dpToPx(12);

                    playButton.setVisibility(View.VISIBLE);
                }

            }
        }

        /**
         * Leaves selection mode and unmarks each folder, skipping ad entries, then redraws so the
         * check icons disappear and the more buttons come back.
         */
        public void clearSelection() {
            selectionMode = false;
            for (int i = 0; i < folders.size(); i++) {
                try {
                    if (folders.get(i) == null)
                        continue;
                    try {
                        folders.get(i).selected = false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Includes the null ad entry, which getItemViewType turns into an ad row.
            return folders.size();
        }
    }

}
