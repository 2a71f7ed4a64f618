/*
 * Passes the sleep time switch on to the fragment each time it changes.
 */
package unnamed;

import android.preference.Preference;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.MainActivity.SettingsFragment;

public final class SleepTimeEnableChangeListener
        implements Preference.OnPreferenceChangeListener {
    final SettingsFragment fragment;

    public SleepTimeEnableChangeListener(final SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // Only Boolean true enables sleep time. False and any non-Boolean value disable it.
        if (newValue instanceof Boolean && (Boolean) newValue) {
            MainActivity.SettingsFragment.applySleepTimeEnabled(fragment, true);
        } else {
            MainActivity.SettingsFragment.applySleepTimeEnabled(fragment, false);
        }
        // Returning true accepts the change in both cases.
        return true;
    }
}
