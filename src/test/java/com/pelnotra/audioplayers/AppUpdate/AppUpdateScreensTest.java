/*
 * Robolectric tests of the more-apps screen, the new-app and update screens, and the exit dialog.
 * setUp clears the update and ads models cached in MainApplication statics, so no test sees data
 * left by another. The more-apps tests either answer the server fixture's "sky_database_app"
 * request with generated JSON or remove that answer, then idle until the loading view hides. The
 * remaining tests build screens from update models or intent extras and check where their buttons
 * lead.
 */
package com.pelnotra.audioplayers.AppUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateScreensTest {

    @Before
    public void setUp() {
        MainApplication.sadsModel = null;
        MainApplication.updateModel = null;
    }

    /**
     * Builds a result array of count entries numbered from 1, with a comma before every entry but
     * the first and an empty image. For example, apps(1) gives
     * {"result":[{"apps_id":"1","app_name":"App
     * 1","pakage_name":"com.example.app1","apps_image":""}]}.
     */
    private static String apps(int count) {
        StringBuilder json = new StringBuilder("{\"result\":[");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{\"apps_id\":\"").append(i).append("\",\"app_name\":\"App ").append(i)
                    .append("\",\"pakage_name\":\"com.example.app").append(i).append("\",\"apps_image\":\"\"}");
        }
        return json.append("]}").toString();
    }

    private static void layOut(RecyclerView list) {
        // Exact width with a height capped at 1920 lets the RecyclerView create its child rows,
        // which getChildAt needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void moreAppsListsSixOnTopAndTheRestBelowAndATapOpensTheStore() throws Exception {
        MakerServerFixture.answer("sky_database_app", apps(8));
        AdsActivity activity = Robolectric.buildActivity(AdsActivity.class).setup().get();
        View loading = activity.findViewById(R.id.rl_loading);
        MakerServerFixture.idleUntil(() -> loading.getVisibility() == View.GONE);

        RecyclerView top = activity.findViewById(R.id.recycleview_top);
        RecyclerView rest = activity.findViewById(R.id.recycleview);
        // Eight apps split into six for the top grid and the remaining two for the grid below,
        // with the heading shown.
        assertEquals(6, top.getAdapter().getItemCount());
        assertEquals(2, rest.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_pop).getVisibility());

        layOut(top);
        View first = top.getChildAt(0);
        assertEquals("App 1", ((TextView) first.findViewById(R.id.tv_appname)).getText().toString());
        // The new badge shows until the app has been tapped once.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_new).getVisibility());
        first.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app1", store.getDataString());
        // The tap stores a true preference keyed by the package name; laying the grid out again
        // rebinds the row, which then hides the badge.
        assertTrue(Utility.getPreference(activity, "com.example.app1", false));
        layOut(top);
        assertEquals(View.GONE, top.getChildAt(0).findViewById(R.id.tv_new).getVisibility());
    }

    @Test
    public void moreAppsWithoutAnAnswerShowsEmptyGrids() throws Exception {
        // With no answer the loading view still hides, the top grid stays empty and the heading is
        // not shown.
        MakerServerFixture.remove("sky_database_app");
        AdsActivity activity = Robolectric.buildActivity(AdsActivity.class).setup().get();
        View loading = activity.findViewById(R.id.rl_loading);
        MakerServerFixture.idleUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycleview_top)).getAdapter().getItemCount());
        assertFalse(activity.findViewById(R.id.tv_pop).getVisibility() == View.VISIBLE);
    }

    @Test
    public void updateScreenButtonOpensTheStoreOrTheGivenUrl() {
        MainApplication.updateModel = new UpdateModel("Get the new app", 1, "https://example.com/new-app", 9);
        MainApplication.updateModel.setNew_app_logo("");
        MainApplication.updateModel.setNew_app_title("New App");

        // With getNotificationType false, the screen announces the new app from updateModel, and
        // its button opens the URL given in that model.
        UpdateActivity notice = Robolectric.buildActivity(UpdateActivity.class,
                new Intent().putExtra("getNotificationType", false)).setup().get();
        assertEquals("New App", ((TextView) notice.findViewById(R.id.tv_subtitlemain)).getText().toString());
        notice.findViewById(R.id.tv_updatebtn).performClick();
        assertEquals("https://example.com/new-app", shadowOf(notice).getNextStartedActivity().getDataString());

        // With getNotificationType true, it shows the update title, and the button opens the store
        // page of this app's own package.
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class,
                new Intent().putExtra("getNotificationType", true)).setup().get();
        assertEquals("New Update Available", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
        update.findViewById(R.id.tv_updatebtn).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.pelnotra.audioplayers",
                shadowOf(update).getNextStartedActivity().getDataString());
    }

    @Test
    public void rootUpdateScreenStartsWithoutUpdateInfo() {
        // The root UpdateActivity must still start and show its notice title when updateInfo is
        // null.
        MainApplication.updateInfo = null;
        com.pelnotra.audioplayers.UpdateActivity screen = Robolectric.buildActivity(com.pelnotra.audioplayers.UpdateActivity.class,
                new Intent().putExtra("getNotificationType", false)).setup().get();
        assertEquals("Important Notification", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void exitDialogRecreatedByTheFrameworkStillExits() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        new ExitDialog(new ExitDialog.ExitListener() {
            public void onexit(View v, Dialog d) {
            }

            public void onCancle(View v, Dialog d) {
            }
        }).show(controller.get().getSupportFragmentManager(), "exit");
        ShadowLooper.idleMainLooper();
        // recreate() rebuilds the activity and the fragment manager restores the dialog under tag
        // "exit". The yes tap therefore reaches a dialog instance built by the framework, not the
        // one constructed here with its empty listener, and the activity must still finish.
        FragmentActivity activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        ((ExitDialog) activity.getSupportFragmentManager().findFragmentByTag("exit")).getDialog().findViewById(R.id.d_exit_tv_yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
