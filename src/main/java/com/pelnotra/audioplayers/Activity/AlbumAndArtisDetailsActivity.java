/*
 * Lists the songs of one album or artist and lets the user play, pause or act on each, with a
 * sleep timer that pauses playback. onCreate registers a callback on MaxVideoPhoneMediaControl
 * before asking it to load, and the callback swaps in songList, which the adapter reads on every
 * bind and count. Playing and pausing go through the MaxVideoMediaController singleton, which
 * receives songList as its queue. The sleep timer's state lives in activity fields shared by show,
 * the picker and switch listeners and startSleepTimer, so it survives the dialog being closed and
 * reopened.
 */
package com.pelnotra.audioplayers.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoPhoneMediaControl;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.MaxVideoUtils;
import com.shawnlin.numberpicker.NumberPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Songs of one album or one artist, opened from the home strips with the extras "id", "tagfor"
 * (the SonLoadFor ordinal, as a long), "albumname", "title_one" and "title_sec". A tap plays the
 * song, the row menu acts on it, and the timer button opens the sleep timer.
 */
public class AlbumAndArtisDetailsActivity extends AppCompatActivity {

    /**
     * Used only for the placeholder art: no disk cache, original size, no transformation.
     */
    final RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Target.SIZE_ORIGINAL).dontTransform();
    /**
     * Built in onCreate before the adapter is attached, so every bind can pass it to thumbnail()
     * as the image shown while the row's own album art loads.
     */
    RequestBuilder<Drawable> thumbRequest;

    RecyclerView rv_songs;
    TextView tv_empty_data;
    /**
     * Replaced as a whole by the load callback and shrunk in place by a delete; playSong hands it
     * to the player as the queue.
     */
    ArrayList<MaxVideoSongDetail> songList = new ArrayList<>();
    AllSongsListAdapterRecylerview mAllSongsListAdapter;

    TextView tv_timer;
    SwitchCompat equalizer_switch;
    /**
     * Mirrors the switch: the picker listeners restart the timer only while it is true, and
     * onFinish sets it back to false.
     */
    boolean checkTime = false;
    /**
     * Each start replaces this reference, so a listener cancels the running timer before starting
     * another or the old one would keep ticking unreachable.
     */
    CountDownTimer mCountDownTimer;
    /**
     * A field because the hours picker's listener also reads it; it is assigned in show before
     * dialog.show(), so it is set before any picker or switch event can fire.
     */
    NumberPicker numberPickerMinutes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_artis_details);

        // A missing id falls back to 0.
        long id = getIntent().getLongExtra("id", 0);
        // Read as a long but used at the end of onCreate as an index into SonLoadFor.values(), so
        // it must be a valid ordinal; with the extra missing it is the Album ordinal and the
        // screen loads an album.
        long tagfor = getIntent().getLongExtra("tagfor", MaxVideoPhoneMediaControl.SonLoadFor.Album.ordinal());
        ((TextView) findViewById(R.id.tv_albumname)).setText(getIntent().getStringExtra("albumname"));
        ((TextView) findViewById(R.id.tv_title_one)).setText(getIntent().getStringExtra("title_one"));
        ((TextView) findViewById(R.id.tv_title_sec)).setText(getIntent().getStringExtra("title_sec"));
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        findViewById(R.id.iv_timer).setOnClickListener(view -> show());

        thumbRequest = Glide.with(this).load(R.drawable.ic_max_hd_bg_default_album_art).apply(options);
        tv_empty_data = findViewById(R.id.tv_empty_data);
        rv_songs = findViewById(R.id.rv_songs);
        mAllSongsListAdapter = new AllSongsListAdapterRecylerview();
        rv_songs.setLayoutManager(new LinearLayoutManager(this));
        rv_songs.setAdapter(mAllSongsListAdapter);

        // The result replaces songList, which the adapter reads on every bind.
        MaxVideoPhoneMediaControl.setPhonemediacontrolinterface(phoneMediaList -> {
            songList = phoneMediaList;
            mAllSongsListAdapter.notifyDataSetChanged();
            // An empty result shows the empty-state text in place of the list.
            tv_empty_data.setVisibility(songList.size() == 0 ? View.VISIBLE : View.GONE);
        });
        // The cast to int turns the ordinal back into the enum constant that picks album or artist
        // songs.
        MaxVideoPhoneMediaControl.getInstance().loadMusicList(this, id, MaxVideoPhoneMediaControl.SonLoadFor.values()[(int) tagfor], "");
    }

    /**
     * Shows the sleep-timer bottom dialog. mCountDownTimer and checkTime are activity fields, so a
     * timer keeps running after the dialog closes, and a reopened dialog sees its state. When the
     * time is up the playing song is paused.
     */
    public void show() {
        // A new dialog with new views is built on every call; only the timer fields carry over.
        final Dialog dialog = new Dialog(AlbumAndArtisDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.timer_dialog_layout);
        // Full width, anchored at the bottom, with a transparent window background so the layout's
        // own shape shows.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout ll_dismiss = (LinearLayout) dialog.findViewById(R.id.ll_dismiss);
        // Stored in fields because the running timer's ticks and onFinish write to them; each
        // reopening points them at the new dialog's views.
        tv_timer = (TextView) dialog.findViewById(R.id.tv_timer);
        equalizer_switch = (SwitchCompat) dialog.findViewById(R.id.equalizer_switch);

        NumberPicker numberPicker = dialog.findViewById(R.id.number_picker);
        // Hours 0 to 23; with minutes 0 to 59 the longest timer is 23:59.
        numberPicker.setMaxValue(23);
        numberPicker.setMinValue(0);
        // The pickers always open at 0 hours, whatever timer is running.
        numberPicker.setValue(0);
        numberPicker.setWrapSelectorWheel(false);

        // A picker change only matters while the switch is on: the running timer is cancelled and
        // a new one starts from the full new length.
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (checkTime) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                // 1 hour and 30 minutes gives 3,600,000 + 1,800,000 = 5,400,000 ms.
                long millis = TimeUnit.HOURS.toMillis(picker.getValue()) + TimeUnit.MINUTES.toMillis(numberPickerMinutes.getValue());
                startSleepTimer(millis, dialog);
            }
        });

        // Set before the listener is attached, so restoring the saved state does not start a
        // second timer.
        equalizer_switch.setChecked(checkTime);
        equalizer_switch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            checkTime = isChecked;
            // Switching on starts a timer from the current picker values. Switching off only
            // cancels it.
            if (isChecked) {
                // With the pickers untouched this is 0 + 60,000 ms, a one-minute timer; 0 hours
                // and 0 minutes gives 0 ms, and a CountDownTimer of 0 ms finishes at once.
                long millis = TimeUnit.HOURS.toMillis(numberPicker.getValue()) + TimeUnit.MINUTES.toMillis(numberPickerMinutes.getValue());
                startSleepTimer(millis, dialog);
            } else if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
        });

        ll_dismiss.setOnClickListener(view -> dialog.dismiss());

        // Minutes default to 1, so switching on without touching the pickers gives a one-minute
        // timer.
        numberPickerMinutes = dialog.findViewById(R.id.number_picker_minutes);
        numberPickerMinutes.setMaxValue(59);
        numberPickerMinutes.setMinValue(0);
        numberPickerMinutes.setValue(1);
        numberPickerMinutes.setWrapSelectorWheel(false);

        numberPickerMinutes.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (checkTime) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                long millis = TimeUnit.HOURS.toMillis(numberPicker.getValue()) + TimeUnit.MINUTES.toMillis(picker.getValue());
                startSleepTimer(millis, dialog);
            }
        });
        dialog.show();
    }

    /**
     * The album's or artist's songs, read from songList on every bind.
     */
    public class AllSongsListAdapterRecylerview extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvduration, tvsongname;
            ImageView img_moreicon;
            RoundedImageView imgSongThumb;

            MyViewHolder(View itemView) {
                super(itemView);
                imgSongThumb = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                tvsongname = itemView.findViewById(R.id.inflate_allsong_textsongname);
                tvduration = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                img_moreicon = itemView.findViewById(R.id.img_moreicon);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_adapter_layout, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // getDuration is a String; if it does not parse, the text stays empty and the row
            // drops the " | " separator, showing only the artist.
            String durationtext = "";
            try {
                durationtext = MaxVideoUtils.getAudioDuration(Long.parseLong(songList.get(position).getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            myViewHolder.tvduration.setText((durationtext.isEmpty() ? "" : durationtext + " | ") + songList.get(position).getArtist());
            myViewHolder.tvsongname.setText(songList.get(position).getTitle());
            // Album art is looked up in MediaStore by the song's id.
            String imgsrc = "content://media/external/audio/media/" + songList.get(position).getId() + "/albumart";
            try {
                Glide.with(AlbumAndArtisDetailsActivity.this).load(imgsrc).thumbnail(thumbRequest).into(myViewHolder.imgSongThumb);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Tapping the song that is playing and not paused pauses it. Otherwise the whole list
            // becomes the playlist, starting at this song.
            myViewHolder.itemView.setOnClickListener(view -> playSong(songList.get(position)));
            myViewHolder.img_moreicon.setOnClickListener(view -> {
                PopupMenu popup = new PopupMenu(AlbumAndArtisDetailsActivity.this, myViewHolder.img_moreicon);
                popup.getMenuInflater().inflate(R.menu.max_hd_menu_audio, popup.getMenu());
                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.menu_play:
                            playSong(songList.get(position));
                            return true;
                        case R.id.menu_set_as_ringtone:
                            // From M on, changing the default ringtone needs the WRITE_SETTINGS
                            // grant; without it the user is sent to the grant screen instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(AlbumAndArtisDetailsActivity.this)) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            } else {
                                setTone(songList.get(position), AlbumAndArtisDetailsActivity.this);
                            }
                            return true;
                        case R.id.menu_information:
                            new MaxVideoInfoDialog(songList.get(position).getPath()).show(getSupportFragmentManager(), "");
                            return true;
                        case R.id.menu_share:
                            try {
                                // The authority must match the FileProvider declared for the app,
                                // and the read grant lets the receiving app open the content URI.
                                Uri fileUri = FileProvider.getUriForFile(AlbumAndArtisDetailsActivity.this, "com.pelnotra.audioplayers.fileProvider", new File(songList.get(position).getPath()));
                                Intent shareintent = new Intent(Intent.ACTION_SEND);
                                shareintent.setType("audio/*");
                                shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareintent.putExtra(Intent.EXTRA_STREAM, fileUri);
                                startActivity(shareintent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            return true;
                        case R.id.menu_delete:
                            MaxVideoDeleteDialog maxVideoDeleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                                public void ondelete(View v, final Dialog d) {
                                    // Only a file that exists is deleted; otherwise the dialog
                                    // simply closes.
                                    File file = new File(songList.get(position).getPath());
                                    if (file.exists()) {
                                        if (file.delete()) {
                                            // Tells the media scanner the path changed, so
                                            // MediaStore can drop the deleted song.
                                            MediaScannerConnection.scanFile(AlbumAndArtisDetailsActivity.this, new String[]{file.getAbsolutePath()}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                                public void onScanCompleted(String path, Uri uri) {
                                                    Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                                                }
                                            });
                                            // The list shrinks at once, but the adapter is told
                                            // only a second later.
                                            songList.remove(position);
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    mAllSongsListAdapter.notifyDataSetChanged();
                                                }
                                            }, 1000);
                                            Toast.makeText(AlbumAndArtisDetailsActivity.this, "Delete Sucessfully", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(AlbumAndArtisDetailsActivity.this, "Delete unsuccess", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    d.dismiss();
                                }

                                public void onCancle(View v, Dialog d) {
                                    d.dismiss();
                                }
                            });
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 2);
                            maxVideoDeleteDialog.setArguments(bundle);
                            // Not cancelable, so it closes only through its buttons, and both
                            // listener methods dismiss it.
                            maxVideoDeleteDialog.setCancelable(false);
                            maxVideoDeleteDialog.show(getSupportFragmentManager(), "");
                            return true;
                        default:
                            return true;
                    }
                });
                popup.show();
            });
        }

        public void setTone(MaxVideoSongDetail maxVideoSongDetail, Activity activity) {
            // The ringtone is the song's MediaStore content URI, built from its id.
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString() + "/" + maxVideoSongDetail.id));
            Toast.makeText(AlbumAndArtisDetailsActivity.this, "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public int getItemCount() {
            // Counted from the current songList, so a swapped or shrunk list reports its new size.
            return songList.size();
        }
    }

    void playSong(MaxVideoSongDetail mDetail) {
        // Pauses only when this song is loaded and running; a paused or different song goes to
        // setPlaylist, which resumes the loaded song or starts a new one.
        if (MaxVideoMediaController.getInstance().isPlayingAudio(mDetail) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
            MaxVideoMediaController.getInstance().pauseAudio(mDetail);
        } else {
            // setPlaylist posts 1 and -1 to observers along with newaudioloaded, and copies the
            // list, so later changes to songList do not touch the queue.
            MaxVideoMediaController.getInstance().setPlaylist(songList, mDetail, 1, -1);
        }
    }

    /**
     * Starts the sleep timer: it shows the time left and, when it runs out, pauses the playing
     * song and closes the timer dialog.
     */
    private void startSleepTimer(long millis, Dialog dialog) {
        // Ticks every 1000 ms until millis runs out.
        mCountDownTimer = new CountDownTimer(millis, 1000) {
            // Each field is the remainder after the larger unit, unpadded: 5,400,000 ms gives 1
            // hour, 90 - 60 = 30 minutes and 5,400 - 5,400 = 0 seconds, so "1:30:0".
            public void onTick(long millisUntilFinished) {
                // remaining time as hours:minutes:seconds
                String remaining = String.format("%d:%d:%d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                tv_timer.setText(remaining + "");
            }

            public void onFinish() {
                tv_timer.setText("done!");
                // checkTime is cleared before the switch is unchecked; unchecking fires the switch
                // listener with false, which only cancels the finished timer.
                checkTime = false;
                equalizer_switch.setChecked(false);
                dialog.dismiss();
                // Pauses whatever is loaded; pauseAudio returns false and does nothing when that
                // song is not loaded or is already paused.
                MaxVideoMediaController.getInstance().pauseAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());
            }
        }.start();
    }
}
