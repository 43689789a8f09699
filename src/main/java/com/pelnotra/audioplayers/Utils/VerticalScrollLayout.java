package com.pelnotra.audioplayers.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListAdapter;
import android.widget.ViewFlipper;

import com.pelnotra.audioplayers.R;

import tasks.ScrollLayoutTask;

/**
 * ViewFlipper that fills itself from a ListAdapter and rebuilds its children whenever the adapter
 * reports a change.
 */
public class VerticalScrollLayout extends ViewFlipper {

    public ListAdapter adapter;
    public boolean customDurationEnabled = false;

    public int flipInterval = 4000;
    public int animationDuration = 500;
    public int startIndex = 0;

    public VerticalScrollLayout(Context context) {
        this(context, null);
    }

    public VerticalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

       // Load attributes if any

         TypedArray a = getContext().obtainStyledAttributes(attrs,
                 R.styleable.VerticalScrollLayout);

         // Indices 0 to 2 are positions in R.styleable.VerticalScrollLayout; each read keeps the
         // default value when the attribute is absent.
         animationDuration = a.getInt(
                 0, animationDuration); //Default 500ms
         customDurationEnabled = a.getBoolean(
                 1, false);
         flipInterval = a.getInt(
                 2, flipInterval);

         a.recycle();


        setFlipInterval(flipInterval);//Default time interval
        // Get animations from resources
        Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scroll_in);
        Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scroll_out);

        // Change animation duration if required
        if (customDurationEnabled) {
            // Only with the flag set does animationDuration replace the durations from the
            // animation resources.
            inAnimation.setDuration(animationDuration);
            outAnimation.setDuration(animationDuration);
        }

        // Assign views animations
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);

        // Post a delayed task for this layout
        new Handler().postDelayed(new ScrollLayoutTask(this), 4000);
    }

    public static void onAdapterChanged(VerticalScrollLayout ref) {
        ref.refreshViews();
    }


    //Refresh current adapter views
    public final void refreshViews() {
        // A null adapter leaves the current children in place and does not start flipping; an
        // emptied one takes the old children away and stops the flipping.
        if (adapter != null && adapter.getCount() != 0)
        {


            // Clears before rebuilding; a null item view throws midway, leaving only the views
            // added so far.
            removeAllViews();

            for (int i = 0; i < adapter.getCount(); i++) {
                // No view is offered for reuse, so the adapter has to supply one for every
                // position.
                View item = adapter.getView(i, null, VerticalScrollLayout.this);


                if (item != null)
                    addView(item);
                else
                    throw new NullPointerException("View can't be null");
            }

            startFlipping();
        }
        else if (adapter != null)
        {
            removeAllViews();
            stopFlipping();
        }
    }


    /*Reference for changes on adapter*/
    public DataSetObserver adapterObserver = new DataSetObserver() {
        // Both change and invalidation trigger a full rebuild.
        @Override
        public void onChanged() {
            onAdapterChanged(VerticalScrollLayout.this);

            System.out.println(" ====== >>>>> onChanged");
        }

        @Override
        public void onInvalidated() {
            onAdapterChanged(VerticalScrollLayout.this);



            System.out.println(" ====== >>>>> onInvalidated");

        }
    };


    /*Add views into container */
    public void setAdapter(ListAdapter adapter) {
        // Unregister old adapter
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(adapterObserver);


        // The previous adapter was unregistered above, so only this one can trigger rebuilds.
        this.adapter = adapter;   //Assign new adapter


        //Register new adapter
        if (this.adapter != null)
            this.adapter.registerDataSetObserver(adapterObserver);//Assign an observer to newest adapter

        //Update layout views
        refreshViews();
    }
}
