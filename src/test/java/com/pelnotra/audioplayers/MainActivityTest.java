/*
 * Tests MainActivity under Robolectric. Tabs and drawer items either swap the fragment tagged
 * NewFragmentTag or start other screens, and the overflow, share, rate, privacy and vault actions
 * launch the expected intents. The ads screens fill from a MakerServer, which setUp starts on
 * stubs/server-data before each test and tearDown stops. Each test builds a fresh activity through
 * start() and reads the intents it launched, one at a time, through next().
 */
package com.pelnotra.audioplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelnotra.audioplayers.TestViews.waitFor;

import android.content.Intent;
import android.widget.PopupMenu;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.Equalizer.MaxVideoEqualizerActivity;
import com.pelnotra.audioplayers.Lockmodule.uses.HideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.concurrent.TimeUnit;

import cutter.MP3CutterFragment;
import gallery.GalleryFragment;
import makerserver.MakerServer;
import pinlock.PinController;
import video.VideoFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MakerServer server;

    @Before
    public void setUp() throws Exception {
        // The property is set only after the server is up, because its url is known only once
        // start returns; code that reads audioplayers.server then reaches this test's server.
        server = MakerServer.start(0, new File("stubs/server-data"));
        System.setProperty("audioplayers.server", server.url());
    }

    @After
    public void tearDown() {
        // Stopped after every test, so each setUp starts its own server and no test sees
        // another's.
        server.stop();
    }

    private MainActivity start() {
        // setup() drives the activity through create, start, resume and visible, so its views and
        // first fragment exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent next(MainActivity activity) {
        // Each call removes and returns the oldest started intent not yet read, so successive
        // calls walk the launches in order; it returns null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void applicationSetsUpDatabaseLockAndHandler() {
        start();
        assertNotNull(MainApplication.databaseHelper.getWritableDatabase());
        assertNotNull(PinController.appLock);
        assertNotNull(MainApplication.mainHandler);
        assertNotNull(MainApplication.audioManager);
    }

    @Test
    public void tabsAndDrawerItemsSwitchTheScreen() {
        MainActivity activity = start();
        // The screen opens on VideoFragment; the checks below expect fragmentIndex 0 for video, 1
        // for gallery and 3 for the cutter.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("NewFragmentTag") instanceof VideoFragment);
        activity.galleryButton.performClick();
        // The fragment swap is posted, so the main looper must run before fragmentIndex and the
        // tagged fragment are read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.fragmentIndex);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("NewFragmentTag") instanceof GalleryFragment);
        activity.navMp3Cutter.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.fragmentIndex);
        assertEquals("Mp3 Cutter", activity.titleLabel.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("NewFragmentTag") instanceof MP3CutterFragment);
        activity.navVideo.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.fragmentIndex);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("NewFragmentTag") instanceof VideoFragment);
        activity.musicButton.performClick();
        // The music button starts an activity instead of swapping a fragment, so no idling is
        // needed before reading the intent.
        assertEquals(MusicMainActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.navMyCreation.performClick();
        Intent creation = next(activity);
        assertEquals(com.pelnotra.audioplayers.Mp3Cutter.MycreationActivity.class.getName(), creation.getComponent().getClassName());
        assertTrue(creation.getBooleanExtra("backboolean", false));
    }

    @Test
    public void overflowMenuOpensTheEqualizer() {
        MainActivity activity = start();
        activity.moreIcon.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item's click listener is called directly with the equalizer item, standing in for a
        // tap on the popup row.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.equalizer));
        assertEquals(MaxVideoEqualizerActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void moreAppsListsTheServersAppsInTwoGrids() throws Exception {
        MainActivity activity = start();
        activity.navMoreApp.performClick();
        Intent intent = next(activity);
        assertEquals(AdsActivity.class.getName(), intent.getComponent().getClassName());
        // The static response is cleared so that the eight ads counted below cannot be a value
        // another test left in the field.
        MainApplication.adsResponse = null;
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
        // Polls until all eight ads have arrived; the checks below expect six in the top grid and
        // two in the lower one.
        waitFor(() -> ads.topAds.size() + ads.gridAds.size() == 8);
        assertEquals(6, ((RecyclerView) ads.findViewById(R.id.recycleview_top)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) ads.findViewById(R.id.recycleview)).getAdapter().getItemCount());
    }

    @Test
    public void bannerStripFillsAndFlipsWhileTheDrawerIsOpen() throws Exception {
        // Cleared before the activity starts, so the banner strip fills from this test's server.
        MainApplication.adsResponse = null;
        MainActivity activity = start();
        waitFor(() -> activity.scrollLayout.getChildCount() == 3);
        openDrawer(activity);
        assertTrue(activity.scrollLayout.isFlipping());
        // The strip shows the app's name beside its icon.
        android.view.View name = activity.scrollLayout.getCurrentView().findViewById(R.id.tv_appname);
        assertTrue(name.getHeight() > 0);
        // Closing without animation takes effect at once, so flipping must stop without any
        // idling.
        activity.drawerLayout.closeDrawer(GravityCompat.START, false);
        assertFalse(activity.scrollLayout.isFlipping());
        openDrawer(activity);
        assertTrue(activity.scrollLayout.isFlipping());
    }

    private static void openDrawer(MainActivity activity) {
        activity.menuIcon.performClick();
        // The drawer slides in frame by frame, as drawing would drive it.
        for (int i = 0; i < 100 && !activity.drawerLayout.isDrawerOpen(GravityCompat.START); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            activity.drawerLayout.computeScroll();
        }
        // Lets 3000 ms of posted work run before the caller checks that the strip is flipping.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
    }

    @Test
    public void shareRateAndPrivacyOpenTheirIntents() {
        MainActivity activity = start();
        activity.navShare.performClick();
        // The started intent carries the actual send intent in EXTRA_INTENT; its text must end
        // with the app's details link.
        Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.pelnotra.audioplayers"));
        activity.navRateUs.performClick();
        assertEquals("market://details?id=com.pelnotra.audioplayers", next(activity).getDataString());
        activity.navPrivacyPolicy.performClick();
        assertEquals(activity.privacyPolicyUrl, next(activity).getDataString());
    }

    @Test
    public void vaultButtonOpensTheVault() {
        MainActivity activity = start();
        activity.vaultLayout.performClick();
        // The vault is started for a result, so it is read from the for-result queue, and its
        // request code must be 550.
        ShadowActivity.IntentForResult vault = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HideActivity.class.getName(), vault.intent.getComponent().getClassName());
        assertEquals(550, vault.requestCode);
    }
}
