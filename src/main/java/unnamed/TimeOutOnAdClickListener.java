/*
 * Shows an ad when a timeout preference in the settings screen is tapped, and changes nothing on
 * the preference itself.
 */
package unnamed;

import android.preference.Preference;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.MainActivity.SettingsFragment;

public final class TimeOutOnAdClickListener
        implements Preference.OnPreferenceClickListener {
    /**
     * Kept from the constructor; the click handler itself goes only through MainActivity.
     */
    final SettingsFragment fragment;

    public TimeOutOnAdClickListener(final SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final boolean onPreferenceClick(final Preference preference) {
        // Only shows an ad. Returning false keeps the preference's default click handling.
        MainActivity.showAd();
        return false;
    }
}
