/*
 * Like the timeOutOff handler, this calls MainActivity.showAd and then opens a fresh
 * TimePickerFragment, here tagged timeOutOn, through the settings fragment's manager. It returns
 * false.
 */
package unnamed;

import android.preference.Preference;

import com.solteno.sensorsforconver.MainActivity;

public final class TimeOutOnPreferenceListener implements android.preference.Preference.OnPreferenceClickListener {
    final MainActivity.SettingsFragment settingsFragment;

    public TimeOutOnPreferenceListener(final MainActivity.SettingsFragment fragment) {
        super();
        this.settingsFragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        MainActivity.showAd();
        final MainActivity.TimePickerFragment fragment = new MainActivity.TimePickerFragment();
        fragment.show(settingsFragment.getFragmentManager(), "timeOutOn");
        return false;
    }
}
