/*
 * Shows an ad when its preference is clicked. It returns false, so the click is not marked as
 * handled and the preference keeps its normal click behaviour.
 */
package unnamed;

import android.preference.Preference;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.MainActivity.SettingsFragment;

public final class ChooseModeAdClickListener
        implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    public ChooseModeAdClickListener(final SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final boolean onPreferenceClick(final Preference preference) {
        MainActivity.showAd();
        return false;
    }
}
