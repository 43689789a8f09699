package equalizer;

/**
 * The equalizer as saved (Gson JSON under the default preference "equalizer").
 */
public class EqualizerSettings {

    public int minLevel;
    public int presetIndex;
    public int maxLevel;
    // Nothing saved yet: five flat bands, as the equalizer screen starts.
    public int[] bandLevels = new int[5];
}
