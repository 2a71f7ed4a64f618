/*
 * Covers the app's start-up path and the main activity's menu, back button and uninstall flow,
 * moving the main looper forward by set amounts to time the splash screen. On a first run the
 * splash waits between 600 and 700 ms. Once showedUninstallGuide is stored, it waits about five
 * seconds. Without admin, the main activity shows the guide once and asks for device admin. Each
 * test starts its own activities, and whether admin is granted, which preferences are stored and
 * which dialog buttons are pressed decide which screens and intents follow.
 */
package com.solteno;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.solteno.sensorcoverreceiver.TurnOffReceiver;
import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.R;
import com.solteno.sensorsforconver.SplashActivity;
import com.solteno.services.MyServiceProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.solteno.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {

    @Test
    public void splashOpensMainAfterShortDelayOnFirstRun() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing starts by 600 ms but the main activity starts by 700 ms, so the first-run delay
        // lies between the two.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWaitsFiveSecondsOnceTheGuideWasShown() {
        // With the guide flag stored, nothing starts by 4.9 s and something starts by 5.1 s.
        prefs().edit().putBoolean("showedUninstallGuide", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void firstRunShowsGuideOnceAndAsksForDeviceAdmin() {
        // No admin is granted in this test, so starting main stores the guide flag and shows the
        // permission dialog.
        MainActivity activity = startMain(null);
        assertTrue(prefs().getBoolean("showedUninstallGuide", false));
        AlertDialog permission = latestDialog();
        assertEquals(activity.getString(R.string.need_permission), shadowOf(permission).getTitle());

        // The positive button asks, through a for-result request, for TurnOffReceiver to be added
        // as device admin.
        press(permission, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(new ComponentName(activity, TurnOffReceiver.class),
                request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // Pressing negative on the same dialog leads to the deactivate-success toast.
        press(permission, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.deactivate_device_admin_success), ShadowToast.getTextOfLatestToast());

        // a second start shows the permission dialog but not the guide
        startMain(null);
        // The guide flag is already true from the first start; only the permission dialog's title
        // is checked.
        assertEquals(activity.getString(R.string.need_permission), shadowOf(latestDialog()).getTitle());
    }

    @Test
    public void grantedAdminSchedulesWakeUpAndStartsService() {
        // switchEnable is stored as on before the start. Returning RESULT_OK for the admin request
        // then schedules an alarm and starts MyServiceProcess.
        prefs().edit().putBoolean("switchEnable", true).commit();
        MainActivity activity = startMain(null);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK, null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((android.app.AlarmManager)
                app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm repeats every 5 hours: 5 * 60 * 60 * 1000 = 18,000,000 ms.
        assertEquals(5 * 60 * 60 * 1000L, alarm.getIntervalMs());
        assertEquals(MyServiceProcess.class.getName(), nextStartedService().getComponent().getClassName());
    }

    @Test
    public void uninstallActionRemovesAdminAndAsksToDelete() {
        grantAdmin();
        // The uninstall action in the start intent opens the uninstall dialog. Confirming it
        // removes admin and requests deletion of the app's package.
        MainActivity activity = startMain(new Intent("android.intent.action.ACTION_UNINSTALL_FREE_APP"));
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.action_uninstall), shadowOf(dialog).getTitle());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(MainActivity.isAdminActive());
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.sensorsforconver", delete.getDataString());
    }

    @Test
    public void menuOpensUninstallDialogAndFeedbackMail() {
        grantAdmin();
        MainActivity activity = startMain(null);
        // The feedback item starts a mailto send intent. The uninstall item opens the same dialog
        // as the uninstall action.
        shadowOf(activity).clickMenuItem(R.id.action_send_email);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_uninstall);
        assertEquals(activity.getString(R.string.action_uninstall), shadowOf(latestDialog()).getTitle());
    }

    @Test
    public void backShowsOtherAppsDialogWithStoreLinks() {
        grantAdmin();
        MainActivity activity = startMain(null);
        // Back does not finish the activity at first. It opens a list of other apps, whose first
        // entry is Assistive Touch.
        activity.onBackPressed();
        AlertDialog dialog = latestDialog();
        assertEquals("Download other my apps", shadowOf(dialog).getTitle());
        assertEquals("Assistive Touch", ((unnamed.AppInfo) dialog.getListView().getAdapter().getItem(0)).title);

        // Clicking an item opens that app's store page once the main looper idles. The positive
        // button opens the developer page.
        shadowOf(dialog).clickOnItem(0);
        idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.assistivetouch",
                shadowOf(activity).getNextStartedActivity().getDataString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));

        activity.onBackPressed();
        // Pressing negative in the same dialog finishes the activity.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        MainActivity again = startMain(null);
        again.onBackPressed();
        // Pressing back inside the dialog also finishes the activity.
        latestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }
}
