/*
 * Hosts the main screen, where tab buttons and drawer rows swap one container (lv_container)
 * between video, gallery and mp3 cutter fragments. Music runs as a separate activity, and its
 * result picks the fragment shown on return. The integer fragmentIndex is the shared state that
 * routes back presses, toolbar popups, select-all, the bottom selection buttons and search text to
 * the active fragment's selectors. Banner data is fetched once into the static
 * MainApplication.adsResponse and shown in a flipping list that starts after the drawer opens and
 * stops when it closes or the activity pauses.
 */
package com.pelnotra.audioplayers;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;

import com.pelnotra.audioplayers.Equalizer.MaxVideoEqualizerActivity;
import com.pelnotra.audioplayers.Lockmodule.uses.HideActivity;
import com.pelnotra.audioplayers.Mp3Cutter.MycreationActivity;
import com.pelnotra.audioplayers.Utils.VerticalScrollLayout;

import model.FolderItem;
import model.MediaItem;
import model.Song;
import model.VideoItem;

import ads.AdManager;
import api.ApiClient;
import api.ApiService;
import banner.BannerView;
import cutter.MP3CutterFragment;
import dialogs.SortDialog;
import gallery.GalleryFragment;
import player.PlayerHolder;
import ads.AdsResponse;
import video.VideoFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, so one switch on view id in onClick handles every tab,
 * drawer row, toolbar icon and selection button registered in onCreate; a view id with no case
 * falls to the default branch and does nothing.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built once in onCreate and started with request code 2 from the music tab, so its result
     * comes back through onActivityResult.
     */
    public Intent musicIntent;
    /**
     * Bottom strip of copy, cut, delete, share and info buttons; setSelectionMode shows it in
     * place of rootMenu while items are being picked.
     */
    public LinearLayout selectionMenu;
    public LinearLayout rootMenu;
    public LinearLayout videoButton;
    public LinearLayout galleryButton;
    public LinearLayout musicButton;
    public LinearLayout mp3CutterButton;
    public LinearLayout bottomButton;
    public ImageView videoIcon;
    public ImageView galleryIcon;
    public ImageView musicIcon;
    public ImageView mp3CutterIcon;
    public ImageView moreIcon;
    public ImageView bottomIcon;
    public TextView videoLabel;
    public TextView galleryLabel;
    public TextView musicLabel;
    public TextView mp3CutterLabel;
    public TextView bottomLabel;
    public LinearLayout navVideo;
    public LinearLayout navGallery;
    public LinearLayout navMusic;
    public LinearLayout navMp3Cutter;
    public LinearLayout navMoreApp;
    public LinearLayout navMyCreation;
    public LinearLayout navShare;
    public LinearLayout navRateUs;
    public LinearLayout navPrivacyPolicy;
    /**
     * The search field row and the toolbar button that opens it; setSearchMode shows one and hides
     * the other, together with titleLabel.
     */
    public RelativeLayout searchLayout;
    public RelativeLayout searchButtonLayout;
    public ImageView searchCloseIcon;
    public ImageView selectionAllIcon;
    public LinearLayout copyButton;
    public LinearLayout cutButton;
    public LinearLayout deleteButton;
    public LinearLayout shareButton;
    public LinearLayout infoButton;
    public EditText searchEditText;
    public ImageView menuIcon;
    public TextView titleLabel;
    public DrawerLayout drawerLayout;
    /**
     * Holds the banner list; it is hidden until banner data is available, and its flipping is
     * started only after the drawer opens.
     */
    public VerticalScrollLayout scrollLayout;
    public RelativeLayout vaultLayout;
    /**
     * Unselected and selected tab label colors, both read from resources in onCreate;
     * resetNavHighlights paints every tab with the first, and the tab handlers then paint the
     * chosen tab with the second.
     */
    public int rootTextColor;
    public int selectedRootTextColor;
    /**
     * Routing key for the active section: 0 video, 1 gallery, 2 music, 3 mp3 cutter. It is set by
     * tab clicks, by the launching intent's fragmentIndex extra and by the music activity's
     * result. onBackPressed also treats 4 as a value that finishes the activity.
     */
    public int fragmentIndex = 0;
    public String privacyPolicyUrl = "https://privacy.example/privacy-policy.html";
    /**
     * Cached section fragments. Tab clicks always replace them with new instances, while onCreate
     * and onActivityResult reuse a non-null one. Handlers dereference the field that matches
     * fragmentIndex directly, so that field must be non-null whenever fragmentIndex points at it.
     */
    public GalleryFragment galleryFragment;
    public VideoFragment videoFragment;
    public MP3CutterFragment mp3CutterFragment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2) {
            // Stored before the branch, so a returned 2, or any value other than 0, 1 and 3, is
            // kept in fragmentIndex even though the method then returns without swapping a
            // fragment.
            this.fragmentIndex = data.getIntExtra("fragmentIndex", 0);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            int i = this.fragmentIndex;
            Fragment fragment;
            if (i == 0) {
                // An existing instance is reused here if one is cached, unlike the tab clicks,
                // which always build a new fragment.
                fragment = this.videoFragment;
                if (fragment == null) {
                    this.videoFragment = new VideoFragment();
                    fragment = this.videoFragment;
                }
            } else if (i == 1) {
                fragment = this.galleryFragment;
                if (fragment == null) {
                    this.galleryFragment = new GalleryFragment();
                    fragment = this.galleryFragment;
                }
            } else if (i != 3) {
                return;
            } else {
                fragment = this.mp3CutterFragment;
                if (fragment == null) {
                    this.mp3CutterFragment = new MP3CutterFragment();
                    fragment = this.mp3CutterFragment;
                }
            }
            // All sections share one tag; replace removes whichever fragment currently holds the
            // container before adding this one.
            transaction.replace(R.id.lv_container, fragment, "NewFragmentTag");
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        int i = this.fragmentIndex;
        if (i == 0) {
            if (this.videoFragment.handleBackPressed()) {
                return;
            }
        } else if (i == 1) {
            if (this.galleryFragment.handleBackPressed()) {
                return;
            }
        } else if (i != 2) {
            if (i == 3) {
                if (this.mp3CutterFragment.handleBackPressed()) {
                    return;
                }
            } else if (i != 4) {
                return;
            }
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        int itemId = view.getId();
        int i = 0;
        switch (itemId) {
            case R.id.lv_mp3_cutter:
            case R.id.nv_mp3_cutter:
                // The title is set before the repeat-tap check so it is applied on both paths.
                this.titleLabel.setText("Mp3 Cutter");
                // Tapping the mp3 tab while it is already shown sends a back press to the fragment
                // instead of rebuilding it; this path returns before the drawer is closed.
                if (this.fragmentIndex == 3) {
                    this.mp3CutterFragment.handleBackPressed();
                    return;
                }
                this.drawerLayout.closeDrawer(GravityCompat.START);
                // Every tab is cleared first so only the mp3 tab ends up highlighted.
                resetNavHighlights();
                this.mp3CutterIcon.setImageResource(R.drawable.ic_mp3_cutter_selected);
                this.mp3CutterLabel.setTextColor(this.selectedRootTextColor);
                // A fresh fragment is always created here, so any state held by an earlier
                // instance, such as its open folder or selection, is dropped.
                this.mp3CutterFragment = new MP3CutterFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.lv_container, this.mp3CutterFragment, "NewFragmentTag");
                transaction.commit();
                // commit() only schedules the transaction, so the new fragment's views are created
                // later on the main thread, after fragmentIndex already points at it.
                this.fragmentIndex = 3;
                return;
            case R.id.iv_menu:
                this.drawerLayout.openDrawer(GravityCompat.START);
                return;
            case R.id.iv_more:
                // The popup depends on the active section: video with menuEnabled set gets delete,
                // info and share. Gallery with menuEnabled set gets a menu that depends on its
                // selection layout. Every other case, including either fragment with menuEnabled
                // false, gets the settings menu.
                if (fragmentIndex == 0 && videoFragment.menuEnabled) {
                    PopupMenu popup = new PopupMenu(this, view);
                    // Looks up PopupMenu's private mPopup field by name and calls
                    // setForceShowIcon(true) on the helper object it holds, so item icons are
                    // drawn. Any failure, such as the field or method not being found, is caught
                    // and printed, and the menu is still shown, only without icons.
                    try {
                        for (Field field : popup.getClass().getDeclaredFields()) {
                            if ("mPopup".equals(field.getName())) {
                                field.setAccessible(true);
                                Object helper = field.get(popup);
                                Class.forName(helper.getClass().getName())
                                        .getMethod("setForceShowIcon", boolean.class).invoke(helper, true);
                                break;
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    popup.getMenuInflater().inflate(R.menu.menu_folder, popup.getMenu());
                    // The rename entry of menu_folder is hidden; only delete, info and share are
                    // routed to the fragment, and any other id returns false so the click is left
                    // unconsumed.
                    popup.getMenu().findItem(R.id.menu_rename).setVisible(false);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_delete:
                                    // performAction takes the menu id name as a string; the bottom
                                    // selection buttons below send the same names.
                                    videoFragment.performAction("menu_delete");
                                    return true;
                                case R.id.menu_info:
                                    videoFragment.performAction("menu_info");
                                    return true;
                                case R.id.menu_share:
                                    videoFragment.performAction("menu_share");
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });
                    popup.show();
                    return;
                } else if (fragmentIndex == 1 && galleryFragment.menuEnabled) {
                    // This outer try covers building and showing both gallery popups, for example
                    // a findItem lookup returning null; if anything throws, the exception is
                    // printed and no popup appears.
                    try {
                        // With the selection layout shown, the full
                        // menu_video set, including copy and move, is offered. Otherwise copy and
                        // move are hidden and only delete, info and share remain.
                        if (galleryFragment.selectionLayout.getVisibility() == View.VISIBLE) {
                            PopupMenu popup = new PopupMenu(this, view);
                            try {
                                for (Field field : popup.getClass().getDeclaredFields()) {
                                    if ("mPopup".equals(field.getName())) {
                                        field.setAccessible(true);
                                        Object helper = field.get(popup);
                                        Class.forName(helper.getClass().getName())
                                                .getMethod("setForceShowIcon", boolean.class).invoke(helper, true);
                                        break;
                                    }
                                }
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                            popup.getMenuInflater().inflate(R.menu.menu_video, popup.getMenu());
                            popup.getMenu().findItem(R.id.menu_rename).setVisible(false);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu_copy:
                                            galleryFragment.performAction("menu_copy");
                                            return true;
                                        case R.id.menu_delete:
                                            galleryFragment.performAction("menu_delete");
                                            return true;
                                        case R.id.menu_info:
                                            galleryFragment.performAction("menu_info");
                                            return true;
                                        case R.id.menu_move:
                                            galleryFragment.performAction("menu_move");
                                            return true;
                                        case R.id.menu_share:
                                            galleryFragment.performAction("menu_share");
                                            return true;
                                        default:
                                            return false;
                                    }
                                }
                            });
                            popup.show();
                            return;
                        }
                        // Reached only when the gallery selection layout is hidden, so copy and
                        // move are removed from the same menu_video resource before showing it.
                        PopupMenu popup = new PopupMenu(this, view);
                        try {
                            for (Field field : popup.getClass().getDeclaredFields()) {
                                if ("mPopup".equals(field.getName())) {
                                    field.setAccessible(true);
                                    Object helper = field.get(popup);
                                    Class.forName(helper.getClass().getName())
                                            .getMethod("setForceShowIcon", boolean.class).invoke(helper, true);
                                    break;
                                }
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        popup.getMenuInflater().inflate(R.menu.menu_video, popup.getMenu());
                        popup.getMenu().findItem(R.id.menu_rename).setVisible(false);
                        popup.getMenu().findItem(R.id.menu_copy).setVisible(false);
                        popup.getMenu().findItem(R.id.menu_move).setVisible(false);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu_delete:
                                        galleryFragment.performAction("menu_delete");
                                        return true;
                                    case R.id.menu_info:
                                        galleryFragment.performAction("menu_info");
                                        return true;
                                    case R.id.menu_share:
                                        galleryFragment.performAction("menu_share");
                                        return true;
                                    default:
                                        return false;
                                }
                            }
                        });
                        popup.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } else {
                    // The settings menu, shown when neither fragment-specific popup applies. Its
                    // inflater is fetched before the reflection step, which does not affect it.
                    PopupMenu popup = new PopupMenu(this, view);
                    MenuInflater inflater = popup.getMenuInflater();
                    try {
                        for (Field field : popup.getClass().getDeclaredFields()) {
                            if ("mPopup".equals(field.getName())) {
                                field.setAccessible(true);
                                Object helper = field.get(popup);
                                Class.forName(helper.getClass().getName())
                                        .getMethod("setForceShowIcon", boolean.class).invoke(helper, true);
                                break;
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    inflater.inflate(R.menu.settings_options, popup.getMenu());
                    // viewType is read once when the popup is built and captured by the listener,
                    // so a toggle flips the value the menu displayed, not a value read again at
                    // click time.
                    final boolean viewType = MainApplication.getViewType(this);
                    // On API 29 and later the public setForceShowIcon is called as well as the
                    // reflective attempt. Both branches label view_type the same way: false shows
                    // the list icon and "List type", true the grid icon and "Grid type".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        popup.setForceShowIcon(true);
                        MenuItem item = popup.getMenu().findItem(R.id.view_type);
                        if (!viewType) {
                            item.setIcon(R.drawable.ic_list_type_one);
                            item.setTitle("List type");
                        } else {
                            item.setIcon(R.drawable.ic_grid_type_one);
                            item.setTitle("Grid type");
                        }
                    } else {
                        MenuItem item = popup.getMenu().findItem(R.id.view_type);
                        if (!viewType) {
                            item.setIcon(R.drawable.ic_list_type_one);
                            item.setTitle("List type");
                        } else {
                            item.setIcon(R.drawable.ic_grid_type_one);
                            item.setTitle("Grid type");
                        }
                    }
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.equalizer:
                                    // The audio session id is passed only when a player exists.
                                    // Otherwise MaxVideoEqualizerActivity starts without the
                                    // audio_session_id extra.
                                    if (PlayerHolder.getInstance().player != null) {
                                        MainActivity.this.startActivity(new Intent(MainActivity.this.getApplicationContext(), MaxVideoEqualizerActivity.class).putExtra("audio_session_id", PlayerHolder.getInstance().player.getAudioSessionId()));
                                        return true;
                                    }
                                    MainActivity.this.startActivity(new Intent(MainActivity.this.getApplicationContext(), MaxVideoEqualizerActivity.class));
                                    return true;
                                case R.id.select:
                                    // select has no action: break leads to the final return true,
                                    // so the click is consumed and nothing happens.
                                    break;
                                case R.id.short_by:
                                    // The dialog calls back once a sort is chosen, and the active
                                    // fragment's loader is restarted so its query runs again with
                                    // the new order. Loader id 1 is used for video and mp3 cutter
                                    // and id 2 for gallery, each fragment serving as its own
                                    // callbacks; indices 2 and 4 restart nothing.
                                    new SortDialog(new SortDialog.Listener() {
                                        @Override
                                        public void onSortSelected(Dialog dialog) {
                                            // Reload the current fragment's data with the new sort order
                                            if (fragmentIndex == 0) {
                                                LoaderManager.getInstance(videoFragment).restartLoader(1, null, videoFragment);
                                            } else if (fragmentIndex == 1) {
                                                LoaderManager.getInstance(galleryFragment).restartLoader(2, null, galleryFragment);
                                            } else if (fragmentIndex == 3) {
                                                LoaderManager.getInstance(mp3CutterFragment).restartLoader(1, null, mp3CutterFragment);
                                            }
                                        }
                                    }).show(MainActivity.this.getSupportFragmentManager(), "");
                                    break;
                                case R.id.view_type:
                                    // Flips and saves the stored view type, then rebuilds the
                                    // current section with a new fragment so it lays itself out in
                                    // the new mode. For an index other than 0, 1 and 3 the
                                    // preference still flips, but nothing is rebuilt and the
                                    // method returns true.
                                    MainApplication.setViewType(MainActivity.this, !viewType);
                                    FragmentTransaction transaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
                                    Fragment fragment = null;
                                    if (MainActivity.this.fragmentIndex == 0) {
                                        MainActivity.this.videoFragment = new VideoFragment();
                                        fragment = MainActivity.this.videoFragment;
                                    } else if (MainActivity.this.fragmentIndex == 1) {
                                        MainActivity.this.galleryFragment = new GalleryFragment();
                                        fragment = MainActivity.this.galleryFragment;
                                    } else if (MainActivity.this.fragmentIndex == 3) {
                                        MainActivity.this.mp3CutterFragment = new MP3CutterFragment();
                                        fragment = MainActivity.this.mp3CutterFragment;
                                    } else {
                                        return true;
                                    }
                                    transaction.replace(R.id.lv_container, fragment, "NewFragmentTag");
                                    transaction.commit();
                                    return true;
                                default:
                                    return false;
                            }
                            // Reached through break from select and short_by, marking the click as
                            // handled.
                            return true;
                        }
                    });
                    popup.show();
                    return;
                }
            case R.id.iv_search_btn:
                // Opening and closing search only swap toolbar views and the keyboard; the
                // filtering itself runs in the TextWatcher attached in onCreate.
                setSearchMode(true);
                return;
            case R.id.iv_search_close:
                setSearchMode(false);
                return;
            case R.id.iv_selection_all:
                // Select-all acts as a toggle: if every item in view is already selected it clears
                // the selection, otherwise it selects everything. With the video selection layout
                // visible, the items are those of the folder at outer.folderIndex in
                // outer.displayed.
                if (fragmentIndex == 0) {
                    VideoFragment videoFragment = this.videoFragment;
                    boolean allSelected = true;
                    if (videoFragment.selectionLayout.getVisibility() == View.VISIBLE) {
                        VideoFragment.Selector selector = videoFragment.selector;
                        int j = 0;
                        // allSelected starts true and can only turn false, so an empty folder
                        // counts as fully selected and goes to deselectAll. Example: three items
                        // with two selected give false, and all three are then marked. An item
                        // that throws on access is printed and skipped.
                        while (j < selector.outer.displayed.get(selector.outer.folderIndex).items.size()) {
                            try {
                                if (!selector.outer.displayed.get(selector.outer.folderIndex).items.get(j).selected) {
                                    allSelected = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            j++;
                        }
                        if (allSelected) {
                            selector.deselectAll();
                            return;
                        }
                        // i is still 0 here; each item is marked selected, and the adapter is
                        // notified once after the loop rather than per item.
                        while (i < selector.outer.displayed.get(selector.outer.folderIndex).items.size()) {
                            try {
                                selector.outer.displayed.get(selector.outer.folderIndex).items.get(i).selected = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            i++;
                        }
                        selector.adapter.notifyChanged();
                        return;
                    }
                    // Without the selection layout the flat displayed list is toggled instead.
                    // Null entries are skipped both when counting and when selecting, so they
                    // never block deselection. Example: four entries, one null and three selected,
                    // give an unselected count of 0, so deselectAll runs.
                    VideoFragment.FileSelector fileSelector = videoFragment.fileSelector;
                    int unselected = 0;
                    for (int j = 0; j < fileSelector.outer.displayed.size(); j++) {
                        if (!(fileSelector.outer.displayed.get(j) == null || fileSelector.outer.displayed.get(j).selected)) {
                            unselected++;
                        }
                    }
                    if (unselected != 0) {
                        for (; i < fileSelector.outer.displayed.size(); i++) {
                            try {
                                if (fileSelector.outer.displayed.get(i) != null) {
                                    try {
                                        fileSelector.outer.displayed.get(i).selected = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        fileSelector.adapter.notifyChanged();
                        return;
                    }
                    fileSelector.deselectAll();
                    return;
                } else if (this.fragmentIndex == 1) {
                    GalleryFragment galleryFragment = this.galleryFragment;
                    if (galleryFragment.selectionLayout.getVisibility() == View.VISIBLE) {
                        GalleryFragment.Selector selector = galleryFragment.selector;
                        boolean allSelected = true;
                        for (int j = 0; j < selector.outer.displayed.get(selector.folderIndex).items.size(); j++) {
                            try {
                                if (!selector.outer.displayed.get(selector.folderIndex).items.get(j).selected) {
                                    allSelected = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (allSelected) {
                            selector.deselectAll();
                            return;
                        }
                        while (i < selector.outer.displayed.get(selector.folderIndex).items.size()) {
                            try {
                                selector.outer.displayed.get(selector.folderIndex).items.get(i).selected = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            i++;
                        }
                        selector.adapter.notifyChanged();
                        return;
                    }
                    GalleryFragment.FileSelector fileSelector = galleryFragment.fileSelector;
                    int unselected = 0;
                    for (int j = 0; j < fileSelector.outer.displayed.size(); j++) {
                        if (!(fileSelector.outer.displayed.get(j) == null || fileSelector.outer.displayed.get(j).selected)) {
                            unselected++;
                        }
                    }
                    if (unselected != 0) {
                        for (; i < fileSelector.outer.displayed.size(); i++) {
                            try {
                                if (fileSelector.outer.displayed.get(i) != null) {
                                    try {
                                        fileSelector.outer.displayed.get(i).selected = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        fileSelector.adapter.notifyChanged();
                        return;
                    }
                    fileSelector.deselectAll();
                    return;
                } else if (this.fragmentIndex == 3) {
                    MP3CutterFragment mp3CutterFragment = this.mp3CutterFragment;
                    // In the mp3 cutter the test is on fileLayout: when it is visible, the songs
                    // of the folder at outer.folderIndex in displayedFolders are toggled;
                    // otherwise the folder list itself is.
                    if (mp3CutterFragment.fileLayout.getVisibility() == View.VISIBLE) {
                        MP3CutterFragment.FileSelector fileSelector = mp3CutterFragment.fileSelector;
                        boolean allSelected = true;
                        for (int j = 0; j < fileSelector.outer.displayedFolders.get(fileSelector.outer.folderIndex).items.size(); j++) {
                            try {
                                if (!fileSelector.outer.displayedFolders.get(fileSelector.outer.folderIndex).items.get(j).selected) {
                                    allSelected = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The outer try around the marking loop also covers a failing folder
                        // lookup, so the adapter is still notified afterwards.
                        if (!allSelected) {
                            try {
                                while (i < fileSelector.outer.displayedFolders.get(fileSelector.outer.folderIndex).items.size()) {
                                    try {
                                        fileSelector.outer.displayedFolders.get(fileSelector.outer.folderIndex).items.get(i).selected = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    i++;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            fileSelector.adapter.notifyChanged();
                            return;
                        }
                        fileSelector.deselectAll();
                        return;
                    }
                    MP3CutterFragment.FolderSelector folderSelector = mp3CutterFragment.folderSelector;
                    int unselected = 0;
                    for (int j = 0; j < folderSelector.outer.displayedFolders.size(); j++) {
                        if (!(folderSelector.outer.displayedFolders.get(j) == null || folderSelector.outer.displayedFolders.get(j).selected)) {
                            unselected++;
                        }
                    }
                    if (unselected != 0) {
                        // Folder entries are set without a null check; a null entry throws inside
                        // the try, the exception is printed, and the loop carries on with the next
                        // index.
                        while (i < folderSelector.outer.displayedFolders.size()) {
                            try {
                                folderSelector.outer.displayedFolders.get(i).selected = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            i++;
                        }
                        folderSelector.adapter.notifyChanged();
                        return;
                    }
                    folderSelector.deselectAll();
                    return;
                } else {
                    return;
                }
            // The bottom selection buttons forward to the active fragment by action name: copy
            // sends menu_copy. Indices 2 and 4 are ignored, as with cut, delete, info and share
            // below.
            case R.id.lv_copy:
                if (this.fragmentIndex == 0) {
                    this.videoFragment.performAction("menu_copy");
                    return;
                } else if (this.fragmentIndex == 1) {
                    this.galleryFragment.performAction("menu_copy");
                    return;
                } else if (this.fragmentIndex == 3) {
                    this.mp3CutterFragment.performAction("menu_copy");
                    return;
                } else {
                    return;
                }
            // Cut maps to the menu_move action, the same one the gallery popup's move item sends.
            case R.id.lv_cut:
                if (this.fragmentIndex == 0) {
                    this.videoFragment.performAction("menu_move");
                    return;
                } else if (this.fragmentIndex == 1) {
                    this.galleryFragment.performAction("menu_move");
                    return;
                } else if (this.fragmentIndex == 3) {
                    this.mp3CutterFragment.performAction("menu_move");
                    return;
                } else {
                    return;
                }
            case R.id.lv_delete:
                if (this.fragmentIndex == 0) {
                    this.videoFragment.performAction("menu_delete");
                    return;
                } else if (this.fragmentIndex == 1) {
                    this.galleryFragment.performAction("menu_delete");
                    return;
                } else if (this.fragmentIndex == 3) {
                    this.mp3CutterFragment.performAction("menu_delete");
                    return;
                } else {
                    return;
                }
            case R.id.lv_gallery:
            case R.id.nv_gallery:
                // Unlike the mp3 branch, the drawer is closed before the repeat-tap check, so a
                // second tap on the gallery tab closes the drawer and then forwards a back press.
                this.titleLabel.setText("Gallery");
                this.drawerLayout.closeDrawer(GravityCompat.START);
                if (this.fragmentIndex == 1) {
                    this.galleryFragment.handleBackPressed();
                    return;
                }
                resetNavHighlights();
                this.galleryIcon.setImageResource(R.drawable.ic_gallery_selected);
                this.galleryLabel.setTextColor(this.selectedRootTextColor);
                // As with the other tabs, a new fragment replaces the cached one whenever the
                // section is switched.
                this.galleryFragment = new GalleryFragment();
                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                transaction2.replace(R.id.lv_container, this.galleryFragment, "NewFragmentTag");
                transaction2.commit();
                this.fragmentIndex = 1;
                return;
            case R.id.lv_information:
                if (this.fragmentIndex == 0) {
                    this.videoFragment.performAction("menu_info");
                    return;
                } else if (this.fragmentIndex == 1) {
                    this.galleryFragment.performAction("menu_info");
                    return;
                } else if (this.fragmentIndex == 3) {
                    this.mp3CutterFragment.performAction("menu_info");
                    return;
                } else {
                    return;
                }
            case R.id.lv_music:
            // Music is a separate activity, not a fragment, so fragmentIndex and the title are
            // left as they were here; only the highlight moves, and onActivityResult later decides
            // which fragment to show on return.
            case R.id.nv_music:
                this.drawerLayout.closeDrawer(GravityCompat.START);
                resetNavHighlights();
                this.musicIcon.setImageResource(R.drawable.ic_music_selected);
                this.musicLabel.setTextColor(this.selectedRootTextColor);
                startActivityForResult(this.musicIntent, 2);
                return;
            case R.id.lv_share:
                if (this.fragmentIndex == 0) {
                    this.videoFragment.performAction("menu_share");
                    return;
                } else if (this.fragmentIndex == 1) {
                    this.galleryFragment.performAction("menu_share");
                    return;
                } else if (this.fragmentIndex == 3) {
                    this.mp3CutterFragment.performAction("menu_share");
                    return;
                } else {
                    return;
                }
            case R.id.lv_video:
            case R.id.nv_video:
                this.drawerLayout.closeDrawer(GravityCompat.START);
                this.titleLabel.setText("Video Player");
                // The transaction is begun before the repeat-tap check; when video is already
                // shown it is simply never committed.
                FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
                if (this.fragmentIndex == 0) {
                    this.videoFragment.handleBackPressed();
                    return;
                }
                resetNavHighlights();
                this.videoIcon.setImageResource(R.drawable.ic_video_selected);
                this.videoLabel.setTextColor(this.selectedRootTextColor);
                this.videoFragment = new VideoFragment();
                transaction3.replace(R.id.lv_container, this.videoFragment, "NewFragmentTag");
                transaction3.commit();
                this.fragmentIndex = 0;
                return;
            case R.id.nv_moreapp:
                this.drawerLayout.closeDrawer(GravityCompat.START);
                // The more-apps screen opens only when MainApplication reports a network
                // connection; otherwise a short toast is shown. The rl_ads click set up in
                // onCreate follows the same rule.
                if (MainApplication.isNetworkConnected(this)) {
                    startActivity(new Intent(getApplicationContext(), AdsActivity.class));
                    return;
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Internet Connectivity!", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.nv_my_creation:
                this.drawerLayout.closeDrawer(GravityCompat.START);
                startActivity(new Intent(getApplicationContext(), MycreationActivity.class).putExtra("backboolean", true));
                return;
            case R.id.nv_privacy_policy:
                // The drawer is not closed here. If no installed app can view the URL,
                // ActivityNotFoundException is caught and a long toast is shown instead.
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.privacyPolicyUrl)));
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No application can handle this request.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    return;
                }
            case R.id.nv_rateus:
                this.drawerLayout.closeDrawer(GravityCompat.START);
                // Builds a market: URI from this app's package name so an app that handles that
                // scheme opens this app's listing.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder("market://details?id=").append(getPackageName()).toString())));
                return;
            case R.id.nv_share:
                this.drawerLayout.closeDrawer(GravityCompat.START);
                // The shared text is the app name from resources followed by a store link on the
                // next line.
                String shareBody = getResources().getString(R.string.app_name) + ": " + "\n" + "https://play.google.com/store/apps/details?id=com.pelnotra.audioplayers";
                Intent sharingIntent = new Intent("android.intent.action.SEND");
                // FLAG_ACTIVITY_NEW_TASK is set on the inner send intent, which the chooser wraps
                // before it is started.
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sharingIntent.putExtra("android.intent.extra.TEXT", shareBody);
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, "Share with"));
                return;
            case R.id.rl_vault:
                // Started with request code 550; onActivityResult acts only on code 2, so
                // returning from this screen leaves the current section as it was.
                startActivityForResult(new Intent(getApplicationContext(), HideActivity.class), 550);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        // FEATURE_NO_TITLE removes the title bar, and FLAG_FULLSCREEN makes the window fullscreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        AdManager.init(this);
        this.selectionMenu = (LinearLayout) findViewById(R.id.lv_selectionMenu);
        this.rootMenu = (LinearLayout) findViewById(R.id.iv_root_menu);
        this.videoButton = (LinearLayout) findViewById(R.id.lv_video);
        this.galleryButton = (LinearLayout) findViewById(R.id.lv_gallery);
        this.musicButton = (LinearLayout) findViewById(R.id.lv_music);
        this.mp3CutterButton = (LinearLayout) findViewById(R.id.lv_mp3_cutter);
        this.bottomButton = (LinearLayout) findViewById(R.id.lv_bottom_5);
        this.videoIcon = (ImageView) findViewById(R.id.iv_video);
        this.galleryIcon = (ImageView) findViewById(R.id.iv_gallery);
        this.musicIcon = (ImageView) findViewById(R.id.iv_music);
        this.mp3CutterIcon = (ImageView) findViewById(R.id.iv_mp3_cutter);
        this.bottomIcon = (ImageView) findViewById(R.id.iv_bottom_5);
        this.videoLabel = (TextView) findViewById(R.id.tv_video);
        this.galleryLabel = (TextView) findViewById(R.id.tv_gallery);
        this.musicLabel = (TextView) findViewById(R.id.tv_music);
        this.mp3CutterLabel = (TextView) findViewById(R.id.tv_mp3_cutter);
        this.bottomLabel = (TextView) findViewById(R.id.tv_bottom_5);
        this.navVideo = (LinearLayout) findViewById(R.id.nv_video);
        this.navGallery = (LinearLayout) findViewById(R.id.nv_gallery);
        this.navMusic = (LinearLayout) findViewById(R.id.nv_music);
        this.navMp3Cutter = (LinearLayout) findViewById(R.id.nv_mp3_cutter);
        this.navMoreApp = (LinearLayout) findViewById(R.id.nv_moreapp);
        this.navMyCreation = (LinearLayout) findViewById(R.id.nv_my_creation);
        this.navShare = (LinearLayout) findViewById(R.id.nv_share);
        this.navRateUs = (LinearLayout) findViewById(R.id.nv_rateus);
        this.navPrivacyPolicy = (LinearLayout) findViewById(R.id.nv_privacy_policy);
        this.menuIcon = (ImageView) findViewById(R.id.iv_menu);
        this.moreIcon = (ImageView) findViewById(R.id.iv_more);
        this.searchLayout = (RelativeLayout) findViewById(R.id.rv_search);
        this.titleLabel = (TextView) findViewById(R.id.tv_title);
        this.searchButtonLayout = (RelativeLayout) findViewById(R.id.iv_search_btn);
        this.vaultLayout = (RelativeLayout) findViewById(R.id.rl_vault);
        this.searchCloseIcon = (ImageView) findViewById(R.id.iv_search_close);
        this.selectionAllIcon = (ImageView) findViewById(R.id.iv_selection_all);
        this.copyButton = (LinearLayout) findViewById(R.id.lv_copy);
        this.cutButton = (LinearLayout) findViewById(R.id.lv_cut);
        this.deleteButton = (LinearLayout) findViewById(R.id.lv_delete);
        this.shareButton = (LinearLayout) findViewById(R.id.lv_share);
        this.infoButton = (LinearLayout) findViewById(R.id.lv_information);
        this.searchEditText = (EditText) findViewById(R.id.ed_search);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.scrollLayout = (VerticalScrollLayout) findViewById(R.id.scroll_layout);
        // getColor(int) resolves against the activity's theme-less resources; both colors are read
        // once here and reused by every highlight change.
        this.rootTextColor = getResources().getColor(R.color.text_root_color);
        this.selectedRootTextColor = getResources().getColor(R.color.text_selected_root_color);
        getResources().getColor(R.color.white);
        // Runs before the TextWatcher is added, so clearing the search text here does not reach
        // the fragment branches while no fragment exists yet.
        setSearchMode(false);
        // Video is highlighted by default; the block at the end of onCreate repaints the tabs for
        // other starting indices.
        resetNavHighlights();
        this.videoIcon.setImageResource(R.drawable.ic_video_selected);
        this.videoLabel.setTextColor(this.selectedRootTextColor);
        this.videoButton.setOnClickListener(this);
        this.galleryButton.setOnClickListener(this);
        this.musicButton.setOnClickListener(this);
        this.mp3CutterButton.setOnClickListener(this);
        this.bottomButton.setOnClickListener(this);
        this.searchButtonLayout.setOnClickListener(this);
        this.searchCloseIcon.setOnClickListener(this);
        this.moreIcon.setOnClickListener(this);
        this.selectionAllIcon.setOnClickListener(this);
        this.navVideo.setOnClickListener(this);
        this.navGallery.setOnClickListener(this);
        this.navMusic.setOnClickListener(this);
        this.navMp3Cutter.setOnClickListener(this);
        this.navMoreApp.setOnClickListener(this);
        this.navMyCreation.setOnClickListener(this);
        this.navShare.setOnClickListener(this);
        this.navRateUs.setOnClickListener(this);
        this.navPrivacyPolicy.setOnClickListener(this);
        this.menuIcon.setOnClickListener(this);
        this.copyButton.setOnClickListener(this);
        this.cutButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.infoButton.setOnClickListener(this);
        this.vaultLayout.setOnClickListener(this);
        // Only onTextChanged acts. Each change rebuilds the visible list of the active section
        // from its full source list by a case-insensitive substring match in the default locale,
        // and an empty query restores the full list. Clearing the field through
        // setSearchMode(false) therefore resets the filter as well.
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (MainActivity.this.fragmentIndex == 0) {
                    VideoFragment videoFragment = MainActivity.this.videoFragment;
                    if (videoFragment.selectionLayout.getVisibility() == View.VISIBLE) {
                        VideoFragment.Selector selector = videoFragment.selector;
                        String query = s.toString();
                        // With the video selection layout visible, the items of the current folder
                        // are refiltered in place from outer.allItems, matching on the file name,
                        // the last segment of the item's path.
                        if (selector.outer.displayed.get(selector.outer.folderIndex) != null) {
                            CharSequence lowerCase = query.toLowerCase(Locale.getDefault());
                            // The list is cleared before refilling, so each query is matched
                            // against allItems, never against the previous result; typing and
                            // deleting characters both work.
                            selector.outer.displayed.get(selector.outer.folderIndex).items.clear();
                            if (lowerCase.length() == 0) {
                                try {
                                    selector.outer.displayed.get(selector.outer.folderIndex).items.addAll(selector.outer.allItems);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The do-while calls next() before hasNext(), so with an empty
                                // allItems the first next() throws, the catch prints it, and the
                                // loop ends because hasNext() is false. Example: the query "Clip"
                                // becomes "clip" and matches a path ending in MyClip.mp4 through
                                // "myclip.mp4".
                                Iterator<MediaItem> it = selector.outer.allItems.iterator();
                                do {
                                    try {
                                        MediaItem item = it.next();
                                        if (new File(item.path).getName().toLowerCase(Locale.getDefault()).contains(lowerCase)) {
                                            selector.outer.displayed.get(selector.outer.folderIndex).items.add(item);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } while (it.hasNext());
                            }
                            // emptyView is shown when nothing matched, and also when reading the
                            // size throws; otherwise it is hidden.
                            try {
                                if (selector.outer.displayed.get(selector.outer.folderIndex).items.size() == 0) {
                                    selector.outer.emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    selector.outer.emptyView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                selector.outer.emptyView.setVisibility(View.VISIBLE);
                            }
                            selector.adapter.notifyChanged();
                            return;
                        }
                        return;
                    }
                    // Without the selection layout, the flat outer.displayed list is refiltered
                    // from outer.allFiles by file name in the same way, and emptyView follows the
                    // result size.
                    VideoFragment.FileSelector fileSelector = videoFragment.fileSelector;
                    String query = s.toString();
                    if (fileSelector.outer.displayed != null) {
                        CharSequence lowerCase = query.toLowerCase(Locale.getDefault());
                        fileSelector.outer.displayed.clear();
                        if (lowerCase.length() == 0) {
                            try {
                                fileSelector.outer.displayed.addAll(fileSelector.outer.allFiles);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Iterator<VideoItem> it = fileSelector.outer.allFiles.iterator();
                            do {
                                try {
                                    VideoItem item = it.next();
                                    if (new File(item.path).getName().toLowerCase(Locale.getDefault()).contains(lowerCase)) {
                                        fileSelector.outer.displayed.add(item);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } while (it.hasNext());
                        }
                        try {
                            if (fileSelector.outer.displayed.size() == 0) {
                                fileSelector.outer.emptyView.setVisibility(View.VISIBLE);
                            } else {
                                fileSelector.outer.emptyView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            fileSelector.outer.emptyView.setVisibility(View.VISIBLE);
                        }
                        fileSelector.adapter.notifyChanged();
                        return;
                    }
                    return;
                }
                if (MainActivity.this.fragmentIndex == 1) {
                    GalleryFragment galleryFragment = MainActivity.this.galleryFragment;
                    if (galleryFragment.selectionLayout.getVisibility() == View.VISIBLE) {
                        GalleryFragment.Selector selector = galleryFragment.selector;
                        String query = s.toString();
                        // Gallery item search writes into selector.filtered rather than the
                        // displayed list, and searching stays true only while the query is
                        // non-empty. Items are matched on MediaItem.name, not the file name.
                        selector.searching = true;
                        // The null test is on the folder's items list, but the filtered output
                        // goes to selector.filtered, and emptyView is not touched in this branch.
                        if (selector.outer.displayed.get(selector.folderIndex).items != null) {
                            CharSequence lowerCase = query.toLowerCase(Locale.getDefault());
                            selector.filtered.clear();
                            if (lowerCase.length() == 0) {
                                selector.searching = false;
                                try {
                                    selector.filtered.addAll(selector.outer.all.get(selector.folderIndex).items);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Iterator<MediaItem> it = selector.outer.all.get(selector.folderIndex).items.iterator();
                                do {
                                    try {
                                        MediaItem item = it.next();
                                        if (item.name.toLowerCase(Locale.getDefault()).contains(lowerCase)) {
                                            selector.filtered.add(item);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } while (it.hasNext());
                            }
                            // The adapter is notified through the fragment's own selector field,
                            // reached via outer.
                            selector.outer.selector.adapter.notifyChanged();
                            return;
                        }
                        return;
                    }
                    // The gallery flat list is refiltered from outer.all into outer.displayed by
                    // file name, with emptyView following the result size as in the video branch.
                    GalleryFragment.FileSelector fileSelector = galleryFragment.fileSelector;
                    String query = s.toString();
                    if (fileSelector.outer.displayed != null) {
                        CharSequence lowerCase = query.toLowerCase(Locale.getDefault());
                        fileSelector.outer.displayed.clear();
                        if (lowerCase.length() == 0) {
                            try {
                                fileSelector.outer.displayed.addAll(fileSelector.outer.all);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Iterator<VideoItem> it = fileSelector.outer.all.iterator();
                            do {
                                try {
                                    VideoItem item = it.next();
                                    if (new File(item.path).getName().toLowerCase(Locale.getDefault()).contains(lowerCase)) {
                                        fileSelector.outer.displayed.add(item);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } while (it.hasNext());
                        }
                        try {
                            if (fileSelector.outer.displayed.size() == 0) {
                                fileSelector.outer.emptyView.setVisibility(View.VISIBLE);
                            } else {
                                fileSelector.outer.emptyView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            fileSelector.outer.emptyView.setVisibility(View.VISIBLE);
                        }
                        fileSelector.adapter.notifyChanged();
                    }
                } else if (MainActivity.this.fragmentIndex == 3) {
                    MP3CutterFragment mP3CutterFragment = MainActivity.this.mp3CutterFragment;
                    ViewGroup shownLayout;
                    // In the mp3 cutter, the folder list is filtered when folderLayout is VISIBLE.
                    // Otherwise songs of the current folder are filtered into
                    // fileSelector.filtered by Song.name.
                    if (mP3CutterFragment.folderLayout.getVisibility() == View.VISIBLE) {
                        MP3CutterFragment.FolderSelector folderSelector = mP3CutterFragment.folderSelector;
                        String query = s.toString();
                        // Folders are matched on the last segment of FolderItem.path, and an empty
                        // query copies allFolders back in full.
                        if (folderSelector.outer.displayedFolders != null) {
                            CharSequence lowerCase = query.toLowerCase(Locale.getDefault());
                            folderSelector.outer.displayedFolders.clear();
                            if (lowerCase.length() == 0) {
                                try {
                                    folderSelector.outer.displayedFolders.addAll(folderSelector.outer.allFolders);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Iterator<FolderItem> it = folderSelector.outer.allFolders.iterator();
                                do {
                                    try {
                                        FolderItem item = it.next();
                                        if (new File(item.path).getName().toLowerCase(Locale.getDefault()).contains(lowerCase)) {
                                            folderSelector.outer.displayedFolders.add(item);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } while (it.hasNext());
                            }
                            folderSelector.adapter.notifyChanged();
                        }
                        shownLayout = mP3CutterFragment.folderLayout;
                    } else {
                        MP3CutterFragment.FileSelector fileSelector = mP3CutterFragment.fileSelector;
                        String query = s.toString();
                        fileSelector.searching = true;
                        // searching is set true before the null test and reset to false only for
                        // an empty query, matching the gallery item search.
                        if (fileSelector.outer.displayedFolders.get(fileSelector.outer.folderIndex).items != null) {
                            CharSequence lowerCase = query.toLowerCase(Locale.getDefault());
                            fileSelector.filtered.clear();
                            if (lowerCase.length() == 0) {
                                fileSelector.searching = false;
                                try {
                                    fileSelector.filtered.addAll(fileSelector.outer.allFolders.get(fileSelector.outer.folderIndex).items);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Iterator<Song> it = fileSelector.outer.allFolders.get(fileSelector.outer.folderIndex).items.iterator();
                                do {
                                    try {
                                        Song item = it.next();
                                        if (item.name.toLowerCase(Locale.getDefault()).contains(lowerCase)) {
                                            fileSelector.filtered.add(item);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } while (it.hasNext());
                            }
                            fileSelector.outer.fileSelector.adapter.notifyChanged();
                        }
                        shownLayout = mP3CutterFragment.fileLayout;
                    }
                    // The layout whose list was filtered is made visible; in the song branch this
                    // shows fileLayout even if it was hidden.
                    shownLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // This transaction is begun early and committed only in the fragmentIndex branches further
        // down; for indices 2 and 4 it is never committed.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Created before any click can run, since the music tab starts this intent directly.
        this.musicIntent = new Intent(getApplicationContext(), MusicMainActivity.class);
        findViewById(R.id.rl_ads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainApplication.isNetworkConnected(MainActivity.this)) {
                    MainActivity.this.startActivity(new Intent(MainActivity.this.getApplicationContext(), AdsActivity.class));
                } else {
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Please Check Internet Connectivity!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Banner data is fetched only once per process: the response is kept in the static
        // MainApplication.adsResponse, and later onCreate and onResume calls reuse it. The call is
        // asynchronous, so on first launch the check further down still sees null and hides the
        // strip until onResponse shows it.
        if (MainApplication.adsResponse == null) {
            ApiClient.getRetrofit().create(ApiService.class).getAds("com.pelnotra.audioplayers").enqueue(new Callback<AdsResponse>() {
                @Override
                public void onResponse(Call<AdsResponse> call, Response<AdsResponse> response) {
                    try {
                        // body() is stored as it is; a null body leaves adsResponse null, so the
                        // next onCreate requests again. Any exception while attaching the adapter
                        // hides the strip.
                        MainApplication.adsResponse = response.body();
                        MainActivity.this.scrollLayout.setVisibility(View.VISIBLE);
                        BannerAdapter bannerAdapter = new BannerAdapter(MainActivity.this);
                        MainActivity.this.scrollLayout.setAdapter(bannerAdapter);
                        // Flipping stays stopped after a fresh adapter is set; it starts only
                        // after the drawer opens.
                        MainActivity.this.scrollLayout.stopFlipping();
                        bannerAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        MainActivity.this.scrollLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<AdsResponse> call, Throwable t) {
                    // A failed request is only printed; the strip keeps the GONE state set below,
                    // and no retry happens until another onCreate finds adsResponse still null.
                    System.out.println(new StringBuilder(" ====>>>>> ").append(t.getMessage()).toString());
                }
            });
        }
        // This check runs right after the request is queued, so it shows the strip only when data
        // came from an earlier fetch.
        if (MainApplication.adsResponse != null) {
            BannerAdapter bannerAdapter = new BannerAdapter(this);
            this.scrollLayout.setAdapter(bannerAdapter);
            this.scrollLayout.stopFlipping();
            this.scrollLayout.setVisibility(View.VISIBLE);
        } else {
            this.scrollLayout.setVisibility(View.GONE);
        }
        this.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int arg0) {
            }

            @Override
            public void onDrawerOpened(View arg0) {
                // Starts the banner flipping 3000 ms after the drawer finishes opening; Handler()
                // binds to the main thread's looper, which onCreate runs on.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MainActivity.this.scrollLayout.startFlipping();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 3000);
            }

            @Override
            public void onDrawerSlide(View arg0, float arg1) {
            }

            @Override
            public void onDrawerClosed(View arg0) {
                // Closing the drawer stops the flipping; an exception from the layout is printed
                // and ignored.
                try {
                    MainActivity.this.scrollLayout.stopFlipping();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The launching intent may pick the starting section; a missing extra means 0, video. For
        // 2 and 4 no fragment is committed.
        this.fragmentIndex = getIntent().getIntExtra("fragmentIndex", 0);
        if (this.fragmentIndex == 0) {
            // Each branch reuses a cached fragment if one exists, then commits the transaction
            // begun earlier.
            Fragment fragment = this.videoFragment;
            if (fragment == null) {
                this.videoFragment = new VideoFragment();
                fragment = this.videoFragment;
            }
            transaction.replace(R.id.lv_container, fragment, "NewFragmentTag");
            transaction.commit();
        } else if (this.fragmentIndex == 1) {
            Fragment fragment = this.galleryFragment;
            if (fragment == null) {
                this.galleryFragment = new GalleryFragment();
                fragment = this.galleryFragment;
            }
            transaction.replace(R.id.lv_container, fragment, "NewFragmentTag");
            transaction.commit();
        } else if (this.fragmentIndex == 3) {
            Fragment fragment = this.mp3CutterFragment;
            if (fragment == null) {
                this.mp3CutterFragment = new MP3CutterFragment();
                fragment = this.mp3CutterFragment;
            }
            transaction.replace(R.id.lv_container, fragment, "NewFragmentTag");
            transaction.commit();
        }
        // Sets the title and highlight for the starting section; this overrides the default video
        // highlight applied earlier.
        if (this.fragmentIndex == 0) {
            this.titleLabel.setText("Video Player");
            resetNavHighlights();
            this.videoIcon.setImageResource(R.drawable.ic_video_selected);
            this.videoLabel.setTextColor(this.selectedRootTextColor);
        } else if (this.fragmentIndex == 1) {
            this.titleLabel.setText("Gallery");
            resetNavHighlights();
            this.galleryIcon.setImageResource(R.drawable.ic_gallery_selected);
            this.galleryLabel.setTextColor(this.selectedRootTextColor);
        } else if (this.fragmentIndex == 2) {
            resetNavHighlights();
            this.musicIcon.setImageResource(R.drawable.ic_music_selected);
            this.musicLabel.setTextColor(this.selectedRootTextColor);
        } else if (this.fragmentIndex == 3) {
            this.titleLabel.setText("Mp3 Cutter");
            resetNavHighlights();
            this.mp3CutterIcon.setImageResource(R.drawable.ic_mp3_cutter_selected);
            this.mp3CutterLabel.setTextColor(this.selectedRootTextColor);
        }
    }

    public void setSearchMode(boolean searchMode) {
        // Swaps the toolbar between the title and the search field. Opening focuses the field and
        // forces the soft keyboard up; closing clears the text, which fires the TextWatcher with
        // an empty query and restores the full list, then hides the keyboard.
        if (searchMode) {
            this.titleLabel.setVisibility(View.GONE);
            this.searchButtonLayout.setVisibility(View.GONE);
            this.searchEditText.requestFocus();
            this.searchLayout.setVisibility(View.VISIBLE);
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE; the manager is
            // null-checked before use.
            InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
            if (imm != null) {
                // toggleSoftInput flips the keyboard's current state, so it shows the keyboard
                // when it is hidden.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                return;
            }
            return;
        }
        this.titleLabel.setVisibility(View.VISIBLE);
        this.searchButtonLayout.setVisibility(View.VISIBLE);
        this.searchLayout.setVisibility(View.GONE);
        // Clearing the text reaches the TextWatcher's fragment branches, so once onCreate has
        // attached the watcher, the fragment matching fragmentIndex must exist before this runs.
        this.searchEditText.setText("");
        try {
            InputMethodManager imm2 = (InputMethodManager) getSystemService("input_method");
            if (imm2 != null) {
                try {
                    // The field's window token identifies which window's keyboard to hide; the
                    // nested try blocks print any failure and leave the views already restored.
                    imm2.hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelectionMode(boolean selectionMode, boolean allowsCopyCut) {
        // Entering selection mode swaps the root menu, overflow icon and vault entry for the
        // selection menu and the select-all icon. allowsCopyCut governs only copy and cut; delete,
        // share and info stay in the selection menu. Leaving the mode leaves copy and cut as last
        // set, but they are hidden with the selection menu anyway.
        if (selectionMode) {
            int cutVisibility = View.GONE;
            this.copyButton.setVisibility(allowsCopyCut ? View.VISIBLE : View.GONE);
            if (allowsCopyCut) {
                cutVisibility = View.VISIBLE;
            }
            this.cutButton.setVisibility(cutVisibility);
            try {
                this.rootMenu.setVisibility(View.GONE);
                this.moreIcon.setVisibility(View.GONE);
                this.vaultLayout.setVisibility(View.GONE);
                this.selectionMenu.setVisibility(View.VISIBLE);
                this.selectionAllIcon.setVisibility(View.VISIBLE);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            try {
                this.selectionMenu.setVisibility(View.GONE);
                this.selectionAllIcon.setVisibility(View.GONE);
                this.moreIcon.setVisibility(View.VISIBLE);
                this.vaultLayout.setVisibility(View.VISIBLE);
                this.rootMenu.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Paints all five bottom tabs with their unselected icons and rootTextColor; callers then mark
     * one tab as selected, so this must run before that step.
     */
    public void resetNavHighlights() {
        this.videoIcon.setImageResource(R.drawable.ic_video);
        this.galleryIcon.setImageResource(R.drawable.ic_gallery);
        this.musicIcon.setImageResource(R.drawable.ic_music);
        this.mp3CutterIcon.setImageResource(R.drawable.ic_mp3_cutter);
        this.bottomIcon.setImageResource(R.drawable.ic_nav_status_saver);
        this.videoLabel.setTextColor(this.rootTextColor);
        this.galleryLabel.setTextColor(this.rootTextColor);
        this.musicLabel.setTextColor(this.rootTextColor);
        this.mp3CutterLabel.setTextColor(this.rootTextColor);
        this.bottomLabel.setTextColor(this.rootTextColor);
    }

    @Override
    public void onPause() {
        // Flipping is stopped while the activity is paused; only a drawer opening starts it again.
        super.onPause();
        this.scrollLayout.stopFlipping();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MainApplication.adsResponse != null) {
            BannerAdapter bannerAdapter = new BannerAdapter(this);
            this.scrollLayout.setAdapter(bannerAdapter);
            this.scrollLayout.stopFlipping();
            this.scrollLayout.setVisibility(View.VISIBLE);
            return;
        }
        try {
            this.scrollLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over the static MainApplication.adsResponse.banners. Every method reads that field
     * directly, so the adapter is only attached to scrollLayout once adsResponse is non-null.
     */
    public class BannerAdapter extends BaseAdapter {
        /**
         * Keeps the latest view built by getView; earlier views are not retained here.
         */
        public BannerView currentView;
        public MainActivity activity;

        public BannerAdapter(MainActivity mainLayout) {
            this.activity = mainLayout;
        }

        @Override
        public int getCount() {
            // The count is read fresh on every call, so it follows the list held by adsResponse at
            // that moment.
            return MainApplication.adsResponse.banners.size();
        }

        @Override
        public Object getItem(int position) {
            return MainApplication.adsResponse.banners.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since banners carry no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new BannerView is built on every call, and convertView is not reused; currentView
            // is overwritten each time.
            this.currentView = new BannerView(this.activity, MainApplication.adsResponse.banners.get(position));
            return this.currentView;
        }
    }
}
