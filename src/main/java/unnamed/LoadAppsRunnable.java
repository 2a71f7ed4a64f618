/*
 * Runs off the main thread. It loads the installed apps into the fragment, then posts the
 * completion message to the fragment's handler and closes the progress dialog, in that order.
 */
package unnamed;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.MainActivity.SettingsFragment;

public final class LoadAppsRunnable
        implements Runnable {
    final SettingsFragment fragment;

    LoadAppsRunnable(final SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void run() {
        MainActivity.SettingsFragment.loadInstalledApps(fragment);
        fragment.messageHandler.sendEmptyMessage(SettingsFragment.messageSecond);
        MainActivity.SettingsFragment.getProgressDialog(fragment).dismiss();
    }
}
