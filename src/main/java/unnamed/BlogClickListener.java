/*
 * Opens a fixed web page in a viewer app when a settings preference is clicked.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.MainActivity.SettingsFragment;

public final class BlogClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    public BlogClickListener(final SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final boolean onPreferenceClick(Preference preference) {
        try {
            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://blog.example/2017/02/smart-screen-onoff-policy.html"));
            // The flag starts the viewer in a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.fragment.startActivity(intent);
        } catch (Throwable t) {
            // Any failure, for example no app to open the link, shows the exception message in a
            // short toast.
            Toast.makeText(MainActivity.getAppContext(), String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
        }
        // Returning false leaves the click to the preference's own handling.
        return false;
    }
}
