/*
 * Hub screen of the locked area. Four buttons open the hide and unhide activities for photos and
 * videos, a two-page pager holds ImagesFragment and VideosFragment, and an overflow menu starts
 * CustomPinActivity to enable, change or disable the pin lock. onCreate also creates the storage
 * folders and, while the "setpassword" preference is false, starts pin setup and shows a
 * ConfirmDialog. The "passwordForgeted" flag in the default preferences steers the menu: while it
 * is true only the enable entry is shown, and onActivityResult clears it when the enable request
 * returns.
 */
package com.pelnotra.audioplayers.Lockmodule.uses;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import pinlock.PinBaseActivity;
import pinlock.PinController;

import com.pelnotra.audioplayers.Lockmodule.views.PinActivity;
import com.pelnotra.audioplayers.Lockmodule.views.PinCompatActivity;
import com.pelnotra.audioplayers.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import pinscreen.PinFragmentActivity;

import ads.AdManager;
import ads.InterstitialAds;

import dialogs.ConfirmDialog;

import hidden.ImagesFragment;
import hidden.VideosFragment;

import java.io.File;

public class HideActivity extends PinActivity implements View.OnClickListener
{
    /**
     * The two tint images mark the selected tab; onClick shows one and hides the other.
     */
    public ImageView imageTint, menuButton , moreButton , videoTint,hidePhotoButton,hideVideoButton,unhidePhotoButton,unhideVideoButton;
    /**
     * Assigned by the SafePagerAdapter constructor, so both fragments stay null until the adapter
     * is built at the end of onCreate.
     */
    public ImagesFragment imagesFragment;
    public LinearLayout imagesTab, videoTab;
    /**
     * Index of the pager page last selected, written by the page listener; it stays 0 until the
     * first page change.
     */
    public int currentPage;
    public VideosFragment videosFragment;

    /**
     * Creates the folder, with any missing parents, only when nothing exists at that path.
     */
    public void ensureDirectory(File file) {
        if (!file.exists()) {
            file.mkdirs();
            file.mkdir();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 11, the enable-lock request from the menu, is handled; 12 and 13 return
        // here. The flag is cleared whatever resultCode holds, so a cancelled setup clears it too.
        if (requestCode != 11) {
            return;
        }
        SharedPreferences.Editor editor;
        SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        editor = pref.edit();
        editor.putBoolean("passwordForgeted", false);
        editor.apply();
    }

    @Override
    public void onClick(View view) {
        // The menu icon acts like the back key; the two tab layouts only switch which tint is
        // visible and do not move the pager here.
        switch (view.getId()) {
            case R.id.iv_menu:
                onBackPressed();
                return;
            case R.id.lv_images:
                this.imageTint.setVisibility(View.VISIBLE);
                this.videoTint.setVisibility(View.INVISIBLE);
                return;
            case R.id.lv_video:
                this.imageTint.setVisibility(View.INVISIBLE);
                this.videoTint.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Supplies the two fixed pages. The constructor creates both fragments and stores them on the
     * activity, so getItem hands back the same instances each time FragmentPagerAdapter asks; a
     * position other than 0 or 1 yields null and the title "All".
     */
    public class SafePagerAdapter extends FragmentPagerAdapter {
        /**
         * Must match the cases in getItem; a larger count without new cases makes getItem return
         * null for the extra pages.
         */
        public int pageCount = 2;

        public SafePagerAdapter(FragmentManager fm) {
            super(fm);
            HideActivity.this.imagesFragment = new ImagesFragment();
            HideActivity.this.videosFragment = new VideosFragment();
        }

        @Override
        public int getCount() {
            return this.pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return HideActivity.this.imagesFragment;
                case 1:
                    return HideActivity.this.videosFragment;
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Images";
                case 1:
                    return "Videos";
                default:
                    return "All";
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_safe);
        // The native ad is loaded into its layout and AdManager is set up before any button can
        // call showAd.
        LinearLayout nativead = (LinearLayout) findViewById(R.id.lv_nativeads);
        InterstitialAds.loadNativeAd(this,nativead);
        AdManager.init(this);

        moreButton=(ImageView)findViewById(R.id.iv_more);
        menuButton =(ImageView) findViewById(R.id.iv_menu);
        imagesTab =(LinearLayout)findViewById(R.id.lv_images);
        videoTab =(LinearLayout) findViewById(R.id.lv_video);
        imageTint =(ImageView) findViewById(R.id.iv_image_tint);
        videoTint =(ImageView)findViewById(R.id.iv_video_tint);
        hidePhotoButton=(ImageView)findViewById(R.id.img_hide);
        hideVideoButton=(ImageView)findViewById(R.id.video_hide);
        unhidePhotoButton=(ImageView)findViewById(R.id.img_unhide_photo);
        unhideVideoButton=(ImageView)findViewById(R.id.img_unhide_video);
        // All four buttons follow one pattern: when InterstitialAds.shouldShowAd allows it, the ad
        // is shown and the target activity starts only in onAdClosed; otherwise it starts at once.
        hidePhotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (InterstitialAds.shouldShowAd(HideActivity.this)){
                    AdManager.showAd(HideActivity.this, new AdManager.AdCallback() {
                        @Override
                        public void onAdClosed() {

                            Intent intent = new Intent(getApplicationContext(), HidephotoActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                else{
                    Intent intent = new Intent(getApplicationContext(), HidephotoActivity.class);
                    startActivity(intent);
                }

            }
        });

        this.unhidePhotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (InterstitialAds.shouldShowAd(HideActivity.this)){
                    AdManager.showAd(HideActivity.this, new AdManager.AdCallback() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(HideActivity.this.getApplicationContext(), UnhidePhotoActivity.class);
                            HideActivity.this.startActivity(intent);
                        }
                    });
                }
                else{
                    Intent intent = new Intent(HideActivity.this.getApplicationContext(), UnhidePhotoActivity.class);
                    HideActivity.this.startActivity(intent);
                }

            }
        });
        this.hideVideoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (InterstitialAds.shouldShowAd(HideActivity.this)){
                    AdManager.showAd(HideActivity.this, new AdManager.AdCallback() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(HideActivity.this.getApplicationContext(), HideVideoActivity.class);
                            HideActivity.this.startActivity(intent);
                        }
                    });
                }
                else{
                    Intent intent = new Intent(HideActivity.this.getApplicationContext(), HideVideoActivity.class);
                    HideActivity.this.startActivity(intent);
                }
            }
        });
        this.unhideVideoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (InterstitialAds.shouldShowAd(HideActivity.this)){
                    AdManager.showAd(HideActivity.this, new AdManager.AdCallback() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(HideActivity.this.getApplicationContext(), UnhideoVideoActivity.class);
                            HideActivity.this.startActivity(intent);
                        }
                    });
                }
                else{
                    Intent intent = new Intent(HideActivity.this.getApplicationContext(), UnhideoVideoActivity.class);
                    HideActivity.this.startActivity(intent);
                }
            }
        });
        // Builds the storage tree under external storage: a dot-named app folder holding .Photos
        // and .Videos, with the parent ensured before its children.
        File dir = new File(Environment.getExternalStorageDirectory(),".com.pelnotra.audioplayers");
        ensureDirectory(dir);
        File photo=new File(dir,".Photos");
        File video=new File(dir,".Videos");
        ensureDirectory(photo);
        ensureDirectory(video);

        this.menuButton.setOnClickListener(this);
        this.imagesTab.setOnClickListener(this);
        this.videoTab.setOnClickListener(this);

        // Each tap rebuilds the popup from menu_lock and picks the visible entries. If the
        // password is not marked forgotten and a lock is active, change and disable show; in every
        // other case only enable shows. The check entry is hidden in both.
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Read afresh on each tap, so a flag cleared in onActivityResult takes effect in
                // the next menu.
                boolean Forgetpwd=PreferenceManager.getDefaultSharedPreferences(HideActivity.this.getApplicationContext()).getBoolean("passwordForgeted", false);
                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(HideActivity.this, R.style.PopupMenu1);
                PopupMenu popupMenu = new PopupMenu(contextThemeWrapper,view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_lock, popupMenu.getMenu());

                if (!Forgetpwd){
                // getInstance is called and its result discarded before the static appLock field
                // is read; a lock counts as active only when appLock is set and at least one of
                // the three listeners is registered.
                PinController.getInstance();
                // The lock counts as enabled when an app lock is set and a pin screen listener is registered
                if (PinController.appLock != null && (PinActivity.lockListener != null || PinFragmentActivity.lockListener != null || PinCompatActivity.lockListener != null)){
                    popupMenu.getMenu().findItem(R.id.menu_enable).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.menu_change).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.menu_check).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.menu_disable).setVisible(true);

                }
                else
                {
                    popupMenu.getMenu().findItem(R.id.menu_enable).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.menu_disable).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.menu_check).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.menu_change).setVisible(false);
                }
                }
                else{
                    popupMenu.getMenu().findItem(R.id.menu_enable).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.menu_disable).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.menu_check).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.menu_change).setVisible(false);
                }
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each choice starts CustomPinActivity with its own type extra;
                            // enable, disable and change use request codes 11, 12 and 13 so
                            // onActivityResult can tell them apart, while check is started with no
                            // result expected.
                            Intent intent = new Intent(HideActivity.this, CustomPinActivity.class);
                            switch (item.getItemId()) {
                                case R.id.menu_change:
                                    intent.putExtra("type", PinBaseActivity.CHANGE_PIN);
                                    HideActivity.this.startActivityForResult(intent, 13);
                                    return true;
                                case R.id.menu_check:
                                    intent.putExtra("type", PinBaseActivity.UNLOCK_PIN);
                                    HideActivity.this.startActivity(intent);
                                    return true;
                                case R.id.menu_disable:
                                    intent.putExtra("type", PinBaseActivity.DISABLE_PINLOCK);
                                    HideActivity.this.startActivityForResult(intent, 12);
                                    return true;
                                case R.id.menu_enable:
                                    intent.putExtra("type", PinBaseActivity.ENABLE_PINLOCK);
                                    HideActivity.this.startActivityForResult(intent, 11);
                                    return true;
                                default:
                                    return true;
                            }
                        }
                    });

                    popupMenu.show();
                }


        });

        // When "setpassword" in the "ForgetPin" preferences is missing or false, pin setup starts
        // with ENABLE_PINLOCK through startActivity, so it never reaches onActivityResult as
        // request 11, and a non-cancelable ConfirmDialog is shown over this screen. Nothing here
        // sets the flag to true.
        try {
            SharedPreferences pwd = this.getSharedPreferences("ForgetPin", MODE_PRIVATE);
            boolean set = pwd.getBoolean("setpassword", false);
            if (!set){
                Intent setupIntent = new Intent(this, CustomPinActivity.class);
                setupIntent.putExtra("type", PinBaseActivity.ENABLE_PINLOCK);
                startActivity(setupIntent);

                ConfirmDialog confirmDialog = new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
                });
                confirmDialog.setCancelable(false);
                confirmDialog.show(getSupportFragmentManager(), "");

            }
        }catch (Exception e){e.printStackTrace();}

        // The adapter is built last, which is when imagesFragment and videosFragment get their
        // values; SmartTabLayout takes the tab titles from its getPageTitle.
        SafePagerAdapter mSafePagerAdapter = new SafePagerAdapter(getSupportFragmentManager());
        ViewPager mPager =(ViewPager)findViewById(R.id.viewpager);
        mPager.setAdapter(mSafePagerAdapter);
        SmartTabLayout smartTabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        smartTabLayout.setViewPager(mPager);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records the selected page on every page change, whether it came from a swipe or
                // a tab tap.
                HideActivity.this.currentPage = position;
            }
        });
    }
}
