/*
 * Decides, for each broadcast action it receives, whether to start MyServiceProcess. On boot and
 * on the wakeup action it starts the service only when the "switchEnable" preference is true, and
 * the wakeup action also requires that the service is not already running. The restart action
 * starts it without any check. The stop action also calls startService, with the
 * "extraRealTimeService" extra set to true.
 */
package com.solteno.sensorcoverreceiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solteno.services.MyServiceProcess;

import java.util.List;

public class SensorBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or a null action is ignored, so each equals() check below runs on a
        // non-null string.
        if (intent != null && intent.getAction() != null) {
            final String action = intent.getAction();

            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                if (getBooleanPreference(context, "switchEnable"))
                    context.startService(new Intent(context, MyServiceProcess.class));
            } else if ("android.intent.action.ACTION_RESTART_SERVICE".equals(action)) {
                context.startService(new Intent(context, MyServiceProcess.class));
            } else if ("android.intent.action.ACTION_WAKEUP_SERVICE_REAL_TIME".equals(action)) {
                // Starting is skipped when an instance is already listed as running. The try block
                // keeps an exception from startService from escaping onReceive; it is only
                // printed.
                if (getBooleanPreference(context, "switchEnable") && !isServiceRunning(context, MyServiceProcess.class)) {
                    try {
                        context.startService(new Intent(context, MyServiceProcess.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("android.intent.action.ACTION_STOP_SERVICE".equals(action)) {
                if (getBooleanPreference(context, "switchEnable")) {
                    Intent intent1 = new Intent(context, MyServiceProcess.class);
                    // The stop action still goes through startService and passes this flag for the
                    // service to read.
                    intent1.putExtra("extraRealTimeService", true);
                    context.startService(intent1);
                }
            }
        }
    }

    /**
     * Returns false when the key is absent or the read throws, so a missing or unreadable switch
     * counts as disabled.
     */
    private static boolean getBooleanPreference(Context context, String prefName) {
        boolean boolPreference;
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            boolPreference = sharedPreferences.getBoolean(prefName, false);
        } catch (Exception e) {
            boolPreference = false;
        }
        return boolPreference;
    }

    private static boolean isServiceRunning(Context ctx, Class<?> serviceClass) {
        if (ctx != null) {
            ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                // Only the first 100 running services reported by ActivityManager are checked,
                // matched by fully qualified class name, for example
                // "com.solteno.services.MyServiceProcess".
                List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(100);
                for (ActivityManager.RunningServiceInfo service : list) {
                    if (service != null && serviceClass.getName().equals(service.service.getClassName())) {
                        return true;
                    }
                }
            }
        }
        // Also returns false when the context or the ActivityManager is null.
        return false;
    }
}
