/*
 * Stands in for the system and the user in the Robolectric tests. The helpers reach the test
 * application and its default preferences, fake device-admin and usage-access grants, build and
 * run the main activity, tap preferences and dialog buttons, and read back the activities and
 * services the app asked to start. Every helper is static and keeps no state of its own; what it
 * sets or reads lives in Robolectric's shadows. The helpers that run app code end by idling the
 * main looper, so posted work is done before the test asserts.
 */
package com.solteno;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.solteno.sensorcoverreceiver.TurnOffReceiver;
import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Plays the system's part for the tests: starts the app's screens and taps what a user taps. */
public final class AppDriver {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /**
     * Registers the turn-off receiver as an active device admin, so app code that checks for admin
     * rights before locking finds them granted.
     */
    public static void grantAdmin() {
        shadowOf((DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app(), TurnOffReceiver.class));
    }

    /** Usage access granted in the system settings, with packageName the app in front. */
    public static void foreground(String packageName) {
        // Allows the usage-stats app op for this uid and package, the grant a user gives under
        // usage access.
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The daily record spans the last second and ends now, e.g. first stamp now minus 1000 ms
        // and last use now, so a query around the present finds packageName as the most recently
        // used app.
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(packageName).setFirstTimeStamp(now - 1000).setLastTimeStamp(now)
                        .setLastTimeUsed(now).build());
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    public static MainActivity startMain(Intent intent) {
        // setup() drives the activity through create, start, resume and visible; idling afterwards
        // runs what those callbacks posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static MainActivity.SettingsFragment settings(MainActivity activity) {
        // The settings fragment is looked up by the container it was added to in the main
        // activity's layout.
        return (MainActivity.SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** A tap on the preference, as its list row does. */
    public static void click(MainActivity.SettingsFragment fragment, String key) {
        // performClick with a PreferenceScreen is not public, so it is called by reflection; this
        // runs the same path a row tap takes, including the click and change listeners set on the
        // preference.
        Preference preference = fragment.findPreference(key);
        ReflectionHelpers.callInstanceMethod(preference, "performClick",
                ReflectionHelpers.ClassParameter.from(PreferenceScreen.class, fragment.getPreferenceScreen()));
        idle();
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void press(AlertDialog dialog, int which) {
        // performClick runs the dialog's button listener; idling lets any posted dismissal or
        // follow-up work finish.
        dialog.getButton(which).performClick();
        idle();
    }

    public static Intent nextStartedActivity() {
        // Each call removes and returns the oldest recorded start intent, or null once none are
        // left, so repeated calls walk the queue.
        return shadowOf(app()).getNextStartedActivity();
    }

    public static Intent nextStartedService() {
        return shadowOf(app()).getNextStartedService();
    }
}
