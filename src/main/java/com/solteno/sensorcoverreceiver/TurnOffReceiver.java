package com.solteno.sensorcoverreceiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin component that lets the app lock the screen (res/xml/device_admin.xml).
 */
public class TurnOffReceiver extends DeviceAdminReceiver {
}
