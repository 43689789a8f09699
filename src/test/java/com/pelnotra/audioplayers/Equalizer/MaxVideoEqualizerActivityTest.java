/*
 * Tests MaxVideoEqualizerActivity against fake audio effects. DeviceEqualizer and DeviceEffect are
 * Robolectric shadows that replace the native parameter calls of Equalizer and the other
 * AudioEffect classes, so that band levels, presets, bass strength and reverb set by the screen
 * can be read back. Each test resets the static MaxVideoSettings fields and opens the screen on a
 * MediaPlayer session. It then clicks presets and drags sliders and dials with synthetic touches.
 * Finally it checks the effects held by the MaxVideoMediaController singleton, the settings and
 * the views.
 */
package com.pelnotra.audioplayers.Equalizer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = {MaxVideoEqualizerActivityTest.DeviceEqualizer.class, MaxVideoEqualizerActivityTest.DeviceEffect.class})
public class MaxVideoEqualizerActivityTest {

    private MediaPlayer player;

    @Before
    public void setUp() {
        // The settings and the controller singleton are static and keep their values across tests,
        // so each is reset here. Bass strength starts at 52 so that any change shows.
        MaxVideoSettings.maxVideoEqualizerModel = null;
        MaxVideoSettings.isEqualizerReloaded = false;
        MaxVideoSettings.isEqualizerEnabled = true;
        MaxVideoMediaController.getInstance().equalizerEnabled = true;
        MaxVideoSettings.presetPos = 0;
        MaxVideoSettings.seekbarpos = new int[5];
        MaxVideoSettings.bassStrength = 52;
        MaxVideoSettings.reverbPreset = 0;
        // Its audio session id is what open passes to the screen.
        player = new MediaPlayer();
    }

    @Test
    public void opensOnThePlayingSessionWithTheDevicePresetsAndBands() {
        MaxVideoEqualizerActivity activity = open();
        MaxVideoMediaController controller = MaxVideoMediaController.getInstance();

        // With isEqualizerEnabled true, the equalizer, bass boost and reverb are all expected to
        // start enabled.
        assertTrue(controller.mEqualizer.getEnabled() && controller.bassBoost.getEnabled() && controller.presetReverb.getEnabled());

        RecyclerView presets = activity.findViewById(R.id.recy_equalizer);
        // Three rows: the two device presets at positions 1 and 2, plus one at position 0, which
        // presetPos 0 stands for after a manual change.
        assertEquals(3, presets.getAdapter().getItemCount());
        assertEquals("Rock", ((TextView) presets.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        // The second band's centre, 250000 milliHertz from the shadow, is expected as 250Hz.
        assertEquals("250Hz", ((TextView) activity.findViewById(R.id.textView2)).getText().toString());
        // The slider spans the -1500 to 1500 range, so its maximum is 3000.
        assertEquals(3000, band(activity, 0).getMax());
        assertEquals(3, activity.<android.widget.Spinner>findViewById(R.id.equalizer_preset_spinner).getCount());
    }

    @Test
    public void pickingAPresetMovesTheBands() {
        MaxVideoEqualizerActivity activity = open();
        RecyclerView presets = activity.findViewById(R.id.recy_equalizer);

        // Row 2 maps to the second device preset, so PRESETS[1] is expected on the equalizer, in
        // seekbarpos, and on each slider offset by 1500, while presetPos keeps the row index 2.
        presets.findViewHolderForAdapterPosition(2).itemView.performClick();

        Equalizer equalizer = MaxVideoMediaController.getInstance().mEqualizer;
        for (short band = 0; band < 5; band++) {
            assertEquals(DeviceEqualizer.PRESETS[1][band], equalizer.getBandLevel(band));
            assertEquals(DeviceEqualizer.PRESETS[1][band] + 1500, band(activity, band).getProgress());
            assertEquals(DeviceEqualizer.PRESETS[1][band], MaxVideoSettings.seekbarpos[band]);
        }
        assertEquals(2, MaxVideoSettings.presetPos);
    }

    @Test
    public void draggingABandSetsItsLevelAndTurnsThePresetToCustom() {
        MaxVideoEqualizerActivity activity = open();
        RecyclerView presets = activity.findViewById(R.id.recy_equalizer);
        presets.findViewHolderForAdapterPosition(1).itemView.performClick();
        SeekBar bar = band(activity, 2);
        int before = bar.getProgress();

        // Dragging from the middle to 90 percent of the slider's width moves its thumb.
        drag(bar, 0.5f, 0.5f, 0.9f, 0.5f);

        assertNotEquals(before, bar.getProgress());
        short level = MaxVideoMediaController.getInstance().mEqualizer.getBandLevel((short) 2);
        // The level is progress minus 1500, e.g. a progress of 2000 sets 500.
        assertEquals(-1500 + bar.getProgress(), level);
        assertEquals(level, MaxVideoSettings.seekbarpos[2]);
        // A manual band change sets presetPos back to row 0.
        assertEquals(0, MaxVideoSettings.presetPos);
    }

    @Test
    public void turningTheDialsSetsBassBoostReverbAndVolume() {
        MaxVideoEqualizerActivity activity = open();

        // From the top of the dial to 45 degrees right of it: a sweep of 185 of its 290 degrees.
        drag(activity.findViewById(R.id.picker), 0.5f, 0.3f, 0.5f + 0.25f * 0.7071f, 0.5f - 0.25f * 0.7071f);
        drag(activity.findViewById(R.id.picker1), 0.5f, 0.3f, 0.5f + 0.25f * 0.7071f, 0.5f - 0.25f * 0.7071f);
        // To 45 degrees left of the top: a sweep of 95 degrees.
        drag(activity.findViewById(R.id.picker2), 0.5f, 0.3f, 0.5f - 0.25f * 0.7071f, 0.5f - 0.25f * 0.7071f);

        // The sweeps are checked in the settings, in the bass boost and reverb effects, in the two
        // progress bars, and as the music stream volume in AudioManager.
        assertEquals(638, MaxVideoSettings.bassStrength);
        assertEquals(638, MaxVideoMediaController.getInstance().bassBoost.getRoundedStrength());
        assertEquals(638, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        assertEquals(4, MaxVideoSettings.reverbPreset);
        assertEquals(4, MaxVideoMediaController.getInstance().presetReverb.getPreset());
        assertEquals(4, ((ProgressBar) activity.findViewById(R.id.progressBar1)).getProgress());
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theSwitchTurnsTheEffectsOffAndOnAndBlocksTheControlsWhileOff() {
        MaxVideoEqualizerActivity activity = open();
        MaxVideoMediaController controller = MaxVideoMediaController.getInstance();
        View onOff = activity.findViewById(R.id.equalizer_switch);

        // Switching off is expected to disable all three effects and show the blocker view over
        // the controls.
        onOff.performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(controller.mEqualizer.getEnabled() || controller.bassBoost.getEnabled() || controller.presetReverb.getEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.equalizerBlocker).getVisibility());
        // A drag on the bass dial while the blocker shows must leave the strength at its starting
        // 52.
        drag(activity.findViewById(R.id.picker), 0.5f, 0.3f, 0.7f, 0.3f);
        assertEquals(52, MaxVideoSettings.bassStrength);

        onOff.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(controller.mEqualizer.getEnabled() && controller.bassBoost.getEnabled() && controller.presetReverb.getEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.equalizerBlocker).getVisibility());
        // Switching back on also stores true in the settings.
        assertTrue(MaxVideoSettings.isEqualizerEnabled);
    }

    @Test
    public void settingsComeBackWhenTheScreenIsOpenedAgain() {
        MaxVideoEqualizerActivity first = open();
        ((RecyclerView) first.findViewById(R.id.recy_equalizer)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // On the first screen, picks the Rock preset and turns bass strength to 638.
        drag(first.findViewById(R.id.picker), 0.5f, 0.3f, 0.5f + 0.25f * 0.7071f, 0.5f - 0.25f * 0.7071f);
        first.finish();
        Equalizer before = MaxVideoMediaController.getInstance().mEqualizer;

        // A new player gives a new session, so the second screen must build new effects, which
        // assertNotSame checks, and restore the Rock levels and 638 from the settings.
        player = new MediaPlayer();
        MaxVideoEqualizerActivity second = open();

        MaxVideoMediaController controller = MaxVideoMediaController.getInstance();
        assertNotSame(before, controller.mEqualizer);
        assertEquals(638, controller.bassBoost.getRoundedStrength());
        for (short band = 0; band < 5; band++) {
            assertEquals(DeviceEqualizer.PRESETS[0][band], controller.mEqualizer.getBandLevel(band));
            assertEquals(DeviceEqualizer.PRESETS[0][band] + 1500, band(second, band).getProgress());
        }
    }

    private MaxVideoEqualizerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaxVideoEqualizerActivity.class)
                .putExtra(MaxVideoEqualizerActivity.ARG_AUDIO_SESSIOIN_ID, player.getAudioSessionId());
        MaxVideoEqualizerActivity activity = Robolectric.buildActivity(MaxVideoEqualizerActivity.class, intent).setup().get();
        // Idling the main looper runs work posted during setup, so the presets and bands are in
        // place before a test reads them.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    // The band sliders take their band index as id, so they are found by their place in the rows.
    private static SeekBar band(MaxVideoEqualizerActivity activity, int band) {
        // Each slider sits at an odd child index with another view before it, so band n is child
        // 2n + 1, e.g. band 2 is child 5.
        return (SeekBar) ((LinearLayout) activity.findViewById(R.id.equalizerContainer)).getChildAt(band * 2 + 1);
    }

    // A finger put down and moved over the window, at points given as fractions of the view's size.
    private static void drag(View view, float... points) {
        // Points are turned into window coordinates and sent to the root view, so the touches pass
        // through normal dispatch down to the target.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = at[0] + points[i] * view.getWidth();
            float y = at[1] + points[i + 1] * view.getHeight();
            // The first pair is ACTION_DOWN and later pairs are ACTION_MOVE, with event times
            // growing with i. An ACTION_UP follows at the last point.
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
            if (i == points.length - 2) {
                root.dispatchTouchEvent(MotionEvent.obtain(time, time + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Draining the looper lets anything the drag posted run before the assertions.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The device's equalizer engine: five bands from -15 to +15 dB and two presets that set the
     * band levels when chosen.
     */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends DeviceEffect {
        static final short[][] PRESETS = {{500, 300, -200, 400, 600}, {-400, 0, 700, -300, 200}};
        static final String[] NAMES = {"Rock", "Jazz"};
        static final int[] CENTER_HZ = {60, 250, 1000, 4000, 14000};
        /**
         * Band levels in millibels, in the range reported by parameter 1.
         */
        private final short[] levels = new short[5];
        /**
         * -1 until a preset is set, and that is what parameter 6 reads before then.
         */
        private short preset = -1;

        @Implementation
        @Override
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            // The first int of param is the parameter code. For band or preset codes, the int at
            // offset 4 is the index.
            ByteBuffer key = wrap(param);
            ByteBuffer v = wrap(value);
            switch (key.getInt(0)) {
                case 2: // band level
                    levels[key.getInt(4)] = v.getShort(0);
                    return 0;
                case 6: // current preset
                    preset = v.getShort(0);
                    // Choosing a preset copies its levels over all five bands, so later band reads
                    // return the preset.
                    System.arraycopy(PRESETS[preset], 0, levels, 0, levels.length);
                    return 0;
                case 9: // properties: preset, band count, band levels
                    preset = v.getShort(0);
                    for (int band = 0; band < levels.length; band++) {
                        // The properties layout is the preset at offset 0, the band count at 2,
                        // then one short per band from offset 4. The count is not read.
                        levels[band] = v.getShort(4 + 2 * band);
                    }
                    return 0;
                default:
                    // Every other code falls through to DeviceEffect's generic store.
                    return super.native_setParameter(psize, param, vsize, value);
            }
        }

        @Implementation
        @Override
        protected int native_getParameter(int psize, byte[] param, int vsize, byte[] value) {
            ByteBuffer key = wrap(param);
            ByteBuffer v = wrap(value);
            switch (key.getInt(0)) {
                case 0: // number of bands
                    v.putShort(0, (short) levels.length);
                    // Each case returns the number of bytes it wrote into value.
                    return 2;
                case 1: // band level range
                    v.putShort(0, (short) -1500).putShort(2, (short) 1500);
                    return 4;
                case 2:
                    v.putShort(0, levels[key.getInt(4)]);
                    return 2;
                case 3: // band centre frequency, in milliHertz
                    v.putInt(0, CENTER_HZ[key.getInt(4)] * 1000);
                    return 4;
                case 6:
                    v.putShort(0, preset);
                    return 2;
                case 7: // number of presets
                    v.putShort(0, (short) PRESETS.length);
                    return 2;
                case 8: // preset name
                    byte[] name = NAMES[key.getInt(4)].getBytes(StandardCharsets.ISO_8859_1);
                    // The name is copied as bytes and ended with a zero byte that counts in the
                    // returned length, e.g. Rock returns 5.
                    System.arraycopy(name, 0, value, 0, name.length);
                    value[name.length] = 0;
                    return name.length + 1;
                case 9:
                    v.putShort(0, preset).putShort(2, (short) levels.length);
                    for (int band = 0; band < levels.length; band++) {
                        v.putShort(4 + 2 * band, levels[band]);
                    }
                    // Four header bytes plus two per band: 14 for five bands.
                    return 4 + 2 * levels.length;
                default:
                    return super.native_getParameter(psize, param, vsize, value);
            }
        }

        private static ByteBuffer wrap(byte[] bytes) {
            // Native order, matching how AudioEffect packs parameter ints and shorts.
            return ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder());
        }
    }

    /**
     * The device's other effects (bass boost, reverb): they keep what is set, and a parameter never
     * set reads as 0.
     */
    @Implements(AudioEffect.class)
    public static class DeviceEffect extends ShadowAudioEffect {
        /**
         * Keys wrap copies of the parameter bytes, so equal parameters meet the same entry through
         * ByteBuffer equality.
         */
        private final Map<ByteBuffer, byte[]> values = new HashMap<>();

        @Implementation
        @Override
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            values.put(ByteBuffer.wrap(Arrays.copyOf(param, psize)), Arrays.copyOf(value, vsize));
            return 0;
        }

        @Implementation
        @Override
        protected int native_getParameter(int psize, byte[] param, int vsize, byte[] value) {
            // An unset parameter returns vsize zero bytes and so reads as 0. The returned count is
            // the stored value's length.
            byte[] set = values.getOrDefault(ByteBuffer.wrap(Arrays.copyOf(param, psize)), new byte[vsize]);
            System.arraycopy(set, 0, value, 0, set.length);
            return set.length;
        }
    }
}
