/*
 * Orientation listener, sampling at UI sensor rate, that records whether the device is upside
 * down. Only readings from 145 up to, but not including, 215 degrees set the rotated flag; every
 * other reading, unknown included, clears it. While upside down with the optimizationPocket
 * preference on, an interactive screen is locked at once.
 */
package unnamed;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.OrientationEventListener;

import com.solteno.services.MyServiceProcess;

public final class ServiceOrientationListener extends OrientationEventListener {
    final MyServiceProcess service;

    public ServiceOrientationListener(final MyServiceProcess service, final Context context) {
        super(context, SensorManager.SENSOR_DELAY_UI);
        this.service = service;
    }

    @Override
    public final void onOrientationChanged(final int orientation) {
        // Each reading, including ORIENTATION_UNKNOWN, resets or sets the flag, so it follows the
        // latest sample. For example, 150 sets it and 220 clears it.
        if (orientation == ORIENTATION_UNKNOWN) {
            MyServiceProcess.setRotated180(this.service, false);

        } else if (orientation >= 215 && orientation < 300) {
            MyServiceProcess.setRotated180(this.service, false);

        } else if (orientation >= 60 && orientation < 145) {
            MyServiceProcess.setRotated180(this.service, false);

        } else if (orientation >= 145 && orientation < 215) {
            MyServiceProcess.setRotated180(this.service, true);

            if (MyServiceProcess.getBooleanPreferenceOf(this.service, "optimizationPocket")) {
                // isScreenOn is used up to KitKat and isInteractive on later releases; a reading
                // of 180 on a newer device therefore checks isInteractive.
                final boolean screenOn = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
                        ? MyServiceProcess.getPowerManager(this.service).isScreenOn()
                        : MyServiceProcess.getPowerManager(this.service).isInteractive();

                if (screenOn) {
                    MyServiceProcess.lockDeviceNow(this.service);
                }
            }
        } else {
            MyServiceProcess.setRotated180(this.service, false);
        }

    }
}
