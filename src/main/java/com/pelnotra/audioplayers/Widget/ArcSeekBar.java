/*
 * Draws a 270-degree dial and turns drags along it into a progress value. The constructor sets up
 * two stroke paints. setProgress and setMax clamp progress into 0..max and redraw. onDraw paints
 * the grey track, then the filled part in proportion to progress/max. onTouchEvent converts the
 * finger's angle around the view's centre into progress and reports start, change, tap and stop to
 * the single listener.
 */
package com.pelnotra.audioplayers.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dial: an arc from the lower left round to the lower right, filled up to the progress. Touching
 * the arc sets the progress to the point touched.
 */
public class ArcSeekBar extends View {
    /**
     * Angles are in degrees, clockwise from the positive x axis as Canvas draws them: 135 is the
     * lower left, and a 270 sweep from there ends at 45, the lower right.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float progress;
    private int max = 100;
    private boolean moved;
    private OnChangeListener listener;

    public ArcSeekBar(Context context) {
        this(context, null);
    }

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp, turned into pixels for the screen's density.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        // Re-clamps the current progress against the new max; e.g. progress 80 with a new max of
        // 50 becomes 50. The int cast drops any fraction left by a touch.
        setProgress((int) progress);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the stroke, which is centred on the oval's edge,
        // inside the view.
        float inset = trackPaint.getStrokeWidth();
        arc.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // Skipping when max is 0 avoids dividing by zero; e.g. progress 25 of max 100 sweeps 67.5
        // degrees.
        if (max > 0) {
            canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE * progress / max, false, progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moved tells a tap from a drag when the finger lifts.
                moved = false;
                if (listener != null) {
                    listener.onStartTrackingTouch(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                // atan2 gives -180..180 degrees around the centre, with y growing downward as on
                // screen.
                float angle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
                // Adding 720 keeps the value positive before the modulo, so fromStart is the
                // clockwise distance from the arc's start; e.g. a touch straight above the centre
                // gives -90 - 135 + 720 = 495, mod 360 = 135, which is half the sweep.
                float fromStart = (angle - START_ANGLE + 720f) % 360f;
                // Touches in the 90-degree gap at the bottom, e.g. straight below (fromStart 315),
                // leave the progress as it is.
                if (fromStart <= SWEEP_ANGLE) {
                    // Bypasses setProgress, but fromStart in 0..270 already keeps the value within
                    // 0..max; it stays a float.
                    progress = max * fromStart / SWEEP_ANGLE;
                    invalidate();
                    if (listener != null) {
                        listener.onProgressChanged(progress, max, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    // A press that lifts without any move counts as a tap, reported before the
                    // stop.
                    if (!moved) {
                        listener.onSingleTapUp();
                    }
                    listener.onStopTrackingTouch(true);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnChangeListener {
        void onStartTrackingTouch(boolean isCanDrag);

        void onProgressChanged(float progress, float max, boolean fromUser);

        void onStopTrackingTouch(boolean isCanDrag);

        void onSingleTapUp();
    }
}
