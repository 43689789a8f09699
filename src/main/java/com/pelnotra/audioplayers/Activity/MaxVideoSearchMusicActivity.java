/*
 * Lets the user type a query and lists matching device audio titles from the MediaStore, opening
 * the keyboard as soon as the screen starts. Each text change restarts one cursor loader, id 51,
 * with the query in a bundle. onCreateLoader builds either an unfiltered or a LIKE-filtered query,
 * and onLoadFinished copies the rows into maxVideoSongDetailArrayList, the list the adapter reads
 * from. Tapping a row hands that list to the shared media controller and closes the screen. The
 * row menu can set the song as ringtone, delete, share, play or show info for it.
 */
package com.pelnotra.audioplayers.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.MaxVideoUtils;

import java.io.File;
import java.util.ArrayList;

public class MaxVideoSearchMusicActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Replaced with a new list both when a loader is created and when its rows arrive. The adapter
     * reads this field directly, so it always shows what the latest load put here, and it must be
     * notified after each replacement.
     */
    ArrayList<MaxVideoSongDetail> maxVideoSongDetailArrayList = new ArrayList<>();
    RecyclerView rv_search;
    TextView tv_empty_data;

    /**
     * Default album-art request, built once in onCreate and used as the thumbnail for every row
     * until that row's own art loads.
     */
    RequestBuilder<Drawable> thumbRequest;
    AudioListAdapter audioListAdapter;

    /**
     * Skips the disk cache, keeps the image at its source size and applies no transformation to
     * the placeholder.
     */
    final RequestOptions options
            = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(Target.SIZE_ORIGINAL)
            .dontTransform();
    EditText ed_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.max_hd_activity_search_music);

        thumbRequest = Glide.with(getApplicationContext())
                .load(R.drawable.ic_max_hd_bg_default_album_art)
                .apply(options);
        ed_search = (EditText) findViewById(R.id.ed_search);
        rv_search = (RecyclerView) findViewById(R.id.rv_search);
        tv_empty_data = (TextView) findViewById(R.id.tv_empty_data);
        audioListAdapter = new AudioListAdapter();
        rv_search.setHasFixedSize(true);
        rv_search.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv_search.setAdapter(audioListAdapter);
        ImageView ivClose = findViewById(R.id.iv_close);
        // Clearing the text fires afterTextChanged with an empty string, which reloads the full
        // unfiltered list.
        ivClose.setOnClickListener(view -> {
            ed_search.setText("");
        });

        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The key is spelled "searchKeywoed" here and in onCreateLoader, so both must
                // change together. restartLoader drops the previous query, so each keystroke
                // yields a fresh result set under id 51, the only id onLoadFinished handles.
                Bundle bundle = new Bundle();
                bundle.putString("searchKeywoed", editable.toString());
                getSupportLoaderManager().restartLoader(51, bundle, MaxVideoSearchMusicActivity.this);
            }
        });

        loadKeyboard();

        // The first load runs with null args, so the screen opens on all audio titles.
        getSupportLoaderManager().initLoader(51, null, this);
    }

    private Handler mHandler =  new Handler();
    /**
     * Posting to the handler runs the keyboard toggle after the current message, so it happens
     * only once onCreate has returned rather than during layout setup.
     */
    private void loadKeyboard(){
        mHandler.post(() -> {
            InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(ed_search.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            ed_search.requestFocus();
        });
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // A null bundle, a missing key or an empty string all give the unfiltered query over every
        // external audio row, sorted by title descending.
        if (args == null || args.getString("searchKeywoed") == null || args.getString("searchKeywoed").equalsIgnoreCase("")) {
            maxVideoSongDetailArrayList = new ArrayList<>();
            return new CursorLoader
                    (getApplicationContext(),
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            null,
                            null,
                            null,
                            MediaStore.Audio.Media.TITLE + " DESC"
                    );
        } else {
            maxVideoSongDetailArrayList = new ArrayList<>();
            ArrayList<String> selectionArgList = new ArrayList<>();
            try {
                String searchKeywoed = null;
                if (args != null) {
                    searchKeywoed = args.getString("searchKeywoed");
                }

                // The keyword is wrapped for LIKE, so "rain" becomes "%rain%" and matches any
                // title containing rain anywhere. SQLite's LIKE ignores case for ASCII letters, so
                // "Rain" matches too.
                if (searchKeywoed != null && searchKeywoed.length() > 0) {
                    selectionArgList.add("%" + searchKeywoed + "%");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            String selectionArgs[] = selectionArgList.toArray(new String[selectionArgList.size()]);
            // After the wrap on the next line, the text reads (title LIKE ?) OR (title LIKE ?).
            String selection = MediaStore.Audio.Media.TITLE + " LIKE ?) OR (" +
                    MediaStore.Audio.Media.TITLE + " LIKE ?";
            selection = ("(" + selection + ")");
            return new CursorLoader
                    (getApplicationContext(),
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            null,
                            selection,
                            selectionArgs,
                            MediaStore.Audio.Media.TITLE + " DESC"
                    );
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 51) {
            // Starts from an empty list so rows from an earlier query never mix with new ones.
            maxVideoSongDetailArrayList = new ArrayList<>();
            try {
                // On an empty cursor moveToFirst returns false, but the do-while body still runs
                // once. That read fails, is caught by the innermost try, and adds nothing, so the
                // empty-state label appears. A null cursor fails here and is caught by the outer
                // try with the same result.
                data.moveToFirst();
                try {
                    do {
                        // A failure on one row is logged and that row is skipped, so the remaining
                        // rows still load.
                        try {
                            int id = (int) data.getLong(data.getColumnIndex
                                    (MediaStore.Audio.Media._ID));

                            int album_id = (int) data.getLong(data.getColumnIndex
                                    (MediaStore.Audio.Media.ALBUM_ID));

                            String artist = data
                                    .getString(data.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                            String song_name = data
                                    .getString(data.getColumnIndex(MediaStore.Audio.Media.TITLE));
                            String displayName = data.getString
                                    (data.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                            String duration = data
                                    .getString(data.getColumnIndex(MediaStore.Audio.Media.DURATION));
                            // DATA holds the file path, and the delete, share and info actions all
                            // work from this value.
                            String fullpath = data.getString
                                    (data.getColumnIndex(MediaStore.Audio.Media.DATA));


                            MaxVideoSongDetail songDetails = new MaxVideoSongDetail(
                                    id,
                                    album_id,
                                    artist,
                                    song_name,
                                    fullpath,
                                    displayName,
                                    duration
                            );
                            maxVideoSongDetailArrayList.add(songDetails);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (data.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Needed because the list field was just replaced with a new object.
            audioListAdapter.notifyDataSetChanged();
            // The empty-state label is shown only when no row could be read.
            if (maxVideoSongDetailArrayList.size() == 0){
                tv_empty_data.setVisibility(View.VISIBLE);
            }else {
                tv_empty_data.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * Holds no data of its own. Every count, bind and menu action indexes into the activity's
     * current list.
     */
    public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_search_adapter_layout, viewGroup, false);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            // Stays empty when the duration text is not a number, and then the row shows the
            // artist alone. Otherwise the parsed value is formatted by
            // MaxVideoUtils.getAudioDuration.
            String durationdetail = "";
            try {
                long seconds = Long.parseLong(maxVideoSongDetailArrayList.get(position).getDuration());
                durationdetail = MaxVideoUtils.getAudioDuration(seconds);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The " | " separator is added only when a duration was formatted, giving "<duration>
            // | <artist>" or just "<artist>".
            holder.tvduration
                    .setText(
                            (!durationdetail.isEmpty() ?
                                    durationdetail + " | " : durationdetail)
                                    + maxVideoSongDetailArrayList.get(position).getArtist()
                    );
            holder.tvsongname.setText(maxVideoSongDetailArrayList.get(position).getTitle());
            String uri = "content://media/external/audio/media/" + maxVideoSongDetailArrayList.get(position).getId() + "/albumart";
            Glide.with(MaxVideoSearchMusicActivity.this)
                    .load(uri)
                    .thumbnail(thumbRequest)
                    .into(holder.imgSongThumb);

            // Tapping the song that is playing and not paused pauses it. Otherwise the whole
            // result list becomes the playlist, starting at this song. In both cases the activity
            // closes.
            holder.itemView.setOnClickListener(view -> {
                MaxVideoSongDetail audio = maxVideoSongDetailArrayList.get(position);
                if (audio != null) {
                    if (MaxVideoMediaController.getInstance().isPlayingAudio(audio) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                        MaxVideoMediaController.getInstance().pauseAudio(audio);
                    } else {
                        MaxVideoMediaController.getInstance().setPlaylist(maxVideoSongDetailArrayList, audio, 1,-1);
                    }
                }
                finish();
            });

            holder.img_moreicon.setOnClickListener(view -> {
                PopupMenu popup = new PopupMenu(MaxVideoSearchMusicActivity.this, holder.img_moreicon);
                popup.getMenuInflater().inflate(R.menu.max_hd_menu_audio, popup.getMenu());
                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.menu_set_as_ringtone:
                            // From Android 6.0 (API 23) writing system settings needs a user
                            // grant. Without it, the user is sent to the system settings page for
                            // this package, and the ringtone is not set on this tap.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Settings.System.canWrite(MaxVideoSearchMusicActivity.this)) {
                                    setTone(maxVideoSongDetailArrayList.get(position), MaxVideoSearchMusicActivity.this);
                                } else {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" + MaxVideoSearchMusicActivity.this.getPackageName()));
                                    MaxVideoSearchMusicActivity.this.startActivity(intent);
                                }
                            } else {
                                setTone(maxVideoSongDetailArrayList.get(position), MaxVideoSearchMusicActivity.this);
                            }

                            return true;
                        case R.id.menu_delete:


                            MaxVideoDeleteDialog deleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                                @Override
                                public void ondelete(View view, Dialog dialog) {
                                    // Runs only when the user confirms in the delete dialog. The
                                    // file is looked up again by the row's path.
                                    final File file = new File(maxVideoSongDetailArrayList.get(position).getPath());
                                    if (file.exists()) {
                                        if (file.delete()) {
                                            // Scanning the path after deleting the file lets the
                                            // media store update its entry for it.
                                            MediaScannerConnection.scanFile(MaxVideoSearchMusicActivity.this, new String[]{file.getAbsolutePath()}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                                @Override
                                                public void onScanCompleted(String s, Uri uri) {
                                                    Log.v("update File ==>> ", "file " + s + " was scanned seccessfully: " + uri);

                                                }
                                            });

                                            Toast.makeText(MaxVideoSearchMusicActivity.this, "Delete Sucessfully", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(MaxVideoSearchMusicActivity.this, "Delete unsucess", Toast.LENGTH_LONG).show();
                                        }

                                        // Waits one second, then reloads with null args, so the
                                        // list returns to all titles rather than the current
                                        // search results.
                                        new Handler().postDelayed(() -> {
                                            getSupportLoaderManager().restartLoader(51, null, MaxVideoSearchMusicActivity.this);
                                            audioListAdapter.notifyDataSetChanged();
                                        }, 1000);
                                    }
                                    // The dialog is dismissed whether or not the file existed.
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
                            // Back presses and outside taps won't close it, so it closes only
                            // through its ondelete or onCancle callbacks.
                            deleteDialog.setCancelable(false);
                            deleteDialog.show(getSupportFragmentManager(), "");
                            return true;
                        case R.id.menu_share:
                            File file = new File(maxVideoSongDetailArrayList.get(position).getPath());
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
                                    Uri fileProvider = FileProvider.getUriForFile(MaxVideoSearchMusicActivity.this, "com.pelnotra.audioplayers.fileProvider", file);
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("audio/*");
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileProvider);
                                    startActivity(shareIntent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            return true;
                        // Same pause-or-play logic as tapping the row, and it also closes the
                        // activity.
                        case R.id.menu_play:
                            MaxVideoSongDetail audio = maxVideoSongDetailArrayList.get(position);
                            if (audio != null) {
                                if (MaxVideoMediaController.getInstance().isPlayingAudio(audio) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                                    MaxVideoMediaController.getInstance().pauseAudio(audio);
                                } else {
                                    MaxVideoMediaController.getInstance().setPlaylist(maxVideoSongDetailArrayList, audio, 1,-1);
                                }
                            }
                            finish();
                            return true;

                        case R.id.menu_information:
                            // The info dialog receives only the file path of the chosen row.
                            MaxVideoInfoDialog maxVideoInfoDialog = new MaxVideoInfoDialog(maxVideoSongDetailArrayList.get(position).getPath());
                            maxVideoInfoDialog.show(getSupportFragmentManager(), "");

                            return true;
                        // Any other menu item is consumed without action.
                        default:
                            return true;
                    }
                });
                popup.show();
            });

        }

        /**
         * Sets the system default ringtone to the external audio content URI for this song; for
         * example, id 42 gives the collection URI followed by "/42". On API 23+ this needs the
         * write-settings grant checked by the caller. The toast appears only if the call returns
         * without throwing.
         */
        public void setTone(@NonNull MaxVideoSongDetail audio, Activity activity) {
            RingtoneManager.setActualDefaultRingtoneUri(
                    activity,
                    RingtoneManager.TYPE_RINGTONE,
                    Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + audio.id)
            );
            Toast.makeText(getApplicationContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public int getItemCount() {
            // The count follows whichever list the latest load stored, so it changes after each
            // search.
            return maxVideoSongDetailArrayList.size();
        }

        /**
         * Caches the row's thumbnail, title, duration/artist text and menu icon so binding doesn't
         * look them up each time.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView imgSongThumb;
            TextView tvsongname, tvduration;
            ImageView img_moreicon;

            MyViewHolder(View itemView) {
                super(itemView);
                imgSongThumb = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                tvsongname = itemView.findViewById(R.id.inflate_allsong_textsongname);
                tvduration = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                img_moreicon = (ImageView) itemView.findViewById(R.id.img_moreicon);
            }
        }
    }
}
