/*
 * Handler callback for MyServiceProcess with two message codes. Code 0 either shows the clear view
 * or runs the floating click action, chosen by the showClearView preference. Code 1 wakes the
 * screen. Each is skipped when its preference, timeOutOff or timeOutOn, reads as 8668.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.solteno.services.MyServiceProcess;

public final class ServiceMessageHandler implements Handler.Callback {
    final MyServiceProcess service;

    public ServiceMessageHandler(final MyServiceProcess service) {
        super();
        this.service = service;
    }

    @Override
    public final boolean handleMessage(final Message msg){
        switch (msg.what) {
            case 0:
                if (MyServiceProcess.getStringAsIntPreferenceOf(this.service, "timeOutOff") != 8668) {
                    if (MyServiceProcess.getBooleanPreferenceOf(this.service, "showClearView")) {
                        this.service.showClearView();
                    } else {
                        MyServiceProcess.handleFloatingClick(service);
                    }
                }
                break;

            case 1:
                if (MyServiceProcess.getStringAsIntPreferenceOf(this.service, "timeOutOn") != 8668) {
                    MyServiceProcess.wakeScreen(service);
                }
                break;

            default:
                break;
        }

        // Returning false lets the Handler's own handleMessage run for the message too.
        return false;

    }
}
