package update;

/**
 * What the update screen shows in its notification mode.
 */
public class UpdateInfo {
    public String message;
    public String logoUrl;
    public String subText;
    public String appUrl;
}
