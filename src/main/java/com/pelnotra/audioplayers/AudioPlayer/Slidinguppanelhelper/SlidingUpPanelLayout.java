/*
 * Everything hangs on slideOffset. setSlideOffset clamps it, asks for a new layout and notifies
 * the listener. onLayout turns the offset into the panel's top edge. The touch methods take over a
 * gesture once it moves vertically past the touch slop from a point on the panel, follow the
 * finger, and on release snap to whichever end is nearer.
 */
package com.pelnotra.audioplayers.AudioPlayer.Slidinguppanelhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two children: the content, and a panel of which only its top bar (panelHeight) shows while
 * collapsed. The panel slides up over the content to fill the layout when expanded, by
 * setPanelState or by dragging it while touch is enabled. The listener hears each slide offset
 * (0 collapsed .. 1 expanded) and the end states.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN
    }

    public interface PanelSlideListener {
        default void onPanelSlide(View panel, float slideOffset) {
        }

        default void onPanelExpanded(View panel) {
        }

        default void onPanelCollapsed(View panel) {
        }

        default void onPanelAnchored(View panel) {
        }

        default void onPanelHidden(View panel) {
        }
    }

    public int panelHeight;
    public float slideOffset = 0;
    public boolean touchEnabled = true;
    public PanelState panelState = PanelState.COLLAPSED;
    public PanelSlideListener panelSlideListener;
    private float downY, downOffset;
    private boolean dragging;
    private final int touchSlop;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 68 dp turned into pixels; at density 3.0 the bar is 204 px tall.
        panelHeight = (int) (68 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        // Only EXPANDED maps to offset 1. Every other state, ANCHORED and HIDDEN included, maps to
        // 0 and so ends as COLLAPSED.
        setSlideOffset(state == PanelState.EXPANDED ? 1 : 0);
    }

    private void setSlideOffset(float offset) {
        // Clamping keeps a drag past either end from pushing the panel above the top or below its
        // collapsed spot.
        slideOffset = Math.max(0, Math.min(1, offset));
        // onLayout reads slideOffset again, so the new position shows only after this layout pass.
        requestLayout();
        View panel = getChildAt(1);
        if (panelSlideListener != null) {
            panelSlideListener.onPanelSlide(panel, slideOffset);
        }
        // Offsets strictly between 0 and 1 keep the previous state. The state changes, and its
        // callback fires, only when an end is reached exactly. onPanelSlide fires on every call,
        // even when the offset is unchanged.
        PanelState state = slideOffset == 1 ? PanelState.EXPANDED : slideOffset == 0 ? PanelState.COLLAPSED : panelState;
        if (state != panelState) {
            panelState = state;
            if (panelSlideListener != null) {
                if (state == PanelState.EXPANDED) {
                    panelSlideListener.onPanelExpanded(panel);
                } else {
                    panelSlideListener.onPanelCollapsed(panel);
                }
            }
        }
    }

    private int slideRange() {
        // Kept at 1 or more so the division in onTouchEvent never divides by zero, for example
        // before measuring, when the height is still 0.
        return Math.max(1, getMeasuredHeight() - panelHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // With a 1000 px height and a 204 px bar, the content gets 796 px and the panel the full
        // 1000 px. Nothing is measured with fewer than two children.
        if (getChildCount() > 1) {
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - panelHeight), MeasureSpec.EXACTLY));
            getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 1) {
            int height = b - t;
            getChildAt(0).layout(0, 0, r - l, height - panelHeight);
            // With height 1000, bar 204 and range 796: offset 0 puts the top at 796, 0.5 at 398,
            // and 1 at 0.
            int top = height - panelHeight - (int) (slideOffset * slideRange());
            // The panel is a full height tall, so while collapsed everything below its bar lies
            // outside the layout.
            getChildAt(1).layout(0, top, r - l, top + height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled || getChildCount() < 2) {
            return false;
        }
        // ACTION_DOWN only records the start point and returns false, so the child still receives
        // the tap.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downOffset = slideOffset;
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY >= getChildAt(1).getTop()
                && Math.abs(ev.getY() - downY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        // Offset relative to the down point; moving up raises it. Starting at 0 with a down at y
        // 900, now at y 502 and a range of 796: 398 / 796 = 0.5.
        float offset = downOffset + (downY - ev.getY()) / slideRange();
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setSlideOffset(offset);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // Exactly 0.5 counts as collapse; only offsets above half expand.
            setSlideOffset(offset > 0.5f ? 1 : 0);
        }
        return true;
    }
}
