/*
 * Opens the app's own store page when a settings preference is tapped. It builds a VIEW intent
 * from the package name of the shared application context and starts it through the settings
 * fragment. Any throwable from building or starting the intent is shown as a short toast instead
 * of reaching the caller.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.MainActivity.SettingsFragment;

public final class RateClickListener implements Preference.OnPreferenceClickListener {

    /**
     * The fragment the store intent is started from.
     */
    final SettingsFragment fragment;

    public RateClickListener(final SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final boolean onPreferenceClick(Preference preference) {
        try {
            // Opens this app's store page by its package name.
            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id="
                    + MainActivity.getAppContext().getPackageName()));
            // A new task is asked for so the store page opens in a task of its own rather than on
            // top of the settings screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.fragment.startActivity(intent);
        } catch (Throwable t) {
            // String.valueOf turns a null message into the text "null", so the toast always gets a
            // string.
            Toast.makeText(MainActivity.getAppContext(), String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
        }
        // False leaves the click not consumed, so the preference's default click handling still
        // runs.
        return false;
    }
}
