/*
 * Stores the opposite of a settings switch as a user flag each time the switch changes.
 */
package unnamed;

import android.preference.Preference;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.MainActivity.SettingsFragment;

public final class EnableSwitchChangeListener
        implements Preference.OnPreferenceChangeListener {
    final SettingsFragment fragment;

    public EnableSwitchChangeListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        if (newValue instanceof Boolean) {
            final Boolean enabled = (Boolean) newValue;
            // The flag is inverted: switching on writes false and switching off writes true. A
            // value that is not a Boolean writes nothing.
            MainActivity.putBooleanPreference("disableSleepTimeByUser", !enabled);
        }
        // Returning true accepts the change, so the switch keeps its new state.
        return true;
    }
}
