/*
 * Dialog button listener that closes its dialog and then unchecks both the double tap option and
 * the except list switch.
 */
package unnamed;

import android.content.DialogInterface;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.MainActivity.SettingsFragment;

public final class ResetCheckboxesClickListener
        implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    public ResetCheckboxesClickListener(final SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
        // The dialog is dismissed before the options change, so both options are cleared after it
        // has closed.
        MainActivity.SettingsFragment.getDoubleTapPreference(fragment).setChecked(false);
        MainActivity.SettingsFragment.getExceptListSwitchPreference(fragment).setChecked(false);
    }
}
