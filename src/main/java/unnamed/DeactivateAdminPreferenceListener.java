/*
 * Removes this app's device admin rights when a preference is clicked and confirms this with a
 * long toast.
 */
package unnamed;

import android.preference.Preference;
import android.widget.Toast;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.MainActivity.SettingsFragment;
import com.solteno.sensorsforconver.R;

public final class DeactivateAdminPreferenceListener
        implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    public DeactivateAdminPreferenceListener(final SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final boolean onPreferenceClick(final Preference preference) {
        // When admin is not active, nothing is removed and no toast appears.
        if (MainActivity.isAdminActive()) {
            MainActivity.getDevicePolicyManager().removeActiveAdmin(MainActivity.getAdminComponent());
            Toast.makeText(MainActivity.getAppContext(), R.string.deactivate_device_admin_success, Toast.LENGTH_LONG).show();
        }
        // Returning false leaves the click unconsumed, so normal preference handling also runs.
        return false;
    }
}
