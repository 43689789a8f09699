package com.pelnotra.audioplayers.Equalizer.Extera;

/**
 * Told of the dial's position, as a fraction of its sweep, while it turns and when it is let go.
 */
public interface OnCircleBarRotatingListener {
    void selected(float fraction);

    void onRelease(float fraction);
}
