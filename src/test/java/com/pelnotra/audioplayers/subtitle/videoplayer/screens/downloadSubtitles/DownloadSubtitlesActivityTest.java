/*
 * Runs the subtitle download screen against a local SubtitleServer that serves .srt files sorted
 * into language folders under a temporary directory. Each test starts the server on a fresh folder
 * and stores its address in the subtitle preferences. It then opens the screen for a result, as a
 * caller would, and polls the main looper until the list, spinner or message reaches the state
 * under test. The cases cover listing by video name, filtering by language, downloading beside the
 * video with a result passed back, keeping the downloaded flag across recreation, searching again,
 * and the empty and error states.
 */
package com.pelnotra.audioplayers.subtitle.videoplayer.screens.downloadSubtitles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnotra.audioplayers.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import movie.MovieInfo;
import subtitleserver.SubtitleServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadSubtitlesActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private SubtitleServer server;
    private File video;

    @Before
    public void startServer() throws Exception {
        // Two of the three files are named after Big Trip 2010, one English and one French.
        // Other.Film is there to be left out of the results.
        File folder = temp.newFolder("srt");
        write(new File(folder, "en/Big.Trip.2010.srt"), "1\n00:00:01,000 --> 00:00:02,000\nHello\n");
        write(new File(folder, "fr/Big Trip 2010 720p.srt"), "1\n00:00:01,000 --> 00:00:02,000\nBonjour\n");
        write(new File(folder, "en/Other.Film.srt"), "1\n00:00:01,000 --> 00:00:02,000\nOther\n");
        // The video sits in a different folder from the served files and is never written; only
        // its name and path are used.
        video = new File(temp.newFolder("videos"), "Big.Trip.2010.mkv");
        server = new SubtitleServer(folder, 0);
        point(server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launchOpensTheScreenAndListsTheVideosSubtitles() throws Exception {
        DownloadSubtitlesActivity activity = open(video.getName()).get();
        ListView list = activity.findViewById(R.id.subtitleList);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Item 0 reads English, and row 1's second text line shows the French file's name.
        assertEquals("English", list.getAdapter().getItem(0).toString());
        assertEquals("Big Trip 2010 720p.srt", row(list, 1, android.R.id.text2));
    }

    @Test
    public void languagesAreListedAfterAll() throws Exception {
        Spinner spinner = open(video.getName()).get().findViewById(R.id.languageSpinner);
        await(() -> spinner.getAdapter() != null);
        // All heads the spinner and the languages follow it, with French at index 2.
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("All", spinner.getAdapter().getItem(0).toString());
        assertEquals("French", spinner.getAdapter().getItem(2).toString());
    }

    @Test
    public void choosingALanguageSearchesInItOnly() throws Exception {
        DownloadSubtitlesActivity activity = open(video.getName()).get();
        Spinner spinner = activity.findViewById(R.id.languageSpinner);
        ListView list = activity.findViewById(R.id.subtitleList);
        await(() -> spinner.getAdapter() != null && list.getAdapter() != null);
        // Selecting French sends a new search, so the list drops to its single French result.
        spinner.setSelection(2);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("French", list.getAdapter().getItem(0).toString());
    }

    @Test
    public void downloadWritesTheSubtitleBesideTheVideo() throws Exception {
        DownloadSubtitlesActivity activity = open(video.getName()).get();
        ListView list = activity.findViewById(R.id.subtitleList);
        await(() -> list.getAdapter() != null);
        // Clicking row 0, the English subtitle, saves it in the video's folder under the video's
        // base name with the .srt extension.
        list.performItemClick(null, 0, 0);
        File srt = new File(video.getParentFile(), "Big.Trip.2010.srt");
        await(() -> activity.downloader.areNewSubtitlesDownloaded);
        assertTrue(new String(Files.readAllBytes(srt.toPath()), StandardCharsets.UTF_8).contains("Hello"));

        // Going back returns RESULT_OK with the downloaded flag and the new file's path, and then
        // finishes the activity.
        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(result.getBooleanExtra("areNewSubtitlesDownloaded", false));
        assertEquals(srt.getAbsolutePath(), result.getStringExtra("NewSubtitleFileName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadedFlagSurvivesRotation() throws Exception {
        ActivityController<DownloadSubtitlesActivity> controller = open(video.getName());
        ListView list = controller.get().findViewById(R.id.subtitleList);
        await(() -> list.getAdapter() != null);
        list.performItemClick(null, 1, 0);
        await(() -> controller.get().downloader.areNewSubtitlesDownloaded);
        // recreate destroys and rebuilds the activity as a rotation would. The flag set before
        // must still be set on the new instance's downloader.
        controller.recreate();
        assertTrue(controller.get().downloader.areNewSubtitlesDownloaded);
    }

    @Test
    public void updateSubtitlesSearchesAgain() throws Exception {
        DownloadSubtitlesActivity activity = open(video.getName()).get();
        ListView list = activity.findViewById(R.id.subtitleList);
        await(() -> list.getAdapter() != null);
        // A third English match is added after the first search. Seeing three rows shows that the
        // menu item queries the server again instead of reusing the earlier list.
        write(new File(temp.getRoot(), "srt/en/Big.Trip.2010.HI.srt"), "1\n");
        shadowOf(activity).clickMenuItem(R.id.updateSubtitles);
        await(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void noMatchShowsTheEmptyState() throws Exception {
        // The video path stays the same, so the empty list shows that the search matches the name
        // passed here.
        DownloadSubtitlesActivity activity = open("Unknown.Movie.mkv").get();
        TextView message = activity.findViewById(R.id.messageText);
        await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.subtitle_empty), message.getText().toString());
        assertEquals(0, ((ListView) activity.findViewById(R.id.subtitleList)).getAdapter().getCount());
    }

    @Test
    public void serverDownShowsTheError() throws Exception {
        // Stopping the server before the screen opens makes the request fail. The error text must
        // then show and the progress view must be hidden.
        server.stop();
        DownloadSubtitlesActivity activity = open(video.getName()).get();
        TextView message = activity.findViewById(R.id.messageText);
        await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.subtitle_error), message.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    private ActivityController<DownloadSubtitlesActivity> open(String movieFileName) {
        // A plain activity acts as the caller, so launch can start the screen for a result and the
        // started intent can be taken from the caller's shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadSubtitlesActivity.launch(caller, new MovieInfo(video.getAbsolutePath()), movieFileName);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // Started for a result, so the caller gets what the back handler sets.
        assertTrue(started.requestCode >= 0);
        return Robolectric.buildActivity(DownloadSubtitlesActivity.class, started.intent).setup();
    }

    private static void point(String url) {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the address is stored before the screen is built.
        context.getSharedPreferences("subtitle", Context.MODE_PRIVATE).edit().putString("serverUrl", url).commit();
    }

    private static String row(ListView list, int position, int id) {
        // Builds a fresh row view with no convert view, so the text can be read without laying out
        // the list.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Idles the main looper and sleeps 10 ms, for up to 500 rounds (about 5 s). It fails if
        // the condition still does not hold after that.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }
}
