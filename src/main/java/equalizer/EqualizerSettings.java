package equalizer;

/**
 * The equalizer as saved (Gson JSON under the default preference "equalizer").
 */
public class EqualizerSettings {

    public int minLevel;
    public int presetIndex;
    public int maxLevel;
    public int[] bandLevels;
}
