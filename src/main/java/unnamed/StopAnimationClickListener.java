/*
 * Dialog button listener that stops the shared animation if there is one and then closes the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.MainActivity.SettingsFragment;

public final class StopAnimationClickListener
        implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    public StopAnimationClickListener(final SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // With no animation the stop is skipped, but the dialog still closes.
        if (MainActivity.getAnimation() != null) {
            MainActivity.getAnimation().stop();
        }
        dialogInterface.dismiss();
    }
}
