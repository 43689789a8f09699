/*
 * Shows the songs from the favorites table as a vertical list and lets the user play, share, copy,
 * move, remove, inspect or set them as ringtone. getData rebuilds maxVideoSongDetailArrayList,
 * putting a null after the second song as a native-ad slot, and the inner AudioListAdapter reads
 * that same list directly for view types, binding and selection. Selection mode is the fragment
 * field selectionBoolean: a long press turns it on, and onactionMenuclick then acts on the
 * selected paths. Copy and move queue paths in updatedFiles and hand them to the media scanner,
 * whose allComplete callback ends selection mode and reloads the list. onCreateView must run
 * before getData, since getData uses the adapter and empty-state view created there; onResume
 * calls getData each time the fragment resumes.
 */
package com.pelnotra.audioplayers.fragment;

import android.annotation.SuppressLint;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.nativead.NativeAd;
import com.pelnotra.audioplayers.AudioPlayer.DBHelper.MaxVideoFavoritePlayTableHelper;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoDirectoryDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoMultiInfoDialog;
import com.pelnotra.audioplayers.MainMusicTabActivity;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.AdEventListener;
import com.pelnotra.audioplayers.Utils.MaxVideoAdsHandler;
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
 * Casts its host to MainMusicTabActivity for bottom-controller, selection-toolbar, playback and
 * back-navigation calls, and to AppCompatActivity for the toolbar. Outside selection mode, most of
 * those casts run without a try/catch.
 */
public class MusicFavoriteAudioFragment extends Fragment {
    Activity activity;
    AudioListAdapter audioListAdapter;
    MaxVideoFavoritePlayTableHelper maxVideoFavoritePlayTableHelper;
    RecyclerView rv_music;
    View view;
    /**
     * Rows the adapter shows: favorites in table order, with a null after the second one as the ad
     * slot. getData replaces this list with a new object rather than clearing it, so a reference
     * taken before a reload still points at the old rows.
     */
    ArrayList<MaxVideoSongDetail> maxVideoSongDetailArrayList = new ArrayList<>();
    /**
     * Favorites exactly as the helper returned them, with no ad slot. It is only read while
     * getData builds the row list.
     */
    ArrayList<MaxVideoSongDetail> maxVideoSongDetailArrayListTmp = new ArrayList<>();
    TextView tv_empty_data;
    /**
     * Glide options for the placeholder art: no disk cache, loaded at its original size and left
     * untransformed.
     */
    final RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).
            override(Target.SIZE_ORIGINAL).dontTransform();
    /**
     * Default album-art request, used as the thumbnail of each row's album-art load so it shows
     * while the real art loads.
     */
    RequestBuilder<Drawable> thumbRequest;
    /**
     * True while rows show selection checkboxes. A long press sets it; selectionclear,
     * onBackPressed, the multi-delete reload and a finished media scan clear it.
     */
    private boolean selectionBoolean = false;
    private MaxVideoMediaScanner maxVideoMediaScanner;
    /**
     * Target paths collected by copy and move for the media scanner. Each allComplete callback
     * replaces it with an empty list.
     */
    private ArrayList<String> updatedFiles = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fav_top_music_layout, container, false);
        rv_music = view.findViewById(R.id.rv_music);

        // The activity is cached here, and later handlers such as the toolbar's navigation click
        // use it.
        activity = getActivity();
        tv_empty_data = view.findViewById(R.id.tv_empty_data);
        maxVideoFavoritePlayTableHelper = new MaxVideoFavoritePlayTableHelper(getActivity());
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        toolbar.setTitle(activity.getResources().getString(R.string.my_favourites));
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);

        thumbRequest = Glide.with(getActivity()).load(R.drawable.ic_max_hd_bg_default_album_art).apply(options);

        // The adapter has to exist before the first getData, which onResume runs after this method
        // returns.
        audioListAdapter = new AudioListAdapter();
        rv_music.setHasFixedSize(true);
        // A GridLayoutManager with one column lays rows out as a plain vertical list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        rv_music.setLayoutManager(layoutManager);
        rv_music.setAdapter(audioListAdapter);

        //====Hide Bottom Controller ==
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // dy is positive when the list scrolls toward later rows. checkViewShowHide makes each
            // direction act only once per change, so a long fling calls hideOption once rather
            // than on every scroll event.
            rv_music.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy > 0) {
                        System.out.println("  Hideee ===>");
                        if (checkViewShowHide) {
                            checkViewShowHide = false;
                            ((MainMusicTabActivity) getActivity()).hideOption(MainMusicTabActivity.ll_bottom_control);
                        }

                    } else if (dy < 0) {

                        if (!checkViewShowHide) {
                            checkViewShowHide = true;
                            MainMusicTabActivity.ll_bottom_control.setVisibility(View.VISIBLE);
                            ((MainMusicTabActivity) getActivity()).showOption(MainMusicTabActivity.ll_bottom_control);
                        }
                    }
                }
            });
        }

        //====MediaScanner===
        maxVideoMediaScanner = new MaxVideoMediaScanner(getActivity(), new ScannerListener() {
            @Override
            public void oneComplete(String path, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + path);
            }

            @Override
            public void allComplete(String[] paths) {
                System.out.println("====>>>> MediaScan ===>>> " + "Complate");
                updatedFiles = new ArrayList<>();
                selectionBoolean = false;

                getActivity().runOnUiThread(() -> {
                    getData();
                    try {
                        ((MainMusicTabActivity) getActivity()).itemSelections(false, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });

        // The toolbar's own menu is emptied, so this screen shows no items on it, and its up arrow
        // goes through getHistoryBack.
        Menu mainMenu = toolbar.getMenu();
        mainMenu.clear();
        toolbar.setNavigationOnClickListener(view -> ((MainMusicTabActivity) activity).getHistoryBack());
        return view;
    }

    /**
     * Tells whether the view has been created. getVisibility on a null rv_music throws a
     * NullPointerException, which is swallowed and turned into false; once onCreateView has run,
     * it returns true.
     */
    public boolean onBackpressCall() {
        try {
            rv_music.getVisibility();
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so it matches the favorites table each time the
        // fragment returns to the foreground.
        getData();
    }

    /**
     * Rebuilds the rows from the favorites table, refreshes the adapter and toggles the
     * empty-state text. Fresh lists are created, so earlier list objects are left as they were.
     */
    public void getData() {
        maxVideoSongDetailArrayList = new ArrayList<>();
        maxVideoSongDetailArrayListTmp = new ArrayList<>();

        maxVideoSongDetailArrayListTmp.addAll(maxVideoFavoritePlayTableHelper.getFavoriteSongList(getActivity()));

        // Example with favorites A, B, C: after A the size is 1; after B it is 2, so a null is
        // added; C then gives [A, B, null, C]. A single favorite gets no ad slot, and because the
        // size reaches 2 only once, there is at most one slot.
        for (int i = 0; i < maxVideoSongDetailArrayListTmp.size(); i++) {
            maxVideoSongDetailArrayList.add(maxVideoSongDetailArrayListTmp.get(i));

            // a null entry marks the native ad slot
            if (maxVideoSongDetailArrayList.size() == 2) {
                maxVideoSongDetailArrayList.add(null);
            }
        }

        // notifyDataSetChanged rebinds every row, which also refreshes the positions that the row
        // listeners captured at bind time.
        audioListAdapter.notifyDataSetChanged();
        // The list is empty only when the table has no favorites, since an ad slot is added only
        // after two songs.
        if (maxVideoSongDetailArrayList.size() == 0) {
            tv_empty_data.setVisibility(View.VISIBLE);
        } else {
            tv_empty_data.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles: selects every song row, or clears every selection when all song rows are already
     * selected.
     */
    public void selectAll() {
        audioListAdapter.selectAll();
    }

    /**
     * Action names are compared ignoring case, and an unknown name does nothing. Each action works
     * on the paths of the selected song rows and shows a toast instead when none are selected.
     */
    public void onactionMenuclick(String action) {
        if (action.equalsIgnoreCase("menu_share")) {
            ArrayList<String> selectedPaths = audioListAdapter.getSelectedFiles();
            if (selectedPaths.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    Intent intent = new Intent();
                    // All selected files go out in one ACTION_SEND_MULTIPLE intent, with their
                    // Uris in the EXTRA_STREAM list.
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    intent.setType("audio/*");
                    ArrayList<Uri> files = new ArrayList<>();

                    for (int i = 0; i < selectedPaths.size(); i++) {
                        File file;
                        file = new File(selectedPaths.get(i));
                        // Before Android 7.0, plain file Uris are used. From 7.0 on, a file Uri
                        // passed to another app throws FileUriExposedException, so a FileProvider
                        // content Uri under this app's authority is used instead.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            files.add(Uri.fromFile(file));
                        } else {
                            Uri uriForFile = FileProvider.getUriForFile(getActivity(), "com.pelnotra.audioplayers.fileProvider", file);
                            files.add(uriForFile);
                        }
                    }
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    // A missing handler, or a file outside the FileProvider's configured paths,
                    // ends up in the catch and is only logged.
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } else if (action.equalsIgnoreCase("menu_delete")) {
            ArrayList<String> selectedPaths = audioListAdapter.getSelectedFiles();
            if (selectedPaths.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
            } else {
                try {


                    // Needs confirmation first. The selected paths are read before the dialog
                    // opens, so the list the listener captures is fixed even if selection changes
                    // while the dialog is shown.
                    MaxVideoDeleteDialog deleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                        @Override
                        public void ondelete(View view, Dialog dialog) {
                            try {
                                // Each selected path goes to deletefavorite; a failure on one path
                                // is logged, and the loop goes on to the next.
                                for (int i = 0; i < selectedPaths.size(); i++) {
                                    try {
                                        maxVideoFavoritePlayTableHelper.deletefavorite(selectedPaths.get(i));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The toast and the dismiss happen at once, while the reload and
                            // toolbar reset follow 500 ms later.
                            new Handler().postDelayed(() -> {
                                // The rebuilt rows are unselected, so selection mode ends too.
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
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    deleteDialog.setArguments(bundle);
                    deleteDialog.setCancelable(false);
                    deleteDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } else if (action.equalsIgnoreCase("menu_info")) {
            ArrayList<String> selectedPaths = audioListAdapter.getSelectedFiles();
            if (selectedPaths.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The dialog gets the whole selected path list, and selection mode stays on
                    // while it shows.
                    MaxVideoMultiInfoDialog maxVideoMultiInfoDialog = new MaxVideoMultiInfoDialog(selectedPaths);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", 2);
                    maxVideoMultiInfoDialog.setArguments(bundle);
                    maxVideoMultiInfoDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (action.equalsIgnoreCase("menu_copy")) {
            ArrayList<String> selectedPaths = audioListAdapter.getSelectedFiles();
            if (selectedPaths.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Asks for a target directory, then copies each selected file into it under
                    // the same name.
                    MaxVideoDirectoryDialog maxVideoDirectoryDialog = new MaxVideoDirectoryDialog(new MaxVideoDirectoryDialog.OnDirectoryInterface() {
                        @Override
                        public void onSelect(Dialog dialog, String path, int requestcode) {
                            try {

                                File dest = new File(path);
                                for (int i = 0; i < selectedPaths.size(); i++) {
                                    File f = new File(selectedPaths.get(i));
                                    // Each target path is queued for scanning before its copy
                                    // runs, and copyFile catches its own errors, so a failed copy
                                    // is still queued. Copying into the file's own directory is
                                    // left as a no-op by copyFile.
                                    File file = new File(dest, f.getName());
                                    updatedFiles.add(file.getAbsolutePath());
                                    // copyFile takes a parent directory and a name, so the source
                                    // is split back into those parts; the output directory is the
                                    // chosen dest.
                                    copyFile(f.getParentFile().getAbsolutePath(), f.getName(), file.getParentFile().getAbsolutePath());
                                }

                                // After 500 ms, the whole queued list goes to the scanner. Its
                                // allComplete ends selection mode and reloads the rows, so
                                // selection stays on until the scan reports back.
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
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    maxVideoDirectoryDialog.setArguments(bundle);
                    maxVideoDirectoryDialog.setCancelable(false);
                    maxVideoDirectoryDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (action.equalsIgnoreCase("menu_move")) {
            ArrayList<String> selectedPaths = audioListAdapter.getSelectedFiles();
            if (selectedPaths.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Same flow as copy, but each file is moved with File.renameTo into the chosen
                    // directory.
                    MaxVideoDirectoryDialog maxVideoDirectoryDialog = new MaxVideoDirectoryDialog(new MaxVideoDirectoryDialog.OnDirectoryInterface() {
                        @Override
                        public void onSelect(Dialog dialog, String path, int requestcode) {
                            try {

                                File dest = new File(path);
                                for (int i = 0; i < selectedPaths.size(); i++) {
                                    File f = new File(selectedPaths.get(i));
                                    File file = new File(dest, f.getName());
                                    // Both paths are scanned: MediaStore drops the source and
                                    // adds the file under the same name in the chosen directory.
                                    updatedFiles.add(f.getAbsolutePath());
                                    updatedFiles.add(file.getAbsolutePath());
                                    // Both paths were queued before the rename, so they are
                                    // scanned whatever renameTo returns.
                                    f.renameTo(file);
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
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    maxVideoDirectoryDialog.setArguments(bundle);
                    maxVideoDirectoryDialog.setCancelable(false);
                    maxVideoDirectoryDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Returns true when it handled the back press by leaving selection mode, and false when
     * selection mode was off.
     */
    public boolean onBackPressed() {
        if (selectionBoolean) {
            selectionBoolean = false;
            try {
                ((MainMusicTabActivity) getActivity()).itemSelections(false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // selectionclear repeats the flag reset and the activity call, then unselects every
            // row and rebinds.
            rootSelectionClear();
            return true;
        }


        return false;
    }

    /**
     * Wraps selectionclear so any exception is logged. The adapter also calls it when a tap leaves
     * no row selected.
     */
    public void rootSelectionClear() {
        try {
            audioListAdapter.selectionclear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies inputPath/inputFile into outputPath under the same name, creating outputPath first if
     * needed. A file copied onto itself is left as it is. Failures are logged and shown in a toast.
     */
    void copyFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;

        try {

            //create output directory if it doesn't exist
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

            // Copies in 1 KB chunks. read returns how many bytes it filled, so only that many are
            // written each time; a 2500-byte file is written as 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;


        } catch (FileNotFoundException fnfe1) {
            // Both catch blocks log and show the same toast, so the caller can't tell a failed
            // copy from a good one.
            Log.e("tag", fnfe1.getMessage());
            Toast.makeText(getActivity(), "Copy failed", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            Toast.makeText(getActivity(), "Copy failed", Toast.LENGTH_SHORT).show();
        } finally {
            // Only an error leaves a stream open here.
            MaxVideoUtils.closeStreams(in, out);
        }

    }

    /**
     * True while the bottom controller is shown, as far as the scroll listener knows. It starts
     * true.
     */
    boolean checkViewShowHide = true;

    /**
     * Reads the fragment's row list and selectionBoolean directly rather than keeping its own
     * copies. View type 0 is the null ad slot and 1 is a song row.
     */
    public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            if (maxVideoSongDetailArrayList.get(position) != null) {
                return 1;
            }
            return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both view types use MyViewHolder. findViewById returns null for ids the inflated
            // layout lacks, so the bind code touches only the fields of its own type: ll_native
            // for ads and the song views for songs.
            if (viewType == 0) {
                Log.e("GRID ", "ad_view");
                System.out.println("itemViewType   ==> " + "ad_view");

                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view, parent, false);
                return new MyViewHolder(itemView);
            } else if (viewType == 1) {
                System.out.println("itemViewType   ==> " + "row_song_adapter_layout");
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_music_fav_adapter_layout, parent, false);
                return new MyViewHolder(itemView);
            }
            // Not reached, since getItemViewType returns only 0 or 1.
            return null;
        }

        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            if (holder.getItemViewType() == 0) {
                System.out.println("itemViewType   ==> " + "itemViewType");
                // A native ad is requested on every bind of the ad row. A loaded ad is filled into
                // ll_native, and load errors are only logged.
                MaxVideoAdsHandler.getInstance(getActivity()).
                        LoadNativeAd(getActivity(), new AdEventListener() {
                            @Override
                            public void onAdLoaded(Object nativeAd) {

                                Log.e("Tag", "onAdLoaded");
                                if (nativeAd != null) {
                                    MaxVideoAdsHandler.getInstance(getActivity()).
                                            populateUnifiedNativeAdView(getActivity(), myViewHolder.ll_native, (NativeAd) nativeAd);
                                }
                            }

                            @Override
                            public void onLoadError(String error) {
                                Log.e("Tag", "onLoadError " + error);
                            }

                            @Override
                            public void onAdClosed() {
                            }
                        });
            } else {
                String duration = "";
                // The duration is stored as a numeric string. If it doesn't parse, duration stays
                // empty and the line shows only the artist, for example "Artist" instead of the
                // formatted duration followed by " | Artist".
                try {
                    duration = MaxVideoUtils.getAudioDuration(Long.parseLong(maxVideoSongDetailArrayList
                            .get(position).getDuration()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                myViewHolder.tvduration.setText((!duration.isEmpty() ? duration + " | " : "") + maxVideoSongDetailArrayList
                        .get(position).getArtist());
                myViewHolder.tvsongname.setText(maxVideoSongDetailArrayList.get(position).getTitle());

                // The album art is addressed by the song's id under the MediaStore album-art path,
                // and thumbRequest shows the default art while it loads.
                String artUri = "content://media/external/audio/media/" + maxVideoSongDetailArrayList.get(position).getId() + "/albumart";
                try {
                    Glide.with(getActivity()).load(artUri).thumbnail(thumbRequest).into(myViewHolder.maxVideoCircleImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Checkboxes are shown only in selection mode, and each one mirrors its row's
                // selected flag.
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


                // position is the index at bind time. Every reload and toggle calls
                // notifyDataSetChanged, which rebinds the rows and refreshes it.
                myViewHolder.itemView.setOnClickListener(view -> {

                    // In selection mode, a tap flips this row. Deselecting the last selected row
                    // leaves selection mode through rootSelectionClear, and otherwise all rows
                    // rebind to show the new state.
                    if (selectionBoolean) {
                        boolean isselected = maxVideoSongDetailArrayList.get(position).isSelected();
                        maxVideoSongDetailArrayList.get(position).setSelected(!isselected);
                        if (getSelectionCount() == 0) {
                            rootSelectionClear();
                        }
                        notifyDataSetChanged();
                    } else {

                        ((MainMusicTabActivity) getActivity()).onMusicSelect(artUri, maxVideoSongDetailArrayList.get(position).getTitle(), maxVideoSongDetailArrayList.get(position).getArtist(), maxVideoSongDetailArrayList.get(position).getId());

                        // After onMusicSelect receives the art Uri, title, artist and id, tapping
                        // the song that is playing and not paused pauses it. Any other case hands
                        // the controller the current row list with this song as the starting item.
                        MaxVideoSongDetail maxVideoSongDetail = maxVideoSongDetailArrayList.get(position);
                        if (maxVideoSongDetail != null) {
                            if (MaxVideoMediaController.getInstance().isPlayingAudio(maxVideoSongDetail) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                                MaxVideoMediaController.getInstance().pauseAudio(maxVideoSongDetail);
                            } else {
                                MaxVideoMediaController.getInstance().setPlaylist(maxVideoSongDetailArrayList, maxVideoSongDetail, 1, -1);
                            }
                        }
                    }
                });

                // A long press outside selection mode turns it on; performClick then runs the tap
                // path above, so the pressed row starts selected. In selection mode, it just
                // toggles that row. Returning true means the long press is consumed.
                myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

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
                        PopupMenu popup = new PopupMenu(getActivity(), myViewHolder.img_moreicon);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.max_hd_menu_audio, popup.getMenu());
                        // The remove item is made visible on this screen's popup.
                        popup.getMenu().findItem(R.id.menu_remove).setVisible(true);
                        popup.setOnMenuItemClickListener(item -> {
                            switch (item.getItemId()) {
                                // Same play/pause logic as a tap outside selection mode, and it
                                // runs even while selection mode is on.
                                case R.id.menu_play:

                                    ((MainMusicTabActivity) getActivity()).onMusicSelect(artUri, maxVideoSongDetailArrayList.get(position).getTitle(), maxVideoSongDetailArrayList.get(position).getArtist(), maxVideoSongDetailArrayList.get(position).getId());

                                    MaxVideoSongDetail maxVideoSongDetail = maxVideoSongDetailArrayList.get(position);
                                    if (maxVideoSongDetail != null) {
                                        if (MaxVideoMediaController.getInstance().isPlayingAudio(maxVideoSongDetail) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                                            MaxVideoMediaController.getInstance().pauseAudio(maxVideoSongDetail);
                                        } else {
                                            MaxVideoMediaController.getInstance().setPlaylist(maxVideoSongDetailArrayList, maxVideoSongDetail, 1, -1);
                                        }
                                    }
                                    return true;
                                case R.id.menu_set_as_ringtone:

                                    // From Android 6.0 on, writing system settings needs the
                                    // user-granted WRITE_SETTINGS permission. Without it, this
                                    // app's settings screen opens and no ringtone is set, so the
                                    // user has to pick the item again after granting.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (Settings.System.canWrite(getActivity())) {
                                            setTone(maxVideoSongDetailArrayList.get(position), getActivity());
                                        } else {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                            startActivity(intent);

                                        }
                                    } else {
                                        setTone(maxVideoSongDetailArrayList.get(position), getActivity());
                                    }

                                    return true;
                                case R.id.menu_share:

                                    File file = new File(maxVideoSongDetailArrayList.get(position).getPath());
                                    // Single-file share. From Android 7.0 on, a FileProvider Uri
                                    // is used, with a read grant so the receiving app can open it;
                                    // an ActivityNotFoundException is only logged.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            intent.setType("audio/*");
                                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                            startActivity(intent);

                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            Uri uriForFile = FileProvider.getUriForFile(getActivity(), "com.pelnotra.audioplayers.fileProvider", file);
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            intent.setType("audio/*");
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    return true;
                                // inserSong is called with the row's song first, and the favorite
                                // entry is deleted by path only when it returns false. Then the
                                // list reloads, which also moves the ad slot if needed.
                                case R.id.menu_remove:
                                    try {
                                        if (!maxVideoFavoritePlayTableHelper.inserSong(maxVideoSongDetailArrayList
                                                .get(position))) {
                                            maxVideoFavoritePlayTableHelper.deletefavorite(maxVideoSongDetailArrayList.get(position).getPath());
                                        }
                                        getData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                // Runs the same logic as menu_remove, but only after the user
                                // confirms in the delete dialog.
                                case R.id.menu_delete:

                                    MaxVideoDeleteDialog deleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                                        @Override
                                        public void ondelete(View view, Dialog dialog) {

                                            if (!maxVideoFavoritePlayTableHelper.inserSong(maxVideoSongDetailArrayList
                                                    .get(position))) {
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
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", 2);
                                    deleteDialog.setArguments(bundle);
                                    deleteDialog.setCancelable(false);
                                    deleteDialog.show(getFragmentManager(), "");

                                    return true;

                                case R.id.menu_information:

                                    // The info dialog gets only the song's file path.
                                    MaxVideoInfoDialog maxVideoInfoDialog = new MaxVideoInfoDialog(maxVideoSongDetailArrayList.get(position).getPath());
                                    maxVideoInfoDialog.show(getFragmentManager(), "");
                                    return true;
                                // Item ids not handled above are still reported as consumed.
                                default:
                                    return true;
                            }
                        });
                        popup.show();
                    }
                });
            }
        }

        /**
         * Builds the ringtone Uri from the external audio content Uri plus the song's id field; an
         * id of 42 gives .../external/audio/media/42. The success toast shows whenever the call
         * returns without throwing.
         */
        public void setTone(MaxVideoSongDetail info, Activity context) {
            RingtoneManager.setActualDefaultRingtoneUri(
                    context, RingtoneManager.TYPE_RINGTONE, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + info.id));
            Toast.makeText(getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public int getItemCount() {
            // The count includes the ad slot, so with three favorites it is 4.
            return maxVideoSongDetailArrayList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView maxVideoCircleImageView, img_moreicon, iv_select;
            TextView tvsongname, tvduration;
            LinearLayout ll_native;

            MyViewHolder(View itemView) {
                super(itemView);
                maxVideoCircleImageView = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                tvsongname = itemView.findViewById(R.id.inflate_allsong_textsongname);
                tvduration = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                img_moreicon = itemView.findViewById(R.id.img_moreicon);
                iv_select = itemView.findViewById(R.id.iv_select);
                ll_native = itemView.findViewById(R.id.ll_native);

            }
        }


        /**
         * Counts the selected song rows; ad slots are skipped because they are null.
         */
        int getSelectionCount() {
            int count = 0;
            for (int i = 0; i < maxVideoSongDetailArrayList.size(); i++) {
                if (maxVideoSongDetailArrayList.get(i) != null) {
                    if (maxVideoSongDetailArrayList.get(i).isSelected()) {
                        count++;
                    }
                }
            }
            return count;
        }

        /**
         * Returns the paths of the selected song rows in row order, skipping ad slots; the result
         * is empty when nothing is selected.
         */
        ArrayList<String> getSelectedFiles() {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < maxVideoSongDetailArrayList.size(); i++) {
                if (maxVideoSongDetailArrayList.get(i) != null) {
                    if (maxVideoSongDetailArrayList.get(i).isSelected()) {
                        list.add(maxVideoSongDetailArrayList.get(i).getPath());
                        System.out.println("Favorite Path =====>>>> " + maxVideoSongDetailArrayList.get(i).getPath());
                    }
                }
            }
            return list;
        }


        /**
         * Fully ends selection mode: it clears the flag, resets the activity's selection toolbar,
         * unselects every song row and rebinds so the checkboxes hide.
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
         * Example: with rows A (selected), B and the null slot, B is unselected, so A and B both
         * end up selected; a second call finds no unselected row and clears them all, ending
         * selection mode. With no song rows, it goes straight to selectionclear. Selecting never
         * sets selectionBoolean, so checkboxes appear only if selection mode is already on.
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
    }


}
