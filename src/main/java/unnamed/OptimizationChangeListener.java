/*
 * Reacts when the cover optimization option is switched. Each change sends the sensor service an
 * intent whose enable extra matches the new state, and it updates the dependent preferences
 * through the fragment.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.MainActivity.SettingsFragment;
import com.solteno.services.MyServiceProcess;

public final class OptimizationChangeListener
        implements Preference.OnPreferenceChangeListener {
    final SettingsFragment fragment;

    public OptimizationChangeListener(final SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // Anything other than Boolean true, a non-Boolean value included, takes the disable
        // branch.
        if (newValue instanceof Boolean && (Boolean) newValue) {
            final Intent intent = new Intent(MainActivity.getAppContext(), MyServiceProcess.class);
            intent.putExtra("EXTRA_ENABLE_SENSOR", true);
            // startService hands the intent to the service and starts it if needed. The same call
            // therefore turns the sensor both on and off, depending on the extra.
            MainActivity.getAppContext().startService(intent);
            // When enabling, the none-cover option is unchecked, since the two modes exclude each
            // other, and the pocket option is disabled.
            MainActivity.SettingsFragment.applyOptimizationEnabledState(fragment, true);
            MainActivity.SettingsFragment.getOptimizationNoneCoverPreference(fragment).setChecked(false);
            MainActivity.SettingsFragment.getOptimizationPocketPreference(fragment).setEnabled(false);
        } else {
            final Intent intent2 = new Intent(MainActivity.getAppContext(), MyServiceProcess.class);
            intent2.putExtra("EXTRA_ENABLE_SENSOR", false);
            MainActivity.getAppContext().startService(intent2);
            MainActivity.SettingsFragment.applyOptimizationEnabledState(fragment, false);
        }
        // Returning true accepts the new value in either branch.
        return true;
    }
}
