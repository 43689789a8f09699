/*
 * Application subclass holding process-wide static state: the app context, a main-thread handler,
 * the database helper, the audio manager and cached ad and update data that screens fill and read.
 * onCreate sets these statics, initializes Firebase and enables the PIN app lock before any
 * activity starts. The static helpers are thin wrappers over SharedPreferences files: "Sortby" for
 * sort order, "ViewType" for the list or grid choice, "MusicPreference" for generic int settings,
 * and one file per title holding that title's language, resume position and subtitle.
 */
package com.pelnotra.audioplayers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import ads.AdsResponse;

import com.pelnotra.audioplayers.AppUpdate.AdsModel;
import com.pelnotra.audioplayers.AppUpdate.UpdateModel;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelnotra.audioplayers.Lockmodule.hideimagevideo.HideImageGalleryActivity;
import com.pelnotra.audioplayers.Lockmodule.uses.CustomPinActivity;

import database.DatabaseHelper;

import pinlock.PinController;

import update.UpdateInfo;

public class MainApplication extends Application {
    /**
     * volatile so a thread reading this field sees the handler created in onCreate.
     */
    public static volatile Handler mainHandler = null;
    public static Context appContext = null;
    /**
     * Null until AdsActivity's first successful fetch; a null value makes that screen request the
     * list again.
     */
    public static AdsResponse adsResponse = null;
    public static UpdateInfo updateInfo = null;
    public static int startupMode = 2 ;

    public static DatabaseHelper databaseHelper = null;
    public static AudioManager audioManager = null;
    /**
     * Index at which HideVideoActivity's lists hold their native ad row.
     */
    public static int nativeAdPosition = 3;
    public static AdsModel sadsModel = null;
    public static UpdateModel updateModel = null;



    /**
     * getActiveNetworkInfo returns null when no network is active, which gives false here.
     */
    public static boolean isNetworkConnected(final Activity activity) {
        final ConnectivityManager cm = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        FirebaseAnalytics.getInstance(this);
        appContext = getApplicationContext();
        // Built on the main looper, so anything posted to it runs on the UI thread.
        mainHandler = new Handler(appContext.getMainLooper());
        databaseHelper = new DatabaseHelper(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // app lock screen setup
        PinController controller = PinController.getInstance();
        controller.enableAppLock(this, CustomPinActivity.class);
        controller.getAppLock().addIgnoredActivity(HideImageGalleryActivity.class);
        controller.getAppLock().setTimeout(1000L);
        controller.getAppLock().setLogoId(R.drawable.ic_folder_lock);
    }

    @Override
    public void onTerminate() {
        // Android invokes onTerminate only in emulated processes, never on production devices.
        if (databaseHelper != null)
            databaseHelper.close();
        super.onTerminate();
    }


    public static int getSortOrder(final Activity activity) {
        // When nothing is stored the order is 0, which getSortOrderBy maps to title DESC.
        return activity.getSharedPreferences("Sortby", MODE_PRIVATE).getInt("Sorting", 0);
    }

    /**
     * The media query's ORDER BY for the saved sort order: 0/1 title descending/ascending, 2/3
     * date added, 4/5 size. Any other value gives fallback.
     */
    public static String getSortOrderBy(final Activity activity, final String fallback) {
        String[] orders = {"title DESC", "title ASC", "date_added DESC", "date_added ASC", "_size DESC", "_size ASC"};
        int order = getSortOrder(activity);
        // A stored 3 gives date_added ASC; a stored 7 or -1 gives the fallback.
        return order >= 0 && order < orders.length ? orders[order] : fallback;
    }

    public static int getLanguage(final Activity activity, final String title) {
        // The preferences file is named by the title itself, so each title keeps its own Language,
        // Resume and SubTitle keys; -1 means no language was saved.
        return activity.getSharedPreferences(title, MODE_PRIVATE).getInt("Language", -1);
    }

    public static void setSortOrder(final Activity activity, final int sortOrder) {
        // apply writes asynchronously, so a read right after sees the new value in memory even
        // before it reaches disk.
        activity.getSharedPreferences("Sortby", MODE_PRIVATE).edit().putInt("Sorting", sortOrder).apply();

    }
    public static void setLanguage(final Activity activity, final String title, final int language) {
        activity.getSharedPreferences(title, MODE_PRIVATE).edit().putInt("Language", language).apply();

    }

    public static long getResumePosition(final Activity activity, final String title) {
        // 0 when nothing was saved for this title.
        return activity.getSharedPreferences(title, MODE_PRIVATE).getLong("Resume", 0);
    }

    public static void setResumePosition(final Activity activity, final String title, final long position) {
        activity.getSharedPreferences(title, MODE_PRIVATE).edit().putLong("Resume", position).apply();
    }

    public static void setSubTitle(final Activity activity, final String title, final String subtitle) {
        activity.getSharedPreferences(title, MODE_PRIVATE).edit().putString("SubTitle", subtitle).apply();
    }



    public static void setViewType(final Activity activity, final boolean viewType) {
        activity.getSharedPreferences("ViewType", MODE_PRIVATE).edit().putBoolean("viewtype", viewType).apply();
    }

    public static boolean getViewType(final Activity activity) {
        // Defaults to true when the choice was never saved.
        return activity.getSharedPreferences("ViewType", MODE_PRIVATE).getBoolean("viewtype", true);
    }

    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Uses the system display metrics and truncates: at density 2.75, 5 dp gives 13.75 and
        // returns 13.
        return (int) ((float) dp * density);
    }

    public static int getPreference(final Context context, final String key, final int defaultValue) {
        // All generic int settings share the one "MusicPreference" file, so keys must be unique
        // across callers.
        return context.getSharedPreferences("MusicPreference", MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void setPreference(final Context context, final String key, final int value) {
        context.getSharedPreferences("MusicPreference", MODE_PRIVATE).edit().putInt(key, value).apply();
    }

}
