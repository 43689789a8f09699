package ads;

/**
 * One promoted app of the ads list: its icon, name and store package.
 */
public class AdApp {

    public String iconUrl;
    public String appName;
    public String packageName;
}
