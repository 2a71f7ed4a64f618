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

    public final boolean onPreferenceChange(final Preference preference, final Object o) {
        final StringBuilder sb = new StringBuilder();
        sb.append("optimizationCover enable = ").append(preference.isEnabled());
        // Only a Boolean true takes the enable branch; null or any other value disables. Both
        // branches start MyServiceProcess with EXTRA_ENABLE_SENSOR set to match.
        if (o != null && o instanceof Boolean && (boolean) (Boolean) o) {
            final Intent intent = new Intent(MainActivity.getAppContext(), MyServiceProcess.class);
            intent.putExtra("EXTRA_ENABLE_SENSOR", true);
            MainActivity.getAppContext().startService(intent);
            // When enabling, the preference from getProgressDialog is unchecked and the pocket
            // option is disabled.
            MainActivity.SettingsFragment.setOptimizationEnabled(fragment, true);
            MainActivity.SettingsFragment.getProgressDialog(fragment).setChecked(false);
            MainActivity.SettingsFragment.getOptimizationPocketPreference(fragment).setEnabled(false);
        } else {
            final Intent intent2 = new Intent(MainActivity.getAppContext(), MyServiceProcess.class);
            intent2.putExtra("EXTRA_ENABLE_SENSOR", false);
            MainActivity.getAppContext().startService(intent2);
            MainActivity.SettingsFragment.setOptimizationEnabled(fragment, false);
        }
        // Always returns true, so the new value is saved either way.
        return true;
    }
}
