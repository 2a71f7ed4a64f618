/*
 * State-change callback for MyServiceProcess: when the showClearView preference is true it shows
 * the clear view, otherwise it locks the device immediately.
 */
package unnamed;

import com.solteno.services.MyServiceProcess;

public final class ServiceActionListener implements SettingsController.OnStateChangeListener {
    final MyServiceProcess service;

    public ServiceActionListener(final MyServiceProcess service) {
        this.service = service;
    }

    @Override
    public final void onStateChanged() {
        if (MyServiceProcess.getBooleanPreferenceOf(this.service, "showClearView")) {
            this.service.showClearView();
        } else {
            MyServiceProcess.lockDeviceNow(service);
        }
    }
}
