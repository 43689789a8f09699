package equalizer;

/**
 * The music screen's equalizer state for this run, restored from and saved to the "equalizer"
 * preference.
 */
public class Equalizer {

    public static boolean enabled;
    public static boolean active;
    public static int minLevel;
    public static int presetIndex;
    public static int maxLevel;
    public static int[] bandLevels;
    public static EqualizerState settings;
}
