/*
 * Handles the settings fragment's two messages for loading the installed app list. The first shows
 * a progress dialog that cannot be cancelled and starts a thread running LoadAppsRunnable. The
 * second is sent by that runnable once loading is done, and it shows an ad.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.MainActivity.SettingsFragment;
import com.solteno.sensorsforconver.R;

public final class LoadAppsHandler
        implements Handler.Callback {

    final SettingsFragment fragment;

    public LoadAppsHandler(final SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case SettingsFragment.messageFirst:
                try {
                    final Activity activity = fragment.getActivity();
                    // A detached fragment has no activity, so nothing is shown and no load starts.
                    if (activity != null) {
                        // A dialog that is already showing means a load is under way, so a
                        // repeated request starts no second thread.
                        if (fragment.progressDialog == null || !fragment.progressDialog.isShowing()) {
                            fragment.progressDialog = ProgressDialog.show(activity, fragment.getString(R.string.please_wait), fragment.getString(R.string.loading_all_apps_waiting), true);
                            fragment.progressDialog.setCancelable(false);
                            // The dialog is created before the thread starts, so the runnable
                            // always has a dialog to dismiss.
                            new Thread(new LoadAppsRunnable(fragment)).start();
                        }
                    }
                } catch (Throwable t) {
                }
                break;
            case SettingsFragment.messageSecond:
                try {
                    MainActivity.showAd();
                } catch (Throwable t2) {
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }
}
