package equalizer;

/**
 * The equalizer as held in memory.
 */
public class EqualizerState {

    public int minLevel;
    public int presetIndex;
    public int maxLevel;
    public int[] bandLevels;
}
