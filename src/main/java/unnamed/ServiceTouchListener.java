/*
 * Touch listener that compares each touch's down time with the service's stored time. A touch
 * within getSensorThreshold of that time triggers the action when doubleTapTurnOff is on. Any
 * other touch replaces the stored time with its own down time.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.solteno.services.MyServiceProcess;

public final class ServiceTouchListener implements View.OnTouchListener {

    final MyServiceProcess service;

    public ServiceTouchListener(final MyServiceProcess service) {
        super();
        this.service = service;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent e) {
        // With a stored time of 10000 and a threshold of 300, a touch at 10250 triggers the action
        // and leaves 10000 stored, while a touch at 10400 becomes the new stored time.
        if (e.getDownTime() - MyServiceProcess.getLastSensorTime(this.service) <= MyServiceProcess.getSensorThreshold(this.service)) {
            if (MyServiceProcess.getBooleanPreferenceOf(this.service, "doubleTapTurnOff")) {
                // On the home screen, unless executeApps is on and a chat head service exists, and
                // not while locked with security, the clear view or lock applies. An unsecured
                // lock screen just locks.
                if ((MyServiceProcess.isHomeScreenForeground(this.service)
                        && !(MyServiceProcess.getBooleanPreferenceOf(this.service, "executeApps") && MyServiceProcess.hasChatHeadService(this.service)))
                        && !MyServiceProcess.isLockedAndSecure(this.service)) {

                    if (MyServiceProcess.getBooleanPreferenceOf(this.service, "showClearView")) {
                        this.service.showClearView();
                    } else {
                        MyServiceProcess.lockDeviceNow(this.service);
                    }

                } else if (MyServiceProcess.isLockedNotSecure(this.service)) {
                    MyServiceProcess.lockDeviceNow(this.service);
                }
            }

        } else {
            MyServiceProcess.setLastSensorTime(this.service, e.getDownTime());
        }

        return false;
    }
}
