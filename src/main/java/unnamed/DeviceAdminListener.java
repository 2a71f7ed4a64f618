/*
 * Dialog button listener that asks the activity to request device admin rights, for any button
 * index it receives.
 */
package unnamed;

import android.content.DialogInterface;

import com.solteno.sensorsforconver.MainActivity;

public final class DeviceAdminListener
        implements DialogInterface.OnClickListener {
    final MainActivity activity;

    public DeviceAdminListener(final MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        MainActivity.requestDeviceAdmin(activity);
    }
}
