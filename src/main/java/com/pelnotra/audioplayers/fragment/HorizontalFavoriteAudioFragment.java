/*
 * Shows the songs stored in MaxVideoFavoritePlayTableHelper as one horizontal row of cards, and
 * lets the user play, select and act on them. getData reloads the shared field
 * maxVideoSongDetailArrayList on resume and after each change. The inner AudioListAdapter reads
 * rows straight from that field, so any replacement must be followed by notifyDataSetChanged. A
 * long press turns on selection mode through the shared selectionBoolean flag and tells
 * MainMusicTabActivity, which then drives selectAll, onactionMenuclick and onBackPressed. Copy and
 * move collect the paths they touch in updatedFiles and hand them to the media scanner, whose
 * allComplete callback resets the selection and reloads the list.
 */
package com.pelnotra.audioplayers.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pelnotra.audioplayers.AudioPlayer.DBHelper.MaxVideoFavoritePlayTableHelper;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoDirectoryDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoMultiInfoDialog;
import com.pelnotra.audioplayers.MainMusicTabActivity;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.MaxVideoMediaScanner;
import com.pelnotra.audioplayers.Utils.MaxVideoUtils;
import com.pelnotra.audioplayers.Utils.ScannerListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Holds the song list, the selection flag and the scan queue, all shared with the inner adapter.
 * onCreateView must run before any public method, since the adapter, the table helper and the
 * scanner are created there.
 */
public class HorizontalFavoriteAudioFragment extends Fragment {

    RecyclerView rv_music;
    AudioListAdapter audioListAdapter;
    RequestBuilder<Drawable> thumbRequest;
    TextView tv_empty_data;
    /**
     * Backing list for the adapter, read by position in every bind and click. getData assigns a
     * new list rather than clearing this one, so the old list object is not modified by a reload.
     */
    ArrayList<MaxVideoSongDetail> maxVideoSongDetailArrayList = new ArrayList<>();
    /**
     * Created in onCreateView, so getData and the delete and remove handlers depend on the view
     * having been created first.
     */
    MaxVideoFavoritePlayTableHelper maxVideoFavoritePlayTableHelper;
    /**
     * No disk cache, the original image size
     * and no transformation. Used for the default album-art placeholder.
     */
    final RequestOptions options = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(Target.SIZE_ORIGINAL)
            .dontTransform();
    private MaxVideoMediaScanner maxVideoMediaScanner;
    /**
     * True while rows show selection marks. A long press sets it; onBackPressed, selectionclear,
     * the bulk delete handler and the scanner's allComplete clear it. While it is true, binds show
     * iv_select and a click toggles the row instead of playing it.
     */
    private boolean selectionBoolean = false;
    /**
     * Paths waiting for a media scan. Copy adds each destination, and move adds each source and
     * destination. Entries from several copy or move actions pile up until allComplete replaces
     * the list with an empty one.
     */
    private ArrayList<String> updatedFiles = new ArrayList<>();

    @Nullable
    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fav_layout_bottom, container, false);
        rv_music = view.findViewById(R.id.rv_music);
        tv_empty_data = view.findViewById(R.id.tv_empty_data);
        maxVideoFavoritePlayTableHelper = new MaxVideoFavoritePlayTableHelper(getActivity());
        // One placeholder request for the default album art, built once and reused as the
        // thumbnail of every row's art load.
        thumbRequest = Glide.with(getActivity()).load(R.drawable.ic_max_hd_bg_default_album_art_fav).apply(options);
        audioListAdapter = new AudioListAdapter();
        rv_music.setHasFixedSize(true);
        // A span count of 1 with horizontal orientation lays the favorites out as a single
        // scrolling row.
        rv_music.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
        rv_music.setAdapter(audioListAdapter);
        // The scanner reports each scanned path and then the whole batch; only the batch callback
        // changes any state.
        maxVideoMediaScanner = new MaxVideoMediaScanner(getActivity(), new ScannerListener() {
            @Override
            public void oneComplete(final String path, final Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + path);
            }

            @Override
            public void allComplete(String[] paths) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                // Resets the queue so the next copy or move starts from an empty list.
                updatedFiles = new ArrayList<>();
                selectionBoolean = false;
                // The reload touches the adapter and views, so it is posted to the UI thread
                // whatever thread delivers this callback. itemSelections(false, true) tells the
                // activity that selection mode is over; a failed cast or call is only logged.
                getActivity().runOnUiThread(() -> {
                                getData();
                                try {
                                    ((MainMusicTabActivity) getActivity()).itemSelections(false, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                );
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up favorites that were added or removed elsewhere while
        // this fragment was hidden.
        getData();
    }

    /**
     * Rebuilds the list from the favorites table and rebinds every row. tv_empty_data is shown
     * only when the table returned no songs. selectionBoolean is not touched here, and each
     * entry's selected flag is whatever the returned objects carry.
     */
    public void getData() {
        maxVideoSongDetailArrayList = new ArrayList<>();
        maxVideoSongDetailArrayList.addAll(maxVideoFavoritePlayTableHelper.getFavoriteSongList(getActivity()));
        audioListAdapter.notifyDataSetChanged();
        if (maxVideoSongDetailArrayList.size() == 0) {
            tv_empty_data.setVisibility(View.VISIBLE);
        } else {
            tv_empty_data.setVisibility(View.GONE);
        }
    }

    /**
     * Selects every row, or clears the selection when every row is already selected.
     */
    public void selectAll() {
        audioListAdapter.selectAll();
    }

    /**
     * Runs one bulk action from the activity on the rows selected at call time. Names are compared
     * ignoring case, and any other name does nothing. Each action shows a toast and stops when
     * nothing is selected; errors while building intents or dialogs are logged and swallowed.
     */
    public void onactionMenuclick(String actionName) {
        if (actionName.equalsIgnoreCase("menu_share")) {
            ArrayList<String> filepath = audioListAdapter.getSelectedFiles();
            if (filepath.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    sharingIntent.setType("audio/*");
                    ArrayList<Uri> imageUris = new ArrayList<Uri>();
                    for (int i = 0; i < filepath.size(); i++) {
                        File f = new File(filepath.get(i));
                        // Before Android N, plain file URIs are shared. From N on, passing a file
                        // URI to another app throws, so a FileProvider content URI under this
                        // app's authority is used instead.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            imageUris.add(Uri.fromFile(f));
                        } else {
                            imageUris.add(FileProvider.getUriForFile(getActivity(), "com.pelnotra.audioplayers.fileProvider", f));
                        }
                    }
                    // ACTION_SEND_MULTIPLE takes the streams as an ArrayList of Uri under
                    // EXTRA_STREAM, one per selected path, in list order.
                    sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    startActivity(sharingIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (actionName.equalsIgnoreCase("menu_delete")) {

            // This captured list is what the confirm handler works on, even if the selection
            // changes while the dialog is open.
            ArrayList<String> filepath = audioListAdapter.getSelectedFiles();
            if (filepath.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Confirming removes the selected paths from the favorites table only; no file
                    // is deleted here. Each path is tried on its own, so one failure does not stop
                    // the rest.
                    MaxVideoDeleteDialog dialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                        @Override
                        public void ondelete(View view, Dialog dialog) {
                            try {
                                for (int i = 0; i < filepath.size(); i++) {
                                    try {
                                        maxVideoFavoritePlayTableHelper.deletefavorite(filepath.get(i));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The end of selection mode, the reload and the notice to the activity
                            // run 500 ms later on the current thread's looper, after this dialog
                            // has been dismissed.
                            new Handler().postDelayed(() -> {
                                selectionBoolean = false;
                                getData();
                                try {
                                    ((MainMusicTabActivity) getActivity()).itemSelections(false, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }, 500);
                            Toast.makeText(getActivity(), "Delete", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancle(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    });

                    Bundle deleteargs = new Bundle();
                    deleteargs.putInt("type", 2);
                    dialog.setArguments(deleteargs);
                    dialog.setCancelable(false);

                    dialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (actionName.equalsIgnoreCase("menu_info")) {

            ArrayList<String> filepath = audioListAdapter.getSelectedFiles();
            if (filepath.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    MaxVideoMultiInfoDialog maxVideoMultiInfoDialog = new MaxVideoMultiInfoDialog(filepath);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", 2);
                    maxVideoMultiInfoDialog.setArguments(bundle);
                    maxVideoMultiInfoDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (actionName.equalsIgnoreCase("menu_copy")) {

            ArrayList<String> filepath = audioListAdapter.getSelectedFiles();
            if (filepath.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    MaxVideoDirectoryDialog dialog = new MaxVideoDirectoryDialog(new MaxVideoDirectoryDialog.OnDirectoryInterface() {
                        @Override
                        public void onSelect(Dialog dialog, String filePath, int type) {
                            try {
                                File dir = new File(filePath);
                                for (int i = 0; i < filepath.size(); i++) {
                                    File sourceFile = new File(filepath.get(i));
                                    File descfile = new File(dir, sourceFile.getName());
                                    updatedFiles.add(descfile.getAbsolutePath());
                                    // copyFile takes a folder and a name separately, so the source
                                    // folder, the file name and the destination folder are split
                                    // out here.
                                    copyFile(sourceFile.getParentFile().getAbsolutePath(), sourceFile.getName(), descfile.getParentFile().getAbsolutePath());
                                }

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        maxVideoMediaScanner.scan(updatedFiles);
                                    }
                                }, 500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();

                        }

                    });

                    Bundle directoryArgs = new Bundle();
                    directoryArgs.putInt("type", 0);
                    dialog.setArguments(directoryArgs);
                    dialog.setCancelable(false);
                    dialog.show(getFragmentManager(), "");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (actionName.equalsIgnoreCase("menu_move")) {

            ArrayList<String> filepath = audioListAdapter.getSelectedFiles();
            if (filepath.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    MaxVideoDirectoryDialog dialog = new MaxVideoDirectoryDialog(new MaxVideoDirectoryDialog.OnDirectoryInterface() {
                        @Override
                        public void onSelect(Dialog dialog, String filePath, int type) {
                            try {
                                File dir = new File(filePath);
                                for (int i = 0; i < filepath.size(); i++) {
                                    File sourceFile = new File(filepath.get(i));
                                    File descfile = new File(dir, sourceFile.getName());
                                    // Each file is moved to the chosen folder, and both paths
                                    // are queued for the media scan.
                                    updatedFiles.add(sourceFile.getAbsolutePath());
                                    updatedFiles.add(descfile.getAbsolutePath());
                                    sourceFile.renameTo(descfile);
                                }

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        maxVideoMediaScanner.scan(updatedFiles);
                                    }
                                }, 500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }

                    });

                    Bundle directoryArgs = new Bundle();
                    directoryArgs.putInt("type", 1);
                    dialog.setArguments(directoryArgs);
                    dialog.setCancelable(false);
                    dialog.show(getFragmentManager(), "");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true when this back press was used to leave selection mode, so the caller should not
     * act on it further. Returns false when no selection was active.
     */
    public boolean onBackPressed() {
        if (selectionBoolean) {
            selectionBoolean = false;
            try {
                ((MainMusicTabActivity) getActivity()).itemSelections(false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            rootSelectionClear();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears every row's flag and leaves selection mode through the adapter. Any exception from
     * the adapter is only logged.
     */
    public void rootSelectionClear() {
        try {
            audioListAdapter.selectionclear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies inputPath/inputFile into outputPath under the same name, creating outputPath if
     * needed. A file that already lies in outputPath is left as it is. The copy goes through a
     * 1 KB buffer. Failures are logged and not rethrown, so callers go on to the next file.
     */
    void copyFile(String inputPath, String inputFile, String outputPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Opening the output of a file copied onto itself would empty it.
            if (new File(inputPath, inputFile).getCanonicalFile().equals(new File(outputPath, inputFile).getCanonicalFile())) {
                return;
            }

            in = new FileInputStream(inputPath + "/" + inputFile);
            out = new FileOutputStream(outputPath + "/" + inputFile);

            byte[] buffer = new byte[1024];
            int read;
            // read returns how many bytes it filled, or -1 at end of stream. Only that count is
            // written, so the last partial block is copied exactly.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Each stream is set to null once closed, so on the normal path the finally call
            // receives nulls and only a failure leaves open streams for it.
            in.close();
            in = null;

            out.flush();
            out.close();
            out = null;

        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            // After a failed read or write the streams are still open here.
            MaxVideoUtils.closeStreams(in, out);
        }
    }

    /**
     * Binds favorite rows and manages selection. Its methods read and write the outer fragment's
     * list and flag, not copies of their own.
     */
    public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fav_adapter_layout, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            String durationstring = "";
            try {


                // The stored duration string is parsed as a long. When it is not a number, the
                // label falls back to the artist alone. Example: "abc" shows only the artist,
                // while a numeric value shows the formatted duration, then " | ", then the artist.
                durationstring = MaxVideoUtils.getAudioDuration(Long.parseLong(maxVideoSongDetailArrayList.get(position).getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            myViewHolder.tvduration.setText((!durationstring.isEmpty() ? (durationstring + " | ") : "") + maxVideoSongDetailArrayList.get(position).getArtist());
            myViewHolder.tvsongname.setText(maxVideoSongDetailArrayList.get(position).getTitle());

            // Album art comes from the media store's albumart path for the song id. The
            // thumbRequest placeholder is shown while that load is pending.
            final String contentURI = "content://media/external/audio/media/" + maxVideoSongDetailArrayList.get(position).getId() + "/albumart";
            try {
                Glide.with(getActivity()).load(contentURI).thumbnail(thumbRequest).into(myViewHolder.maxVideoCircleImageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The mark is shown only in selection mode, filled for selected rows. Outside
            // selection mode it is hidden on every row.
            if (selectionBoolean) {
                if (maxVideoSongDetailArrayList.get(position).isSelected()) {
                    myViewHolder.iv_select.setImageResource(R.drawable.ic_max_hd_selected);
                } else {
                    myViewHolder.iv_select.setImageResource(R.drawable.ic_max_hd_unselected);
                }
                myViewHolder.iv_select.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.iv_select.setVisibility(View.GONE);
            }

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // In selection mode a click toggles this row. When that leaves no row
                    // selected, rootSelectionClear ends selection mode, and notifyDataSetChanged
                    // then redraws every mark.
                    if (selectionBoolean) {
                        boolean selection = maxVideoSongDetailArrayList.get(position).isSelected();
                        maxVideoSongDetailArrayList.get(position).setSelected(!selection);
                        if (getSelectionCount() == 0) {
                            rootSelectionClear();
                        }
                        notifyDataSetChanged();
                    } else {
                        ((MainMusicTabActivity) getActivity()).onMusicSelect(contentURI, maxVideoSongDetailArrayList.get(position).getTitle(), maxVideoSongDetailArrayList.get(position).getArtist(), maxVideoSongDetailArrayList.get(position).getId());
                        // The activity is told about the song first, then playback toggles. A song
                        // that is playing and not paused is paused; in any other case the whole
                        // list goes to the controller as the playlist, starting at this song.
                        // Example: tapping the playing song pauses it, and tapping it again calls
                        // setPlaylist.
                        MaxVideoSongDetail audioInfo = maxVideoSongDetailArrayList.get(position);
                        if (audioInfo != null) {
                            if (MaxVideoMediaController.getInstance().isPlayingAudio(audioInfo) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                                MaxVideoMediaController.getInstance().pauseAudio(audioInfo);
                            } else {
                                MaxVideoMediaController.getInstance().setPlaylist(maxVideoSongDetailArrayList, audioInfo, 1, -1);
                            }

                        }
                    }
                }
            });

            myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Enters selection mode if needed and tells the activity. performClick then
                    // runs the click listener, which now sees selection mode and toggles the
                    // pressed row. During selection mode, a long press acts like a plain click.
                    if (!selectionBoolean) {
                        selectionBoolean = true;
                        try {
                            ((MainMusicTabActivity) getActivity()).itemSelections(true, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();
                    }
                    v.performClick();
                    return true;
                }
            });

            myViewHolder.img_moreicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(getActivity(), myViewHolder.img_moreicon);
                    popupMenu.getMenuInflater().inflate(R.menu.max_hd_menu_audio, popupMenu.getMenu());
                    // The remove item is made visible for this list, whatever the menu resource
                    // sets.
                    popupMenu.getMenu().findItem(R.id.menu_remove).setVisible(true);
                    popupMenu.setOnMenuItemClickListener(menuItem -> {
                        switch (menuItem.getItemId()) {
                            case R.id.menu_play:
                                ((MainMusicTabActivity) getActivity()).onMusicSelect(contentURI, maxVideoSongDetailArrayList.get(position).getTitle(), maxVideoSongDetailArrayList.get(position).getArtist(), maxVideoSongDetailArrayList.get(position).getId());
                                MaxVideoSongDetail audioInfo = maxVideoSongDetailArrayList.get(position);
                                if (audioInfo != null) {
                                    if (MaxVideoMediaController.getInstance().isPlayingAudio(audioInfo) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                                        MaxVideoMediaController.getInstance().pauseAudio(audioInfo);
                                    } else {
                                        MaxVideoMediaController.getInstance().setPlaylist(maxVideoSongDetailArrayList, audioInfo, 1, -1);
                                    }

                                }
                                break;
                            case R.id.menu_set_as_ringtone:
                                // From Android M, changing the default ringtone needs the
                                // write-settings permission. Without it, the user is sent to this
                                // app's write-settings screen and no ringtone is set on this tap.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (Settings.System.canWrite(getActivity())) {
                                        setTone(maxVideoSongDetailArrayList.get(position), getActivity());
                                    } else {
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                        startActivity(intent);
                                    }
                                } else {
                                    setTone(maxVideoSongDetailArrayList.get(position), getActivity());
                                }
                                break;
                            case R.id.menu_share:
                                File audio_file = new File(maxVideoSongDetailArrayList.get(position).getPath());
                                // A single-file share follows the same URI rule as the bulk share.
                                // On N and later it also grants the receiver read access to the
                                // content URI.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    try {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("audio/*");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(audio_file));
                                        startActivity(shareIntent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        Uri uri = FileProvider.getUriForFile(getActivity(), "com.pelnotra.audioplayers.fileProvider", audio_file);
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("audio/*");
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        startActivity(shareIntent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case R.id.menu_remove:
                                try {
                                    // Tries to insert the song first; the path is deleted from
                                    // favorites only when inserSong returns false. The list is
                                    // reloaded either way.
                                    boolean inserted = maxVideoFavoritePlayTableHelper.inserSong(maxVideoSongDetailArrayList.get(position));
                                    if (!inserted) {
                                        maxVideoFavoritePlayTableHelper.deletefavorite(maxVideoSongDetailArrayList.get(position).getPath());
                                    }
                                    getData();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case R.id.menu_delete:


                                MaxVideoDeleteDialog dialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                                    @Override
                                    public void ondelete(View view, Dialog dialog) {
                                        // After the user confirms, this works only on the
                                        // favorites table, with the same insert-then-delete step
                                        // as remove, and reloads before dismissing.
                                        boolean inserted = maxVideoFavoritePlayTableHelper.inserSong(maxVideoSongDetailArrayList.get(position));
                                        if (!inserted) {
                                            maxVideoFavoritePlayTableHelper.deletefavorite(maxVideoSongDetailArrayList.get(position).getPath());
                                        }
                                        getData();
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCancle(View view, Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });

                                Bundle deleteargs = new Bundle();
                                deleteargs.putInt("type", 2);
                                dialog.setArguments(deleteargs);
                                dialog.setCancelable(false);

                                dialog.show(getFragmentManager(), "");
                                break;
                            case R.id.menu_information:
                                // The info dialog receives only the song's file path.
                                MaxVideoInfoDialog infoDialog = new MaxVideoInfoDialog(maxVideoSongDetailArrayList.get(position).getPath());
                                infoDialog.show(getFragmentManager(), "");
                                break;
                        }
                        return true;
                    });
                    popupMenu.show();

                }
            });
        }

        /**
         * Builds the media store URI from the song's id field and makes it the default phone
         * ringtone. The toast follows whenever that call returns without throwing.
         */
        public void setTone(MaxVideoSongDetail maxVideoSongDetails, Activity mContext) {
            Uri uri = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + maxVideoSongDetails.id);
            RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, uri);
            Toast.makeText(getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public int getItemCount() {
            // The row count follows the fragment's list, so an empty favorites table gives no
            // rows.
            return maxVideoSongDetailArrayList.size();
        }

        /**
         * Counts selected non-null entries. A click uses it after each toggle to detect that the
         * last selected row was cleared.
         */
        int getSelectionCount() {
            int tempcnt = 0;
            for (int i = 0; i < maxVideoSongDetailArrayList.size(); i++) {
                if (maxVideoSongDetailArrayList.get(i) != null && maxVideoSongDetailArrayList.get(i).isSelected()) {
                    tempcnt++;
                }
            }
            return tempcnt;
        }

        /**
         * Returns the paths of selected non-null entries in list order. The bulk actions treat an
         * empty result as nothing selected.
         */
        ArrayList<String> getSelectedFiles() {
            ArrayList<String> selectedPaths = new ArrayList<>();
            for (int i = 0; i < maxVideoSongDetailArrayList.size(); i++) {
                if (maxVideoSongDetailArrayList.get(i) != null && maxVideoSongDetailArrayList.get(i).isSelected()) {
                    selectedPaths.add(maxVideoSongDetailArrayList.get(i).getPath());
                    System.out.println("Favorite Path =====>>>> " + maxVideoSongDetailArrayList.get(i).getPath());
                }
            }
            return selectedPaths;
        }

        /**
         * Leaves selection mode, tells the activity, clears each entry's flag and redraws. It runs
         * the same way even when selection mode was already off.
         */
        void selectionclear() {
            selectionBoolean = false;
            try {
                ((MainMusicTabActivity) getActivity()).itemSelections(false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < maxVideoSongDetailArrayList.size(); i++) {
                if (maxVideoSongDetailArrayList.get(i) != null) {
                    maxVideoSongDetailArrayList.get(i).setSelected(false);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Selects every non-null entry when at least one is unselected. When all are already
         * selected, or the list is empty, it clears instead. Example: 3 rows with 2 selected
         * become 3 selected, and a second call clears them and leaves selection mode.
         * selectionBoolean is not set here, so marks show only if selection mode is already on.
         */
        void selectAll() {
            boolean hasUnselected = false;
            for (int i = 0; i < maxVideoSongDetailArrayList.size(); i++) {
                if (maxVideoSongDetailArrayList.get(i) != null) {
                    if (!maxVideoSongDetailArrayList.get(i).isSelected()) {
                        hasUnselected = true;
                    }
                }
            }
            if (hasUnselected) {
                for (int i = 0; i < maxVideoSongDetailArrayList.size(); i++) {
                    if (maxVideoSongDetailArrayList.get(i) != null) {
                        maxVideoSongDetailArrayList.get(i).setSelected(true);
                    }
                }
                notifyDataSetChanged();
            } else {
                selectionclear();
            }
        }

        /**
         * Looks up the row's views once when the row is inflated, so each bind reuses them.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView maxVideoCircleImageView, img_moreicon, iv_select;
            TextView tvsongname, tvduration;

            MyViewHolder(View itemView) {
                super(itemView);
                maxVideoCircleImageView = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                tvsongname = itemView.findViewById(R.id.inflate_allsong_textsongname);
                tvduration = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                img_moreicon = itemView.findViewById(R.id.img_moreicon);
                iv_select = itemView.findViewById(R.id.iv_select);
            }
        }
    }
}
