/*
 * Tests the background service end to end under Robolectric. Before each test a proximity sensor
 * and an accelerometer are added to the shadow sensor manager, phone-state permission and device
 * admin are granted, and preferences turn the service on with 500 ms before locking and 1000 ms
 * before waking. Each test builds the service, feeds it sensor events, touches or start intents,
 * advances the main looper by set amounts, and then reads the keyguard, wake locks, overlay views,
 * alarms, broadcasts and preferences to see what it did. Most tests write settings before creating
 * the service; a few change them afterwards to check that a running service reacts.
 */
package com.solteno;

import android.Manifest;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.solteno.sensorcoverreceiver.SensorBroadcastReceiver;
import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.R;
import com.solteno.sensorsforconver.SplashActivity;
import com.solteno.services.MyServiceProcess;
import com.solteno.ui.ClearViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.solteno.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * Sensor objects that exist only in the test; they become visible to the service only after
     * device() adds them to the manager.
     */
    private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private SensorManager sensors;
    private PowerManager power;

    @Before
    public void device() {
        sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(proximity);
        shadowOf(sensors).addSensor(accelerometer);
        power = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
        // Both grants are given up front, so every test starts from a service that holds
        // phone-state permission and admin rights.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        grantAdmin();
        // Timeouts are stored as strings: "500" ms before locking once covered and "1000" ms
        // before waking once uncovered, as the first test traces.
        prefs().edit().putBoolean("switchEnable", true).putString("timeOutOff", "500").putString("timeOutOn", "1000").commit();
    }

    private ServiceController<MyServiceProcess> service() {
        ServiceController<MyServiceProcess> controller = Robolectric.buildService(MyServiceProcess.class).create();
        // create() runs only onCreate, with no onStartCommand; idling then runs whatever onCreate
        // posted.
        idle();
        return controller;
    }

    private void sense(Sensor sensor, float... values) {
        // Each event carries the sensor, its values and a current elapsed-realtime stamp, and
        // reaches only listeners registered for that sensor.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
    }

    private boolean locked() {
        return ((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    private static List<View> windowViews() {
        // The window manager's shadow lists the views added to it, in the order they were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static View windowView(int index) {
        return windowViews().get(index);
    }

    @Test
    public void coverLocksAfterTimeOutOffAndWakesAfterTimeOutOn() {
        prefs().edit().putBoolean("optimizationCover", true).commit();
        MyServiceProcess service = service().get();
        assertTrue(shadowOf(sensors).hasListener(service, proximity));

        // A reading of 0 means covered; at 400 ms nothing has happened, and by 500 ms, the
        // timeOutOff value, the keyguard is locked.
        sense(proximity, 0f);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertFalse(locked());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(locked());

        // With the screen off, an uncovered reading of 5 leads, after the 1000 ms timeOutOn, to a
        // held wake lock, the way the screen is woken.
        shadowOf(power).setIsInteractive(false);
        sense(proximity, 5f);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void timeOutOffSetToOffNeverLocks() {
        // With timeOutOff set to "off", ten seconds of cover still leave the keyguard unlocked.
        prefs().edit().putBoolean("optimizationCover", true).putString("timeOutOff", "off").commit();
        service();
        sense(proximity, 0f);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(locked());
    }

    @Test
    public void noneCoverWakesOnCoverWhileScreenOff() {
        // In the none-cover mode, covering while the screen is off wakes it, again seen as a held
        // wake lock after 1000 ms.
        prefs().edit().putBoolean("optimizationNoneCover", true).commit();
        service();
        shadowOf(power).setIsInteractive(false);
        sense(proximity, 0f);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void pocketLocksWhenUpsideDown() {
        prefs().edit().putBoolean("optimizationNoneCover", true).putBoolean("optimizationPocket", true).commit();
        service();
        // Gravity along +y, upright, does not lock; -9.8 along y, upside down, locks at once, with
        // no looper time in between.
        sense(accelerometer, 0f, 9.8f, 0f);
        assertFalse(locked());
        sense(accelerometer, 0f, -9.8f, 0f);
        assertTrue(locked());
    }

    @Test
    public void noLockWhileExceptedAppInFront() {
        // The except list is stored as a count and numbered keys, exceptList0 up to
        // exceptList(count-1). With the listed package in front, one second of cover, well past
        // the 500 ms timeout, does not lock.
        prefs().edit().putBoolean("optimizationCover", true).putBoolean("exceptListSwitch", true)
                .putInt("exceptListCount", 1).putString("exceptList0", "com.example.game").commit();
        foreground("com.example.game");
        service();
        sense(proximity, 0f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(locked());
    }

    @Test
    public void callsDuringARingKeepTheScreen() {
        prefs().edit().putBoolean("optimizationCover", true).commit();
        service();
        // A ringing call state set after the service starts keeps a covered reading from locking.
        shadowOf((android.telephony.TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
        sense(proximity, 0f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(locked());
    }

    @Test
    public void doubleTapOnHomeScreenLocksOrOpensClearView() {
        prefs().edit().putBoolean("doubleTapTurnOff", true).commit();
        foreground("com.example.launcher");
        service();
        View overlay = windowView(0);
        // Downs at t, t+300 and t+500 on the overlay: a 300 ms gap is not taken as a double tap
        // and a 200 ms gap is, so the lock comes only with the third touch.
        long t = SystemClock.uptimeMillis() + 10000;
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(locked());
        overlay.dispatchTouchEvent(MotionEvent.obtain(t + 300, t + 300, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(locked());
        overlay.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 500, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(locked());

        // The running service reads showClearView when tapped: 20 ms after the last touch, another
        // tap starts the clear-view activity.
        prefs().edit().putBoolean("showClearView", true).commit();
        overlay.dispatchTouchEvent(MotionEvent.obtain(t + 520, t + 520, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(ClearViewActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sleepScheduleSetsCancelsAndActsOnAlarms() {
        ServiceController<MyServiceProcess> controller = service();
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // ACTION_SET_SCHEDULE sets two alarms, the first repeating once a day;
        // ACTION_CANCEL_SCHEDULE removes them all again.
        controller.withIntent(new Intent("android.intent.action.ACTION_SET_SCHEDULE")).startCommand(0, 1);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getScheduledAlarms().get(0).getIntervalMs());
        controller.withIntent(new Intent("android.intent.action.ACTION_CANCEL_SCHEDULE")).startCommand(0, 2);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        controller = service();
        // A sleep start records shutdownBySleep and makes the service stop itself; destroying it
        // afterwards then broadcasts no restart request.
        controller.withIntent(new Intent().putExtra("extraSleepService", true)).startCommand(0, 3);
        assertTrue(prefs().getBoolean("shutdownBySleep", false));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());

        controller = service();
        // A wake start, with the sleep extra false, clears shutdownBySleep and registers for the
        // proximity sensor again, since cover is on.
        prefs().edit().putBoolean("optimizationCover", true).putBoolean("shutdownBySleep", true).commit();
        controller.withIntent(new Intent().putExtra("extraSleepService", false)).startCommand(0, 4);
        assertFalse(prefs().getBoolean("shutdownBySleep", true));
        assertTrue(shadowOf(sensors).hasListener(controller.get(), proximity));
    }

    @Test
    public void notificationStopTurnsServiceOffAndSettingsShowIt() {
        MainActivity settings = startMain(null);
        ServiceController<MyServiceProcess> controller = service();
        // The foreground notification shows the app name and the stop text, opens the splash
        // activity when tapped, and carries a Stop action.
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(settings.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals(settings.getString(R.string.stop_application_sub), shadowOf(notification).getContentText());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Stop", notification.actions[0].title.toString());

        // The Stop action sends ACTION_STOP_SERVICE to the receiver, which the test delivers by
        // hand.
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals("android.intent.action.ACTION_STOP_SERVICE", stop.getAction());
        assertEquals(SensorBroadcastReceiver.class.getName(), stop.getComponent().getClassName());
        // The first delivery and the loop clear every start intent queued so far, so the intent
        // handed to the service below comes from the second delivery alone.
        new SensorBroadcastReceiver().onReceive(app(), stop);
        while (nextStartedService() != null) ;
        new SensorBroadcastReceiver().onReceive(app(), stop);
        controller.withIntent(nextStartedService()).startCommand(0, 1);
        idle();
        // Stopping turns switchEnable off, makes the service stop itself and leaves the open
        // settings screen's switch unchecked.
        assertFalse(prefs().getBoolean("switchEnable", true));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertFalse(((android.preference.TwoStatePreference) settings(settings).findPreference("switchEnable")).isChecked());
    }

    @Test
    public void settingTurnedOnInSettingsIsReadByRunningService() {
        MainActivity activity = startMain(null);
        MyServiceProcess service = service().get();
        // Cover is off, so the service starts with no proximity listener. The tap in settings
        // queues start intents, which Robolectric does not deliver, so each is passed to the
        // running service by hand until the queue is empty.
        assertFalse(shadowOf(sensors).hasListener(service, proximity));
        click(settings(activity), "optimizationCover");
        Intent start;
        while ((start = nextStartedService()) != null) {
            service.onStartCommand(start, 0, 1);
        }
        assertTrue(shadowOf(sensors).hasListener(service, proximity));
    }

    @Test
    public void receiverStartsServiceAsActionsSay() {
        SensorBroadcastReceiver receiver = new SensorBroadcastReceiver();
        // Boot and the wakeup action start the service; with the switch on, a stop asks for a
        // start marked extraRealTimeService. With the switch off, boot and stop start nothing,
        // while the restart action still starts it.
        receiver.onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MyServiceProcess.class.getName(), nextStartedService().getComponent().getClassName());
        receiver.onReceive(app(), new Intent("android.intent.action.ACTION_WAKEUP_SERVICE_REAL_TIME"));
        assertNotNull(nextStartedService());
        receiver.onReceive(app(), new Intent("android.intent.action.ACTION_STOP_SERVICE"));
        assertTrue(nextStartedService().getBooleanExtra("extraRealTimeService", false));

        prefs().edit().putBoolean("switchEnable", false).commit();
        receiver.onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        receiver.onReceive(app(), new Intent("android.intent.action.ACTION_STOP_SERVICE"));
        assertNull(nextStartedService());
        receiver.onReceive(app(), new Intent("android.intent.action.ACTION_RESTART_SERVICE"));
        assertNotNull(nextStartedService());
    }

    @Test
    public void floatingButtonFollowsSettingAndLocksOnTap() {
        // The saved xFloatingPos of 40 becomes the overlay's x.
        prefs().edit().putBoolean("showChatHead", true).putInt("xFloatingPos", 40).commit();
        service();
        assertEquals(1, windowViews().size());
        View button = windowView(0);
        assertEquals(40, ((WindowManager.LayoutParams) button.getLayoutParams()).x);

        long t = SystemClock.uptimeMillis();
        // A drag of 100 px right and 200 px down moves the button from x 40 to 140 and saves it,
        // and is not taken as a tap, so nothing locks; a still down and up afterwards locks.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 110, 210, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 110, 210, 0));
        assertFalse(locked());
        assertEquals(140, prefs().getInt("xFloatingPos", 0));

        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(locked());

        // Turning showChatHead off removes the overlay; turning it on again adds it back at the
        // saved 140.
        prefs().edit().putBoolean("showChatHead", false).commit();
        idle();
        assertTrue(windowViews().isEmpty());
        prefs().edit().putBoolean("showChatHead", true).commit();
        idle();
        assertEquals(140, ((WindowManager.LayoutParams) windowView(0).getLayoutParams()).x);
    }

    @Test
    public void soundAndVibrationBeforeLocking() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every media source reports a 100 ms duration and no preparation delay, and each player
        // the app creates is collected for the checks below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        prefs().edit().putBoolean("optimizationCover", true).putBoolean("playSound", true).putBoolean("vibrate", true).commit();
        service();
        sense(proximity, 0f);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(locked());
        // The sound plays on a thread of its own.
        for (int i = 0; i < 50 && (players.isEmpty() || shadowOf(players.get(0)).getState() != ShadowMediaPlayer.State.STARTED); i++) {
            // Polls up to 50 times at 20 ms, about a second, for the first player to start.
            Thread.sleep(20);
        }
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // After the 100 ms duration passes on the looper, the player has reached END, the state
        // after release, and the vibrator ran for 100 ms.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(100, shadowOf((android.os.Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void restartIsAskedUnlessDisabledOrShutDownBySchedule() {
        prefs().edit().putBoolean("optimizationCover", true).commit();
        // Destroying an enabled service broadcasts ACTION_RESTART_SERVICE and unregisters the
        // sensor; onLowMemory sends one such broadcast too. With switchEnable off, neither sends
        // anything.
        MyServiceProcess destroyed = service().destroy().get();
        assertEquals("android.intent.action.ACTION_RESTART_SERVICE", shadowOf(app()).getBroadcastIntents().get(0).getAction());
        assertFalse(shadowOf(sensors).hasListener(destroyed, proximity));
        shadowOf(app()).clearBroadcastIntents();
        service().get().onLowMemory();
        assertEquals(1, shadowOf(app()).getBroadcastIntents().size());
        shadowOf(app()).clearBroadcastIntents();

        prefs().edit().putBoolean("switchEnable", false).commit();
        ServiceController<MyServiceProcess> controller = service();
        controller.get().onLowMemory();
        controller.destroy();
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
    }
}
