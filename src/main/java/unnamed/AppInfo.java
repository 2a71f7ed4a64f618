package unnamed;

/**
 * One row of AppListAdapter: the label text and the drawable resource id of its icon.
 */
public final class AppInfo {
    public String title;
    public int iconResId;
}
