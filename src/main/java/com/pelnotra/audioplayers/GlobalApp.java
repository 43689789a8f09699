package com.pelnotra.audioplayers;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelnotra.audioplayers.DataLoaderss.ArtistModel;
import com.pelnotra.audioplayers.Model.GenersModel;
import com.pelnotra.audioplayers.Model.SongsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state kept entirely in static fields: shared lists, counters, preference keys and
 * preference helpers.
 */
public class GlobalApp {

    static FragmentTransaction fragmentTransaction;
    public static Activity activity;

    public static GlobalApp global;
    public static SharedPreferences sharedpreferences;


    public static List<ArtistModel> artistArrayList = new ArrayList<ArtistModel>();
    public static ArrayList<GenersModel> generArrayList = new ArrayList<GenersModel>();

    public static int ads_count = 0;
    public static int ads_total_count = 10;
    public static String ADSCOUNT = "adscount";
    public static String APPUSEDCOUNT = "appusedcount";
    public static String SONGNUMBER = "songnumber";
    public static String PREFREANCE_LAST_SONG_KEY = "SONGNUMBER";

    public static boolean break_insert_queue = false;

    public static ArrayList<SongsModel> mediaItemsArrayList = new ArrayList<SongsModel>();


    public static Uri getImgUri(Long albumId) {
        try {
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            return ContentUris.withAppendedId(sArtworkUri, albumId);
        } catch (Exception e) {
            return null;
        }
    }


    public static void fragmentReplaceTransition(Fragment fragment, String title, Activity activity) {



    }


    /**
     * Loads the private "preference" file into the static field, which stays null until this runs.
     * This is a different store from the default one used below.
     */
    public static void savePrefrence(Context context) {
        sharedpreferences = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    /**
     * Overwrites the stored activity on every call and creates the single instance on first use.
     */
    public static GlobalApp sharedInstance(Activity acty) {

        activity = acty;
        if (global == null) {
            global = new GlobalApp();
        }
        return global;
    }


    public static void setPreference(Context context, String KEY, String VALUE) {
        SharedPreferences pref;
        SharedPreferences.Editor editor;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        editor.putString(KEY, VALUE);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();
    }

    public static String getPreference(Context context, String KEY, String DEFAULT) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns DEFAULT when the key has never been set.
        String DATA = pref.getString(KEY, DEFAULT);
        return DATA;
    }


    public static void showPopUp(final View popupview, final Context mcontext,
                                 final Activity mainActivity, final SongsModel songmodel) {


    }


}
