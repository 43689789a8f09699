/*
 * An image view that acts as a draggable, focusable marker and passes every touch, D-pad key and
 * redraw to a single MarkerListener, which does the actual positioning. A touch down takes focus
 * and starts tracking with the screen x, moves continue it, and up stops it. Key presses are
 * counted so that a held key reports larger steps; key up resets the count and reports the
 * release. The touch handler calls the listener without a null check, so a listener must be set
 * before touches arrive.
 */
package com.pelnotra.audioplayers.Mp3Cutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MarkerView extends ImageView {
    /**
     * Number of onKeyDown calls since the last key up, for any key; it sets the step size and is
     * reset in onKeyUp.
     */
    public int mKeyRepeatCount;
    public MarkerListener mListener;

    public interface MarkerListener {
        void onCenterPressed(MarkerView marker);

        void onFocusGained(MarkerView marker);

        void onKeyLeft(MarkerView marker, int step);

        void onKeyReleased();

        void onKeyRight(MarkerView marker, int step);

        void onRedraw();

        void onTrackingMove(MarkerView marker, float x);

        void onTrackingStarted(MarkerView marker, float x);

        void onTrackingStopped(MarkerView marker);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable so that D-pad events are delivered to onKeyDown and focus changes reach
        // onFocusChanged.
        setFocusable(true);
        this.mKeyRepeatCount = 0;
        this.mListener = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lets the listener redraw whatever depends on the marker's position each time the marker
        // itself is drawn.
        if (this.mListener != null) {
            this.mListener.onRedraw();
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            if (this.mListener != null) {
                this.mListener.onFocusGained(this);
            }
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        this.mKeyRepeatCount = this.mKeyRepeatCount + 1;
        // The step grows the longer the key is held down
        int dxFactor = (int) Math.sqrt((this.mKeyRepeatCount / 2) + 1);
        // Without a listener the press is still counted but passed to ImageView unhandled.
        if (this.mListener == null) {
            return super.onKeyDown(keyCode, msg);
        }
        switch (keyCode) {
            // The D-pad left, right and centre keys are consumed here.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                this.mListener.onKeyLeft(this, dxFactor);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                this.mListener.onKeyRight(this, dxFactor);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                this.mListener.onCenterPressed(this);
                return true;
            default:
                return super.onKeyDown(keyCode, msg);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        // Any key release resets the repeat count, not only the D-pad keys.
        this.mKeyRepeatCount = 0;
        if (this.mListener != null) {
            this.mListener.onKeyReleased();
        }
        return super.onKeyUp(keyCode, msg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Raw X is a screen coordinate, so it stays stable while the marker itself moves.
            // Every touch is consumed.
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                this.mListener.onTrackingStarted(this, ev.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                this.mListener.onTrackingStopped(this);
                break;
            case MotionEvent.ACTION_MOVE:
                this.mListener.onTrackingMove(this, ev.getRawX());
                break;
        }
        return true;
    }

    public void setListener(MarkerListener listener) {
        this.mListener = listener;
    }
}
