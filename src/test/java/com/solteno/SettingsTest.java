/*
 * Drives the settings screen of the main activity under Robolectric and checks what each
 * preference sets off: stored shared-preference values, enabled states, summaries, started or
 * stopped services, scheduled alarms, dialogs, toasts and launched activities. Before each test,
 * startSettings grants device admin, starts the main activity and keeps its settings fragment,
 * which pref then searches by key. Clicks and value changes go through the fragment's own
 * listeners. Started-service and started-activity intents are taken from queues as they are read,
 * so the order of the assertions decides which intent each one sees. The helpers
 * nextStartedServiceWith and lastStartedService read through that queue for a wanted intent.
 */
package com.solteno;

import android.app.AlarmManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.TwoStatePreference;

import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.R;
import com.solteno.sensorsforconver.SplashActivity;
import com.solteno.services.MyServiceProcess;
import com.solteno.ui.TurnOffScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import static com.solteno.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set anew before every test by startSettings; pref reads from the fragment.
     */
    private MainActivity activity;
    private MainActivity.SettingsFragment fragment;

    @Before
    public void startSettings() {
        // Admin is granted before startMain, so the activity starts as it would for a user who
        // already granted device admin. deviceAdminPreferenceRemovesAdmin relies on admin being
        // active here.
        grantAdmin();
        activity = startMain(null);
        fragment = settings(activity);
    }

    /**
     * Returns null when the fragment has no preference with this key.
     */
    private Preference pref(String key) {
        return fragment.findPreference(key);
    }

    @Test
    public void everyKeyHasItsPreferenceWithTitle() {
        for (String key : Arrays.asList("switchEnable", "optimizationCover", "optimizationNoneCover", "doubleTapTurnOff",
                "exceptListSwitch", "sleepTimeEnable", "executeApps", "disableInLandscape", "optimizationPocket",
                "listChooseMode", "timeOutOn", "timeOutOff", "changeLanguage", "exceptList", "createShortcut",
                "chooseStartTime", "chooseStopTime", "privacy_policy", "device_admin", "rate", "donate", "doubleTap",
                "optimization", "exceptCategory", "advance", "timeOut", "sleep", "showChatHead", "showClearView",
                "vibrate", "playSound")) {
            // The key is the failure message, so a missing preference names itself. The title
            // check comes second because a null preference would make it throw instead of failing
            // cleanly.
            assertNotNull(key, pref(key));
            assertNotNull(key, pref(key).getTitle());
        }
        // Defaults before any change: the on time-out summary reads 0.5s, the sleep start reads
        // 22:00, and optimizationCover is disabled while switchEnable is off.
        assertEquals("Time out 0.5s", pref("timeOutOn").getSummary().toString());
        assertEquals("22:00", pref("chooseStartTime").getSummary().toString());
        assertFalse(pref("optimizationCover").isEnabled());
    }

    @Test
    public void enableSwitchStartsAndStopsServiceAndAlarm() {
        // The shadow of the alarm manager records scheduled alarms, so the test can count them
        // after each toggle.
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Switching on stores true, stores false for disableSleepTimeByUser, enables
        // optimizationCover, schedules exactly one alarm and starts MyServiceProcess.
        click(fragment, "switchEnable");
        assertTrue(prefs().getBoolean("switchEnable", false));
        assertFalse(prefs().getBoolean("disableSleepTimeByUser", true));
        assertTrue(pref("optimizationCover").isEnabled());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // Each nextStartedService call returns the following queued intent. The first must name
        // MyServiceProcess and the second must carry the cancel-schedule action, so swapping these
        // two lines would change what each one checks.
        assertEquals(MyServiceProcess.class.getName(), nextStartedService().getComponent().getClassName());
        assertEquals("android.intent.action.ACTION_CANCEL_SCHEDULE", nextStartedService().getAction());

        // Switching off reverses all of it: the flag becomes true, the dependent preference is
        // disabled, no alarm is left and the service is stopped.
        click(fragment, "switchEnable");
        assertTrue(prefs().getBoolean("disableSleepTimeByUser", false));
        assertFalse(pref("optimizationCover").isEnabled());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(MyServiceProcess.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        // The alarm set before the app's process restarted is cancelled too.
        click(fragment, "switchEnable");
        // With the static alarmManager field nulled between switching on and switching off, the
        // turn-off cannot reuse the instance that set the alarm. The empty alarm list then shows
        // that cancelling does not depend on that cached instance.
        ReflectionHelpers.setStaticField(MainActivity.class, "alarmManager", null);
        click(fragment, "switchEnable");
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void coverAndNoneCoverExcludeEachOther() {
        // optimizationCover stays disabled while the master switch is off, so the switch is turned
        // on first.
        click(fragment, "switchEnable");
        click(fragment, "optimizationCover");
        // Cover mode must have sent some service intent with the enable-sensor extra set true. It
        // also disables pocket optimization and enables the on time-out.
        assertTrue(nextStartedServiceWith("EXTRA_ENABLE_SENSOR"));
        assertFalse(pref("optimizationPocket").isEnabled());
        assertTrue(pref("timeOutOn").isEnabled());

        // Choosing none-cover unchecks cover, enables pocket optimization again, starts the shared
        // animation and shows a dialog titled with the none-cover string.
        click(fragment, "optimizationNoneCover");
        assertFalse(((TwoStatePreference) pref("optimizationCover")).isChecked());
        assertTrue(pref("optimizationPocket").isEnabled());
        AnimationDrawable animation = MainActivity.getAnimation();
        assertTrue(animation.isRunning());
        assertEquals(activity.getString(R.string.optimization_none_cover_title), shadowOf(latestDialog()).getTitle());

        // Choosing cover again unchecks none-cover, so at most one of the two stays checked.
        click(fragment, "optimizationCover");
        assertFalse(((TwoStatePreference) pref("optimizationNoneCover")).isChecked());
    }

    /**
     * Takes intents from the started-service queue until one has the boolean extra set true, and
     * returns false if the queue runs out first. Every intent read before the match is used up,
     * and so is the whole queue when nothing matches.
     */
    private boolean nextStartedServiceWith(String extra) {
        Intent intent;
        while ((intent = nextStartedService()) != null) {
            if (intent.getBooleanExtra(extra, false)) return true;
        }
        return false;
    }

    @Test
    public void modeListAndTimeOutsSetSummaries() {
        ListPreference mode = (ListPreference) pref("listChooseMode");
        ListPreference timeOutOff = (ListPreference) pref("timeOutOff");
        // A mode choice rewrites other preferences. Mode 1 sets the off time-out to 1000 and shows
        // a toast. Mode 2 sets it to 5000 and checks disableInLandscape.
        mode.setValue("1");
        idle();
        assertEquals("1000", timeOutOff.getValue());
        assertEquals(activity.getString(R.string.toast_choose_mode_optimize_notification), ShadowToast.getTextOfLatestToast());
        mode.setValue("2");
        assertEquals("5000", timeOutOff.getValue());
        assertTrue(((CheckBoxPreference) pref("disableInLandscape")).isChecked());
        // The mode keeps the value it was given, even after its listener has changed the other
        // preferences.
        assertEquals("2", mode.getValue());

        ((ListPreference) pref("timeOutOn")).setValue("off");
        // Setting the on time-out by hand returns the mode to 0. The value off shows the summary
        // Time out off instead of a number of seconds.
        assertEquals("0", mode.getValue());
        assertEquals("Time out off", pref("timeOutOn").getSummary().toString());
        // Values are in milliseconds, so 1500 shows as 1.5s, just as the default 500 showed as
        // 0.5s.
        timeOutOff.setValue("1500");
        assertEquals("Time out 1.5s", pref("timeOutOff").getSummary().toString());
    }

    @Test
    public void exceptListLoadsLaunchableAppsAndSavesChoice() throws Exception {
        // Registers an installed app that has a launcher entry, so the except list has a
        // launchable package to offer.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new android.content.pm.ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.name = "Game";
        shadowOf(app().getPackageManager()).installPackage(game);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(game.packageName);
        // The MAIN/LAUNCHER resolve info makes the shadow package manager report this package as
        // launchable.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launch, resolveInfo(game.packageName));
        foreground("com.example.launcher");
        click(fragment, "switchEnable");
        click(fragment, "optimizationCover");

        click(fragment, "exceptListSwitch");
        assertTrue(fragment.progressDialog.isShowing());
        // The list loads while a progress dialog shows. This loop waits at most 50 rounds of 100
        // ms, about 5 s, and idles between sleeps so that queued main-thread work, such as
        // dismissing the dialog, can run. It stops as soon as the dialog is gone.
        for (int i = 0; i < 50 && fragment.progressDialog.isShowing(); i++) {
            Thread.sleep(100);
            idle();
        }
        // Fails if the dialog is still showing after the wait.
        assertFalse(fragment.progressDialog.isShowing());
        MultiSelectListPreference list = (MultiSelectListPreference) pref("exceptList");
        assertTrue(Arrays.asList(list.getEntryValues()).contains("com.example.game"));

        // A selection is stored as a count plus one string per index. One chosen package gives
        // exceptListCount 1 and exceptList0 holding its name. An empty set writes a count of 0;
        // the default of -1 proves that the key was actually written.
        list.setValues(new HashSet<>(Arrays.asList("com.example.game")));
        assertEquals(1, prefs().getInt("exceptListCount", 0));
        assertEquals("com.example.game", prefs().getString("exceptList0", null));
        list.setValues(new HashSet<>());
        assertEquals(0, prefs().getInt("exceptListCount", -1));
    }

    /**
     * Builds a resolve info whose activity belongs to the given package and is named after it. For
     * example, com.example.game gives com.example.game.Main.
     */
    static android.content.pm.ResolveInfo resolveInfo(String packageName) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    @Test
    public void sleepScheduleTimesAreSavedAndShown() {
        // Sleep scheduling needs the switch and cover mode turned on first.
        click(fragment, "switchEnable");
        click(fragment, "optimizationCover");
        // Enabling sleep time enables the start-time picker and makes set-schedule the most recent
        // service action.
        click(fragment, "sleepTimeEnable");
        assertTrue(pref("chooseStartTime").isEnabled());
        assertEquals("android.intent.action.ACTION_SET_SCHEDULE", lastStartedService().getAction());

        click(fragment, "chooseStartTime");
        // The click shows a time picker. updateTime followed by the positive button acts as the
        // user's choice.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 5);
        press(picker, TimePickerDialog.BUTTON_POSITIVE);
        // Choosing 21:05 stores 21 as hourShutdown, shows 21:05 and sends the set-schedule action
        // again.
        assertEquals(21, prefs().getInt("hourShutdown", 0));
        assertEquals("21:05", pref("chooseStartTime").getSummary().toString());
        assertEquals("android.intent.action.ACTION_SET_SCHEDULE", lastStartedService().getAction());

        click(fragment, "chooseStopTime");
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 30);
        press(picker, TimePickerDialog.BUTTON_POSITIVE);
        // Hours are not padded and minutes keep two digits: 6:30 shows as 6:30, while 21:05 keeps
        // its 05.
        assertEquals("6:30", pref("chooseStopTime").getSummary().toString());

        // Turning sleep time off sends the cancel-schedule action.
        click(fragment, "sleepTimeEnable");
        assertEquals("android.intent.action.ACTION_CANCEL_SCHEDULE", lastStartedService().getAction());
    }

    /**
     * Reads the whole started-service queue and returns its last intent, or null when nothing was
     * started. All earlier intents are discarded.
     */
    private Intent lastStartedService() {
        Intent last = null, next;
        while ((next = nextStartedService()) != null) last = next;
        return last;
    }

    @Test
    public void languageChangeRestartsThroughSplashInThatLanguage() {
        ((ListPreference) pref("changeLanguage")).setValue("es");
        // Picking es finishes the activity and starts SplashActivity instead of switching the
        // language in place.
        assertTrue(activity.isFinishing());
        Intent splash = nextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity restarted = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // Five seconds of looper time covers the splash delay, so the splash starts the main
        // activity.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        MainActivity main = startMain(shadowOf(restarted).getNextStartedActivity());
        // Seeing Activar as the switchEnable title proves that the restarted activity uses the
        // chosen language.
        assertEquals("Activar", settings(main).findPreference("switchEnable").getTitle().toString());
    }

    @Test
    public void createShortcutBroadcastsLockingShortcut() {
        ((EditTextPreference) pref("createShortcut")).setText("Lock");
        // Setting the text sends a broadcast. The last recorded one must be the install-shortcut
        // broadcast, named with that text and holding an intent for TurnOffScreenActivity.
        Intent install = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Lock", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(TurnOffScreenActivity.class.getName(), shortcut.getComponent().getClassName());

        // Opening the shortcut while admin is active locks the keyguard.
        Robolectric.buildActivity(TurnOffScreenActivity.class, shortcut).setup();
        assertTrue(((android.app.KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());

        // Once admin is removed, the same shortcut opens MainActivity instead of locking.
        MainActivity.getDevicePolicyManager().removeActiveAdmin(MainActivity.getAdminComponent());
        Robolectric.buildActivity(TurnOffScreenActivity.class, shortcut).setup();
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksOpenTheirPages() {
        // Each click starts an activity whose data is the page address. The intents are read in
        // click order.
        click(fragment, "privacy_policy");
        assertEquals("https://blog.example/2017/02/smart-screen-onoff-policy.html", nextStartedActivity().getDataString());
        click(fragment, "rate");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.sensorsforconver", nextStartedActivity().getDataString());
        click(fragment, "donate");
        assertEquals("https://blog.example/donate.html", nextStartedActivity().getDataString());
    }

    @Test
    public void deviceAdminPreferenceRemovesAdmin() {
        // Admin is active here because of startSettings. The click removes it and shows the
        // success toast.
        click(fragment, "device_admin");
        assertFalse(MainActivity.isAdminActive());
        assertEquals(activity.getString(R.string.deactivate_device_admin_success), ShadowToast.getTextOfLatestToast());
    }
}
