package hidden;

/**
 * The vault hub's "Videos" page: the albums under .Videos.
 */
public class VideosFragment extends ImagesFragment {
    public VideosFragment() {
        folderName = ".Videos";
        isPhotos = false;
    }
}
