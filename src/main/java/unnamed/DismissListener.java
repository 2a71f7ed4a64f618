/*
 * Dialog button listener that closes the dialog it was clicked in, for any button.
 */
package unnamed;

import android.content.DialogInterface;

import com.solteno.sensorsforconver.MainActivity;

public final class DismissListener
        implements DialogInterface.OnClickListener {
    final MainActivity activity;

    public DismissListener(final MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}
