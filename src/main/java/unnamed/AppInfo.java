package unnamed;

/**
 * One row of AppListAdapter: the label text, the drawable resource id of its icon and the app's
 * package name.
 */
public final class AppInfo {
    public String title;
    public int iconResId;
    public String packageName;
}
