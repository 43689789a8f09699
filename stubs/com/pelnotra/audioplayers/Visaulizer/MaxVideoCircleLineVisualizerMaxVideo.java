// Stand-in for the circle-line audio visualizer library (not served): draws a still ring of
// lines round the album art instead of following the sound of the audio session.
package com.pelnotra.audioplayers.Visaulizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws sixty evenly spaced ticks from 80% of the smaller half-side out to its full length, but
 * only after setDrawLine(true); the audio session id is ignored and release does nothing.
 */
public class MaxVideoCircleLineVisualizerMaxVideo extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawLine;

    public MaxVideoCircleLineVisualizerMaxVideo(Context context) {
        this(context, null);
    }

    public MaxVideoCircleLineVisualizerMaxVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
        invalidate();
    }

    public void setAudioSessionId(int audioSessionId) {
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void release() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        for (int i = 0; drawLine && i < 60; i++) {
            double a = Math.PI * i / 30;
            canvas.drawLine(cx + (float) Math.cos(a) * r * 0.8f, cy + (float) Math.sin(a) * r * 0.8f,
                    cx + (float) Math.cos(a) * r, cy + (float) Math.sin(a) * r, paint);
        }
    }
}
