/*
 * Dialog button listener that shows the device admin deactivation success message in a long toast,
 * whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.R;

public final class DeactivateToastListener
        implements DialogInterface.OnClickListener {
    final MainActivity activity;

    public DeactivateToastListener(final MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // Only shows the success toast. This listener removes no admin.
        Toast.makeText(MainActivity.getAppContext(), R.string.deactivate_device_admin_success, Toast.LENGTH_LONG).show();
    }
}
