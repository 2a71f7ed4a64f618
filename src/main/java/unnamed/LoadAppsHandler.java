package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.os.TransactionTooLargeException;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.MainActivity.SettingsFragment;
import com.solteno.sensorsforconver.R;

/**
 * Message 1 shows a progress dialog and loads apps on a new thread. Message 2 shows an ad.
 */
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
                    if (false) {
                        throw (TransactionTooLargeException) null;
                    }
                    final SettingsFragment loadAppsHandler = this.fragment;
                    try {
                        final Activity activity = loadAppsHandler.getActivity();
                        // Does nothing once the fragment is detached, because getActivity is null
                        // then.
                        if (activity != null) {
                            // While the dialog is showing, another message 1 starts no second
                            // load.
                            if (loadAppsHandler.progressDialog == null || !loadAppsHandler.progressDialog.isShowing()) {
                                loadAppsHandler.progressDialog = ProgressDialog.show(activity, loadAppsHandler.getString(R.string.please_wait), loadAppsHandler.getString(R.string.loading_all_apps_waiting), true);
                                // It cannot be cancelled, so it stays up until LoadAppsRunnable
                                // dismisses it.
                                loadAppsHandler.progressDialog.setCancelable(false);
                                new Thread(new LoadAppsRunnable(loadAppsHandler)).start();
                            }
                        }
                    } catch (Throwable t) {
                    }
                    break;
                } catch (TransactionTooLargeException ex) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append(ex.getMessage());
                    break;
                }
            case SettingsFragment.messageSecond:
                try {
                    MainActivity.showAd();
                } catch (Throwable t2) {
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage see the message too.
        return false;
    }
}
