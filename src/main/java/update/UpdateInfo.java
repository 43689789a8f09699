package update;

/**
 * The update offer UpdateActivity shows.
 */
public class UpdateInfo {

    public String message;
    public String logoUrl;
    public String subText;
    public String appUrl;
}
