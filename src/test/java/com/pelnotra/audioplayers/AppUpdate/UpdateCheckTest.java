package com.pelnotra.audioplayers.AppUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.MainMusicTabActivity;
import com.pelnotra.audioplayers.MusicTabTestStore;
import com.pelnotra.audioplayers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The update check that MainMusicTabActivity makes at start, against the maker server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void setUp() throws Exception {
        // updateModel is static and outlives each test; clearing it makes startHome wait for this
        // run's fetch instead of returning on an older model.
        MainApplication.updateModel = null;
        MusicTabTestStore.register();
    }

    /**
     * Only status and versionCode vary and the other fields stay fixed; serverAnswers(3, 9) gives
     * a body ending in "Status":3,"Version_Code":9}.
     */
    private static void serverAnswers(int status, int versionCode) throws Exception {
        MakerServerFixture.answer("update_android_apps", "{\"Message\":\"A new version is out\",\"New_App_Url\":\"https://example.com/app\","
                + "\"New_App_Logo\":\"\",\"New_App_Title\":\"New App\",\"Status\":" + status + ",\"Version_Code\":" + versionCode + "}");
    }

    private static MainMusicTabActivity startHome() throws Exception {
        // setup() runs the activity through create, start and resume; the update fetch then
        // completes on its own and is awaited below.
        MainMusicTabActivity home = Robolectric.buildActivity(MainMusicTabActivity.class).setup().get();
        // Polls up to 100 times, 50 ms apart, idling the main looper each time, so it gives up
        // after about five seconds instead of failing; an updateModel that is already set ends it
        // at once.
        MakerServerFixture.idleUntil(() -> MainApplication.updateModel != null);
        // One more idle runs work posted after the model arrived, which the assertions that follow
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    private static UpdateDialog dialogOf(MainMusicTabActivity home) {
        // Returns null when no fragment with this tag was added, which the tests read as no dialog
        // shown.
        return (UpdateDialog) home.getFragmentManager().findFragmentByTag("");
    }

    @Test
    public void statusOneAndTwoOpenTheUpdateScreenInTheirModes() throws Exception {
        // Status 1 with version 5 opens UpdateActivity with getNotificationType false and finishes
        // the home screen.
        serverAnswers(1, 5);
        MainMusicTabActivity home = startHome();
        Intent screen = shadowOf(home).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), screen.getComponent().getClassName());
        assertFalse(screen.getBooleanExtra("getNotificationType", true));
        assertTrue(home.isFinishing());

        // Cleared so the second startHome waits for the status 2 answer rather than reusing the
        // first model.
        MainApplication.updateModel = null;
        serverAnswers(2, 9);
        home = startHome();
        screen = shadowOf(home).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), screen.getComponent().getClassName());
        // Status 2 opens the same screen, this time with getNotificationType true.
        assertTrue(screen.getBooleanExtra("getNotificationType", false));
    }

    @Test
    public void statusThreeShowsTheDialogWithCancelDontShowAgainAndUpdate() throws Exception {
        // Status 3 keeps the user on the home screen and shows UpdateDialog instead of starting a
        // screen.
        serverAnswers(3, 9);
        MainMusicTabActivity home = startHome();
        Dialog dialog = dialogOf(home).getDialog();
        // Update opens the store page for this package and dismisses the dialog.
        dialog.findViewById(R.id.tv_update).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.pelnotra.audioplayers",
                shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        // updateModel is not cleared here, so startHome returns without waiting, and the dialog
        // still appears for each new home screen.
        home = startHome();
        dialog = dialogOf(home).getDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());

        home = startHome();
        dialog = dialogOf(home).getDialog();
        // Don't show again stores show=false together with the refused version, 9, in the
        // update_dialog preferences, and the next start with the same version shows no dialog.
        dialog.findViewById(R.id.tv_dontshow).performClick();
        SharedPreferences prefs = home.getSharedPreferences("update_dialog", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("show", true));
        assertEquals(9, prefs.getInt("version", 0));
        assertNull(dialogOf(startHome()));

        MainApplication.updateModel = null;
        // A newer version, 10 against the stored 9, brings the dialog back even though show is
        // false.
        serverAnswers(3, 10);
        assertNotNull(dialogOf(startHome()));
    }

    @Test
    public void aVersionNotNewerOrAServerThatIsDownShowsNothing() throws Exception {
        // Status 2 with version 5 fills updateModel yet starts nothing and leaves home running,
        // while the same version under status 1 above did open the screen.
        serverAnswers(2, 5);
        MainMusicTabActivity home = startHome();
        assertNotNull(MainApplication.updateModel);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());

        MainApplication.updateModel = null;
        // Points the client at port 9 on the local host, where nothing is expected to answer, so
        // the fetch fails.
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:9/");
        home = Robolectric.buildActivity(MainMusicTabActivity.class).setup().get();
        // A condition that never holds makes the wait run its full five seconds, giving the
        // failing fetch time to end before the checks that nothing appeared.
        MakerServerFixture.idleUntil(() -> false);
        assertNull(MainApplication.updateModel);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(dialogOf(home));
    }
}
