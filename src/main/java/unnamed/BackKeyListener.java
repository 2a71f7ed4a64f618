/*
 * Closes the activity when the back key reaches a dialog, first dismissing the activity's apps
 * dialog if it has one.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.solteno.sensorsforconver.MainActivity;

public final class BackKeyListener
        implements DialogInterface.OnKeyListener {
    final MainActivity activity;

    public BackKeyListener(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * A null dialog or null event is ignored. Any back key event matches, because the key action
     * is not checked.
     */
    public final boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
        // Returning false leaves the event to the dialog's default handling as well.
        if (dialogInterface != null && keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The apps dialog is dismissed before finish so it closes together with the activity.
            if (MainActivity.getAppsDialog(this.activity) != null) {
                MainActivity.getAppsDialog(this.activity).dismiss();
            }
            this.activity.finish();
        }
        return false;
    }
}
