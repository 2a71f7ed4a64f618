/*
 * Opens the donation web page in a browser when the preference is clicked, and shows any failure's
 * message as a short toast.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.MainActivity.SettingsFragment;

public final class DonateClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    public DonateClickListener(final SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final boolean onPreferenceClick(Preference preference) {
        try {
            // Opens the donation page in the browser.
            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://blog.example/donate.html"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.fragment.startActivity(intent);
        } catch (Throwable t) {
            Toast.makeText(MainActivity.getAppContext(), String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
        }
        // Returning false leaves the preference's normal click handling in place.
        return false;
    }
}
