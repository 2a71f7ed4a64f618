/*
 * Shows an ad when the except-list preference is clicked. It returns false, so the click is left
 * unconsumed for the preference's usual handling.
 */
package unnamed;

import android.preference.Preference;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.MainActivity.SettingsFragment;

public final class ExceptListAdClickListener
        implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    public ExceptListAdClickListener(final SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final boolean onPreferenceClick(final Preference preference) {
        MainActivity.showAd();
        return false;
    }
}
