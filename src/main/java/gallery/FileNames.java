package gallery;

/**
 * Display text for image file names.
 */
public class FileNames {

    /**
     * The file name without its extension: "IMG_001.jpg" shows as "IMG_001". A name without a dot,
     * or one that only starts with a dot, is shown as it is.
     */
    public static CharSequence displayName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
