package ads;

import java.util.List;

/**
 * The ads list as the server sends it: the more-apps grid, the hub's banners and the music
 * drawer's strip.
 */
public class AdsResponse {

    public List<AdApp> apps;
    public List<AdApp> banners;
    public List<AdApp> songs;
}
