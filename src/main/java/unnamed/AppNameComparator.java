/*
 * Sorts installed packages alphabetically by their visible app label, ignoring case, so a list of
 * PackageInfo can be shown in name order.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solteno.sensorsforconver.MainActivity.SettingsFragment;

import java.util.Comparator;

public final class AppNameComparator
        implements Comparator<PackageInfo> {
    final PackageManager packageManager;
    final SettingsFragment fragment;

    public AppNameComparator(final SettingsFragment fragment, final PackageManager packageManager) {
        super();
        this.fragment = fragment;
        this.packageManager = packageManager;
    }

    /**
     * Each call loads both labels again and lowercases them with the default locale. For example,
     * "alpha" against "Beta" compares "alpha" with "beta" and returns a negative number, so alpha
     * sorts first.
     */
    public final int compare(final PackageInfo packageInfo, final PackageInfo packageInfo2) {
        return packageInfo.applicationInfo.loadLabel(this.packageManager).toString().toLowerCase().compareTo(packageInfo2.applicationInfo.loadLabel(this.packageManager).toString().toLowerCase());
    }
}
