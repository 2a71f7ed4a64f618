/*
 * Dialog button listener that finishes the activity. It first dismisses the apps dialog when one
 * exists, so both close together.
 */
package unnamed;

import android.content.DialogInterface;

import com.solteno.sensorsforconver.MainActivity;

public final class FinishDialogListener
        implements DialogInterface.OnClickListener {
    final MainActivity activity;

    public FinishDialogListener(final MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // getAppsDialog is read twice, so this null check guards the second read only if the
        // dialog is not replaced in between.
        if (MainActivity.getAppsDialog(this.activity) != null) {
            MainActivity.getAppsDialog(this.activity).dismiss();
        }
        this.activity.finish();
    }
}
