/*
 * Shows the subtitle download screen for one movie. onCreate reads the movie info and file name
 * from the launching intent, wires a presenter and a download controller to the root layout, and
 * starts loads 0 and 1. The controller holds the screen's state: its areNewSubtitlesDownloaded
 * flag survives recreation through the instance-state bundle. On back navigation, that flag and
 * newSubtitleFileName are returned to the caller that used launch. The update menu item starts
 * load 2.
 */
package com.pelnotra.audioplayers.subtitle.videoplayer.screens.downloadSubtitles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.pelnotra.audioplayers.R;

import androidx.appcompat.app.AppCompatActivity;

import controller.SubtitleDownloadController;

import movie.MovieInfo;

import presenter.RootViewHolder;
import presenter.SubtitleDownloadPresenter;

public class DownloadSubtitlesActivity extends AppCompatActivity {

    /**
     * Created in onCreate, which Android runs before every other callback here, so those callbacks
     * dereference it without a check.
     */
    public SubtitleDownloadController downloader;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_download_subtitles);

        View rootLayout = findViewById(R.id.rootLayout);
        // Both extras are null when the activity is started without them, and they are passed to
        // the controller unchecked.
        MovieInfo movieInfo = getIntent().getParcelableExtra("movieInfo");
        String movieName = getIntent().getStringExtra("movieFileName");
        SubtitleDownloadPresenter presenter = new SubtitleDownloadPresenter(this, new RootViewHolder(rootLayout));
        downloader = new SubtitleDownloadController(rootLayout, presenter, movieInfo, movieName);
        downloader.load(0);
        downloader.load(1);
        // Assigned only after both loads return, so the presenter holds no controller during those
        // calls.
        presenter.controller = downloader;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and only when a saved bundle exists, so it overwrites the flag on
        // the freshly built controller.
        downloader.areNewSubtitlesDownloaded = savedInstanceState.getBoolean("areNewSubtitlesDownloaded");
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("areNewSubtitlesDownloaded", downloader.areNewSubtitlesDownloaded);
        intent.putExtra("NewSubtitleFileName", downloader.newSubtitleFileName);
        setResult(RESULT_OK,intent);
        // The result is set first so it is delivered when the dispatcher's fallback finishes the
        // activity; with no other callback registered, that fallback calls the base
        // implementation, not this override, so it does not recurse.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onRestoreInstanceState reads.
        outState.putBoolean("areNewSubtitlesDownloaded", downloader.areNewSubtitlesDownloaded);
        super.onSaveInstanceState(outState);
    }

    /**
     * Request code under which the caller receives the back handler's result.
     */
    public static final int REQUEST_CODE = 1;

    public static void launch(Activity context, MovieInfo movieInfo, String movieFileName) {
        Intent intent = new Intent(context, DownloadSubtitlesActivity.class);
        intent.putExtra("movieInfo", movieInfo);
        intent.putExtra("movieFileName", movieFileName);
        // The caller gets the intent built in onBackPressed in onActivityResult under this request
        // code, and the extra keys must match the ones onCreate reads.
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.download_subtitle_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.updateSubtitles) {
            // Returning true marks the click as handled; any other item falls through to the
            // default handling.
            downloader.load(2);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
