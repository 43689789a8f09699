/*
 * Shows a list of image paths as swipeable full-screen pages. Each page is a fresh ImageView
 * filled by Glide, added to the container when the pager asks for it and removed when it is
 * destroyed. The view itself serves as the page key.
 */
package gallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One full-size page per image path, loaded with Glide. The pager is the one this adapter is set on.
 */
public class ImagePagerAdapter extends PagerAdapter {

    public Activity activity;
    public ArrayList<String> imagePaths;

    public ImagePagerAdapter(Activity activity, ViewPager pager, ArrayList<String> imagePaths) {
        this.activity = activity;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        // There is one page per path, so the page count follows the list passed in.
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView as the key, so a page matches only its own view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        // FIT_CENTER shows the whole image scaled to fit the page, keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(activity).load(imagePaths.get(position)).into(imageView);
        // The view fills the page in both directions.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the ImageView itself, so removing it takes that page off the container.
        container.removeView((View) object);
    }
}
