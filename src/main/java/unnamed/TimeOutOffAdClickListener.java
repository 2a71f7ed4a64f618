/*
 * Shows an ad when the timeout-off preference is clicked. It returns false, so the click is not
 * consumed and the preference handles it as usual.
 */
package unnamed;

import android.preference.Preference;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.MainActivity.SettingsFragment;

public final class TimeOutOffAdClickListener
        implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    public TimeOutOffAdClickListener(final SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final boolean onPreferenceClick(final Preference preference) {
        MainActivity.showAd();
        return false;
    }
}
