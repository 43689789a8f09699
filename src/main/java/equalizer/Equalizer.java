package equalizer;

/**
 * The music screen's equalizer state for this run, restored from and saved to the "equalizer"
 * preference. The switch, preset and band levels it restores and saves are the equalizer
 * screen's own, in MaxVideoSettings.
 */
public class Equalizer {

    public static boolean active;
    public static int minLevel;
    public static int maxLevel;
    public static EqualizerState settings;
}
