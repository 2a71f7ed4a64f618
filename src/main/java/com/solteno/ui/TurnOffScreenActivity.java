package com.solteno.ui;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solteno.sensorcoverreceiver.TurnOffReceiver;
import com.solteno.sensorsforconver.MainActivity;

/**
 * Target of the home screen shortcut: locks the screen when the device admin is active, else opens
 * MainActivity, and finishes without a screen of its own.
 */
public class TurnOffScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (devicePolicyManager.isAdminActive(new ComponentName(this, TurnOffReceiver.class))) {
            devicePolicyManager.lockNow();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }
}
