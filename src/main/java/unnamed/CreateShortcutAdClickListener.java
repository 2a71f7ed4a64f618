/*
 * Preference click listener that only triggers MainActivity.showAd; returning false leaves the
 * click unhandled, so the preference still performs its default action.
 */
package unnamed;

import android.preference.Preference;

import com.solteno.sensorsforconver.MainActivity;

public final class CreateShortcutAdClickListener implements android.preference.Preference.OnPreferenceClickListener {
    final MainActivity.SettingsFragment settingsFragment;

    public CreateShortcutAdClickListener(final MainActivity.SettingsFragment fragment) {
        super();
        this.settingsFragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        MainActivity.showAd();
        return false;
    }
}
