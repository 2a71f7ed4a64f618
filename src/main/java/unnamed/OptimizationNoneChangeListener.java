/*
 * Reacts when the none-cover optimization option is switched, as the counterpart of the cover
 * option. Turning it on asks the service to enable the sensor, unchecks the cover option, enables
 * the pocket option and shows a dialog. Turning it off sends the service a disable request.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.MainActivity.SettingsFragment;
import com.solteno.services.MyServiceProcess;

public final class OptimizationNoneChangeListener
        implements Preference.OnPreferenceChangeListener {
    final SettingsFragment fragment;

    public OptimizationNoneChangeListener(final SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        if (newValue instanceof Boolean && (Boolean) newValue) {
            // Any exception or out-of-memory error in these steps is swallowed. Steps done before
            // the failure stay applied, and the change is still accepted.
            try {
                final Intent intent = new Intent(MainActivity.getAppContext(), MyServiceProcess.class);
                intent.putExtra("EXTRA_ENABLE_SENSOR", true);
                MainActivity.getAppContext().startService(intent);
                MainActivity.SettingsFragment.applyOptimizationEnabledState(fragment, true);
                // The cover option is unchecked because only one of the two modes may be on at a
                // time.
                MainActivity.SettingsFragment.getOptimizationCoverPreference(fragment).setChecked(false);
                MainActivity.SettingsFragment.getOptimizationPocketPreference(fragment).setEnabled(true);
                MainActivity.SettingsFragment.showNoneCoverDialog(fragment);
            } catch (OutOfMemoryError | Exception ex) {
            }
        } else {
            // Non-Boolean values also end up in this branch.
            final Intent intent2 = new Intent(MainActivity.getAppContext(), MyServiceProcess.class);
            intent2.putExtra("EXTRA_ENABLE_SENSOR", false);
            MainActivity.getAppContext().startService(intent2);
            MainActivity.SettingsFragment.applyOptimizationEnabledState(fragment, false);
        }
        return true;
    }
}
