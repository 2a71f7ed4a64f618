/*
 * Watches the proximity sensor and, depending on stored preferences, either locks the device
 * through the device policy manager or turns the screen on with a wake lock. onCreate reads the
 * preferences, posts a foreground notification and registers the sensor when "switchEnable" is
 * set. onStartCommand dispatches on intent extras and actions: it toggles the sensor or the touch
 * overlay, or it sets or cancels two daily alarms that restart this service with
 * "extraSleepService" set to true or false. onSensorChanged combines the sensor reading, the
 * screen state and the call state, then either acts at once or posts delayed messages 0 and 1 to a
 * handler built on ServiceMessageHandler. Helper classes receive this instance and reach its
 * private state through the public static methods at the end, so flags such as reregisterSensor
 * and serviceRunning, and the wake lock, are shared across all these paths.
 */
package com.solteno.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solteno.sensorcoverreceiver.SensorBroadcastReceiver;
import com.solteno.sensorcoverreceiver.TurnOffReceiver;
import com.solteno.sensorsforconver.MainActivity;
import com.solteno.sensorsforconver.R;
import com.solteno.sensorsforconver.SplashActivity;
import com.solteno.ui.ClearViewActivity;

import java.util.Calendar;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import unnamed.FloatingButtonView;
import unnamed.PreferencesFactory;
import unnamed.ObservablePreferences;
import unnamed.Logger;
import unnamed.ServiceMessageHandler;
import unnamed.ServiceTouchListener;
import unnamed.ServiceActionListener;
import unnamed.ServiceOrientationListener;
import unnamed.WakeLockReleaser;
import unnamed.WakeLockReleaserAlt;
import unnamed.SoundPlayRunnable;

/**
 * Gets proximity readings through onSensorChanged, and preference changes through
 * onPreferenceChanged once onCreate has registered it as an observer of the preferences.
 */
public class MyServiceProcess extends Service implements SensorEventListener,
		ObservablePreferences.ObserverCallback {

	private SensorManager sensorManager;
	private Sensor proximitySensor;
	private ComponentName adminComponent;
	private DevicePolicyManager devicePolicyManager;
	private PowerManager powerManager;
	/**
	 * Built with FULL_WAKE_LOCK and ACQUIRE_CAUSES_WAKEUP, so acquiring it turns the screen on;
	 * ON_AFTER_RELEASE keeps the screen lit a short while after release. registerProximitySensor
	 * replaces it, and the wake paths recreate it when it is null.
	 */
	private PowerManager.WakeLock wakeLock;
	private PackageManager packageManager;
	private TelephonyManager telephonyManager;
	private ActivityManager activityManager;
	private AlarmManager alarmManager;
	private ObservablePreferences preferences;
	/**
	 * Created lazily by startOrientationListener. Callers replace it whenever it is null or
	 * reports that it cannot detect orientation.
	 */
	private OrientationEventListener orientationListener;
	private Context context;
	private Toast toast;
	private KeyguardManager keyguardManager;

	private FloatingButtonView floatingButton;
	private WindowManager.LayoutParams floatingLayoutParams;

	private WindowManager windowManager;
	private LinearLayout overlayView;

	/**
	 * Set when the scheduled wakeup time for today had already passed as the alarm was set. A
	 * repeating alarm with a past trigger time fires at once, so onStartCommand swallows that
	 * first delivery and clears the flag.
	 */
	private boolean pendingWakeup = false;
	/**
	 * Same as pendingWakeup, but for the shutdown alarm.
	 */
	private boolean pendingShutdown = false;
	/**
	 * True only after a proximity listener has been registered, and reset by unregisterSensors.
	 * Outside calls, onSensorChanged ignores events while it is false.
	 */
	private boolean serviceRunning = false;
	/**
	 * Written from outside through setRotated180. Pocket mode reads it to post an immediate
	 * message 0, and wakeScreen reads it to skip waking.
	 */
	private boolean rotated180 = false;
	/**
	 * Set whenever a schedule alarm arrives. The next sensor event, or the next wakeScreen call,
	 * is consumed without effect and clears it again.
	 */
	private boolean reregisterSensor = false;

	/**
	 * Set to 5000 ms each time a wake lock is acquired; other classes read it through
	 * getWakeDelay.
	 */
	private int wakeDelay = 0;
	private long lastSensorTime = 0;
	/**
	 * Fixed at 230 here and only exposed through getSensorThreshold.
	 */
	private int sensorThreshold = 230;

	/**
	 * Receives the delayed messages with what 0 and what 1 that onSensorChanged posts and removes.
	 * ServiceMessageHandler, which is given this service, decides what those messages do.
	 */
	private final Handler handler = new Handler(new ServiceMessageHandler(this));

	/**
	 * lockNow needs this admin component to be active; without it lockNow throws the
	 * SecurityException that the lock paths catch.
	 */
	private boolean isDeviceAdminActive() {
		return devicePolicyManager.isAdminActive(adminComponent);
	}

	/**
	 * Caches the AlarmManager on first use. A null argument falls back to the application context,
	 * and the result stays null only when neither context is available.
	 */
	private AlarmManager getAlarmManager(Context mContext) {
		if (mContext == null) {
			mContext = getApplicationContext();
		}

		if (mContext != null && alarmManager == null) {
			alarmManager = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);
		}

		return alarmManager;
	}

	@SuppressLint("ShowToast")
	@Override
	public void onCreate() {
		// The order matters. Until preferences is assigned, getBooleanPreference catches the
		// failure and returns false, and showToast relies on both context and toast existing.
		super.onCreate();

		/* init Context */
		context = getApplicationContext();

		/* init Toast */
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

		/* init keyguard manager */
		keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

		/* init preferences */
		preferences = PreferencesFactory.create(this);
		// Lets onPreferenceChanged add or remove the floating button while the service runs.
		// stopForegroundAndUnregister removes this observer again.
		preferences.registerObserver(this);

		/* init device policy */
		adminComponent = new ComponentName(this, TurnOffReceiver.class);

		// Used only for lockNow, which runs after isDeviceAdminActive has been checked.
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

		/* init wake lock */
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created here so that a wake lock exists before any wake path runs;
		// registerProximitySensor may replace it later.
		wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE,
				getClass().getName());

		/* init TelephonyManager */
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Notification, sensor, schedule and floating button are set up only while the feature
		// switch is on. The activity, package and window managers below are initialised in every
		// case.
		if (getBooleanPreference("switchEnable")) {
			try {
				Intent intent = new Intent(this, SplashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// Tapping the notification opens SplashActivity in a new task that clears any
				// existing one.
				PendingIntent pendingIntent = PendingIntent.getActivity(this,
						66666666, intent, 0);

				// The Stop action sends ACTION_STOP_SERVICE to SensorBroadcastReceiver.
				// FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 6868 take
				// the new extras.
				Intent intentStop = new Intent(this, SensorBroadcastReceiver.class);
				intentStop.setAction("android.intent.action.ACTION_STOP_SERVICE");
				intentStop.setFlags(Intent.FLAG_RECEIVER_FOREGROUND);
				PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this,
						6868, intentStop, PendingIntent.FLAG_UPDATE_CURRENT);

				Notification notification;

				// Both branches build the same ongoing, minimum-priority notification; only the
				// Lollipop branch also makes it public on the lock screen.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setWhen(System.currentTimeMillis());
					builder.setPriority(Notification.PRIORITY_MIN);
					builder = builder.setOngoing(true).setOnlyAlertOnce(true);
					builder.setVisibility(Notification.VISIBILITY_PUBLIC);
					builder = builder.setContentTitle(getString(R.string.app_name))
							.setContentText(getString(R.string.stop_application_sub))
							.setSmallIcon(R.mipmap.ic_launcher);
					builder.setContentIntent(pendingIntent);
					notification = builder.addAction(R.mipmap.ic_launcher, getString(R.string.stop), stopPendingIntent).build();
				} else {
					NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setWhen(System.currentTimeMillis());
					builder.setPriority(Notification.PRIORITY_MIN);
					builder = builder.setOngoing(true).setOnlyAlertOnce(true)
							.setContentTitle(getString(R.string.app_name))
							.setContentText(getString(R.string.stop_application_sub))
							.setSmallIcon(R.mipmap.ic_launcher);
					builder.setContentIntent(pendingIntent);
					notification = builder.addAction(R.mipmap.ic_launcher, getString(R.string.stop), stopPendingIntent).build();
				}

				// Id 6868 is later removed by stopForeground(true). Any failure is swallowed, and
				// the service then keeps running without foreground status.
				if (notification != null) {
					startForeground(6868, notification);
				}
			} catch (Throwable th) {
				// notification could not be shown, keep running in background
			}

			/* init sensors */
			registerProximitySensor();

			/* don't shutdown device by sleep when create service */
			setBooleanPreference("shutdownBySleep", false);

			// The schedule is set by sending ACTION_SET_SCHEDULE to this service, so
			// onStartCommand does the alarm setup.
			if (getBooleanPreference("sleepTimeEnable")) {
				/* start sleep service */
				Intent intentService = new Intent(context, MyServiceProcess.class);
				intentService.setAction("android.intent.action.ACTION_SET_SCHEDULE");
				context.startService(intentService);
			}

			// Adds the floating button only when "showChatHead" is on. Later changes to that key
			// go through onPreferenceChanged.
			if (getBooleanPreference("showChatHead")) {
				addFloatingButton();
			}
		}

		/* init Activity Manager */
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		/* init Package Manager */
		packageManager = getPackageManager();

		/* init overlay touch view */
		overlayView = new LinearLayout(context);
		// overlayView and windowManager must exist before addTouchOverlay runs, because it
		// silently skips when either one is null.
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		/* add overlay touch view if is enabled */
		if (getBooleanPreference("doubleTapTurnOff")) {
			// The overlay is only added at startup here; later toggles arrive through the
			// EXTRA_DOUBLE_TAP_TURN_OFF extra.
			addTouchOverlay();
		}
	}

	/**
	 * Handles three mutually exclusive cases by extra: the schedule alarm, the overlay toggle, or
	 * everything else. Only the last case also handles the schedule actions. A null intent, which
	 * a sticky restart delivers, is skipped entirely.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			/* sleep service */
			if (intent.hasExtra("extraSleepService")) {
				/* re-register sensor after set schedule */
				reregisterSensor = true;

				/* shutdown device */
				if (intent.getBooleanExtra("extraSleepService", false)) {
					// A set flag means this delivery is the immediate fire caused by a past
					// trigger time. Example: a 22:00 shutdown set at 23:30 fires at once, the flag
					// swallows it, and the next delivery comes the following day at 22:00.
					if (pendingShutdown) {
						pendingShutdown = false;
					} else {
						/* set shutdown by sleep */
						setBooleanPreference("shutdownBySleep", true);

						/* stop service */
						stopSelf();
					}
				} else {
					/* wakeup device */
					if (pendingWakeup) {
						pendingWakeup = false;
					} else {
						/* device will not be locked after wakeup */
						setBooleanPreference("shutdownBySleep", false);

						/* re-register sensors if need */
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							// On Lollipop and later this re-registers when nothing is registered,
							// or when the default proximity sensor is a wake-up sensor. On older
							// versions it re-registers when nothing is registered or no sensor was
							// found.
							if (!serviceRunning || sensorManager != null
									&& sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY).isWakeUpSensor()) {
								registerProximitySensor();
							}
						} else {
							if (!serviceRunning || proximitySensor == null) {
								registerProximitySensor();
							}
						}
					}
				}
			} else if (intent.hasExtra("EXTRA_DOUBLE_TAP_TURN_OFF")) {
				// Turns the double-tap overlay on or off explicitly, without touching the
				// "doubleTapTurnOff" preference.
				if (intent.getBooleanExtra("EXTRA_DOUBLE_TAP_TURN_OFF", false)) {
					addTouchOverlay();
				} else {
					removeTouchOverlay();
				}
			} else {

				// Registers or unregisters the listener without changing "switchEnable".
				if (intent.hasExtra("EXTRA_ENABLE_SENSOR")) {
					if (intent.getBooleanExtra("EXTRA_ENABLE_SENSOR", false)) {
						registerProximitySensor();
					} else {
						unregisterSensors();
					}
				} else if (intent
						.hasExtra("extraRealTimeService")) {
					if (intent.getBooleanExtra(
							"extraRealTimeService", false)) {
						// The switch is cleared before stopSelf, so that onDestroy finds it off
						// and does not broadcast a restart.
						setBooleanPreference("switchEnable", false);
						stopSelf();
					}
				}

				// The schedule actions are honoured only while the switch is on.
				if (getBooleanPreference("switchEnable")) {
					String intentAction = intent.getAction();

					/* start sleep service */
					if (intentAction != null
							&& intentAction
							.equals("android.intent.action.ACTION_SET_SCHEDULE")) {

						// Existing alarms are cancelled first, so repeated scheduling replaces
						// both alarms instead of adding new ones.
						cancelSleepSchedule();

						if (getAlarmManager(context) != null) {
							/*** shutdown ***/
							int hour = getIntPreferenceWithDefault(
									"hourShutdown", 22);
							int minute = getIntPreferenceWithDefault(
									"minuteShutdown", 0);

							// Builds today's date at the stored hour and minute with seconds set
							// to zero; the milliseconds keep their current value. Example: at
							// 21:15:42.123 with the defaults, the trigger is today at
							// 22:00:00.123.
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(System.currentTimeMillis());
							calendar.set(Calendar.HOUR_OF_DAY, hour);
							calendar.set(Calendar.MINUTE, minute);
							calendar.set(Calendar.SECOND, 0);

							/* get timer for set alarm */
							long timeSetShutdown = calendar
									.getTimeInMillis();

							/* get time now */
							long timeNow = System.currentTimeMillis();

							// A trigger time already in the past makes setRepeating fire at once,
							// and this flag marks that first delivery so onStartCommand ignores
							// it.
							if (timeSetShutdown < timeNow) {
								pendingShutdown = true;
							} else {
								pendingShutdown = false;
							}

							/* create intent for run service */
							Intent serviceIntent = new Intent(context,
									MyServiceProcess.class);
							// Both alarms use request code 888888. The different data URIs make
							// the two PendingIntents distinct; without them the wakeup
							// PendingIntent would overwrite the shutdown one.
							serviceIntent.setData(Uri.parse("timer://1"));
							serviceIntent.putExtra("extraSleepService",
									true);
							// Registered with RTC_WAKEUP and INTERVAL_DAY, so it repeats every 24
							// hours from the first trigger and can wake the device.
							PendingIntent pendingIntent = PendingIntent
									.getService(context,
											888888,
											serviceIntent,
											PendingIntent.FLAG_UPDATE_CURRENT);

							/* start alarm */
							getAlarmManager(context).setRepeating(
									AlarmManager.RTC_WAKEUP, timeSetShutdown,
									AlarmManager.INTERVAL_DAY, pendingIntent);

							/*** wakeup ***/
							hour = getIntPreferenceWithDefault(
									"hourWakeup", 23);
							minute = getIntPreferenceWithDefault(
									"minuteWakeup", 0);

							// The same Calendar and the same variable are reused for the wakeup
							// time, whose default is 23:00.
							calendar.setTimeInMillis(System.currentTimeMillis());
							calendar.set(Calendar.HOUR_OF_DAY, hour);
							calendar.set(Calendar.MINUTE, minute);
							calendar.set(Calendar.SECOND, 0);

							/* get timer for set alarm */
							timeSetShutdown = calendar
									.getTimeInMillis();

							/* get time now */
							timeNow = System.currentTimeMillis();

							// Same past-time check as for shutdown, but it sets pendingWakeup.
							if (timeSetShutdown < timeNow) {
								pendingWakeup = true;
							} else {
								pendingWakeup = false;
							}

							/* create intent for run service */
							serviceIntent = new Intent(context,
									MyServiceProcess.class);
							serviceIntent.setData(Uri.parse("timer://2"));
							serviceIntent.putExtra("extraSleepService",
									false);
							pendingIntent = PendingIntent.getService(context,
									888888,
									serviceIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);

							/* start alarm */
							getAlarmManager(context).setRepeating(
									AlarmManager.RTC_WAKEUP, timeSetShutdown,
									AlarmManager.INTERVAL_DAY, pendingIntent);
						}

					} else if (intentAction != null
							&& intentAction
							.equals("android.intent.action.ACTION_CANCEL_SCHEDULE")) {
						cancelSleepSchedule();
					}
				}
			}
		}

		// START_STICKY asks the system to recreate the service after it is killed, which calls
		// onStartCommand with a null intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service only works as a started service, so binding always throws.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	/**
	 * This runs at every trim level. While the switch is on and the service was not stopped by the
	 * sleep schedule, it only broadcasts the restart action and keeps everything registered;
	 * otherwise it tears everything down.
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);

		/* restart service after kill if sleep not enabled */
		if (getBooleanPreference("switchEnable")
				&& !getBooleanPreference("shutdownBySleep")) {
			// The restart request is an implicit broadcast carrying only its action.
			final Intent intent = new Intent("android.intent.action.ACTION_RESTART_SERVICE");
			sendBroadcast(intent);
		} else {
			unregisterSensors();
			removeTouchOverlay();
			removeFloatingButton();
			stopForegroundAndUnregister();
		}
	}

	/**
	 * The restart broadcast goes out before cleanup, and cleanup follows whether or not it was
	 * sent.
	 */
	@Override
	public void onDestroy() {
		/* restart service after kill if sleep not enabled */
		if (getBooleanPreference("switchEnable")
				&& !getBooleanPreference("shutdownBySleep")) {
			final Intent intent = new Intent("android.intent.action.ACTION_RESTART_SERVICE");
			sendBroadcast(intent);
		}
		// This instance is gone either way: the restarted service registers anew.
		unregisterSensors();
		removeTouchOverlay();
		removeFloatingButton();
		stopForegroundAndUnregister();

		// super.onDestroy runs last, after every listener, window and observer has been released.
		super.onDestroy();
	}

	/**
	 * Same decision as onTrimMemory: either ask for a restart or tear everything down.
	 */
	@Override
	public void onLowMemory() {
		/* restart service after kill if sleep not enabled */
		if (getBooleanPreference("switchEnable")
				&& !getBooleanPreference("shutdownBySleep")) {
			final Intent intent = new Intent("android.intent.action.ACTION_RESTART_SERVICE");
			sendBroadcast(intent);
		} else {
			unregisterSensors();
			removeTouchOverlay();
			removeFloatingButton();
			stopForegroundAndUnregister();
		}

		super.onLowMemory();
	}

	/**
	 * Broadcasts a restart whenever the task is removed, without checking the switch or the sleep
	 * state.
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		final Intent service = new Intent(
				"android.intent.action.ACTION_RESTART_SERVICE");
		sendBroadcast(service);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Adds a 1×1 window at the bottom-start corner. It is not focusable and not touch modal, so
	 * other touches pass through; FLAG_WATCH_OUTSIDE_TOUCH still reports them to
	 * ServiceTouchListener as outside events. Failures, such as a missing overlay permission or
	 * adding the view twice, are swallowed.
	 */
	@SuppressWarnings("deprecation")
	private void addTouchOverlay() {
		try {
			/* create view for overlay */
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					1, 1, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
					PixelFormat.TRANSLUCENT);

			params.gravity = Gravity.START
					| Gravity.BOTTOM;

			/* add view */
			if (windowManager != null && overlayView != null) {
				windowManager.addView(overlayView, params);

				// Colours the one-pixel view; the touch listener is attached only after the view
				// was added.
				overlayView.setBackgroundColor(Color.RED);

				/* set overlay listener */
				overlayView
						.setOnTouchListener(new ServiceTouchListener(this));
			}
		} catch (Throwable th) {
			// overlay could not be added
		}
	}

	/**
	 * Removing a view that is not attached throws, and that error is swallowed, so calling this
	 * repeatedly is harmless.
	 */
	private void removeTouchOverlay() {
		try {
			if (windowManager != null && overlayView != null) {
				windowManager.removeViewImmediate(overlayView);
				windowManager.notifyAll();
			}
		} catch (Throwable th) {
			// overlay was not attached
		}
	}

	/**
	 * Removes any existing button first, so repeated calls do not stack views. The window is sized
	 * from R.dimen.icon_size, uses TYPE_TOAST, and switches to TYPE_SYSTEM_ALERT from 7.1 on.
	 */
	@SuppressWarnings("deprecation")
	private void addFloatingButton() {
		try {
			removeFloatingButton();

			int iconSize = getResources().getDimensionPixelSize(R.dimen.icon_size);

			floatingLayoutParams = new WindowManager.LayoutParams(iconSize, iconSize,
					WindowManager.LayoutParams.TYPE_TOAST,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
					PixelFormat.TRANSLUCENT);

			floatingLayoutParams.windowAnimations = R.style.FloatingAnimation;

			floatingLayoutParams.gravity = Gravity.START
					| Gravity.TOP;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
				floatingLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			}

			/* restore last positon off floating button */
			try {
				if (floatingLayoutParams != null) {
					// Restores the last saved position; a missing key places the button at 0,0
					// from the top-start corner.
					floatingLayoutParams.x = preferences.getInt("xFloatingPos", 0);
					floatingLayoutParams.y = preferences.getInt("yFloatingPos", 0);
				}
			} catch (Throwable ex) {
				// keep default position
			}

			/* create floating button view */
			floatingButton = new FloatingButtonView(this);

			/* attach the floating button to the window */
			FloatingButtonView button = floatingButton;
			// Attaches the button by writing its fields directly: it stores the params and width,
			// adds the view, posts delayedTask after 3800 ms, caches the "vibrate" preference and
			// marks the button as attached.
			WindowManager.LayoutParams layoutParams = floatingLayoutParams;
			try {
				button.layoutParams = layoutParams;
				button.buttonWidth = layoutParams.width;
				button.windowManager.addView(button.buttonView, button.layoutParams);
				button.handler.postDelayed(button.delayedTask, 3800L);
				button.vibrateEnabled = button.getBooleanPreference("vibrate");
				button.attached = true;
			} catch (Throwable ex) {
				// button could not be attached
			}

			// The click listener is set even if attaching failed above, because the inner try
			// swallows that failure.
			floatingButton.setOnFloatingSingleClickListener(
					new ServiceActionListener(this));
		} catch (Throwable th) {
			// floating button could not be created
		}
	}

	/**
	 * Unregistering the receiver and removing the view are guarded separately, so a failure in one
	 * still lets the other run. A null floatingButton is caught by the outer try.
	 */
	private void removeFloatingButton() {
		try {
			FloatingButtonView button = floatingButton;
			try {
				button.context.unregisterReceiver(button.receiver);
			} catch (Throwable ex) {
				Logger.e("FloatingButtonView", "unregisterReceiver: %s", ex.getMessage());
			}
			try {
				button.windowManager.removeView(button.buttonView);
				button.attached = false;
			} catch (Throwable ex) {
				Logger.e("FloatingButtonView", "destroyView: %s", ex.getMessage());
			}
		} catch (Throwable th) {
			// floating button could not be destroyed
		}
	}

	/**
	 * Each call builds and enables a new listener bound to this service. Callers invoke it only
	 * when none exists or the current one cannot detect orientation.
	 */
	private void startOrientationListener() {
		orientationListener = new ServiceOrientationListener(this, this);
		orientationListener.enable();
	}

	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Does nothing unless the cover or no-cover optimisation is enabled, and serviceRunning then
	 * stays as it was. Each call creates a new wake lock. A device without a proximity sensor, or
	 * any failure, shows a toast and turns "switchEnable" off.
	 */
	@SuppressWarnings("deprecation")
	private void registerProximitySensor() {
		try {
			if (isSleepOptimizationEnabled()) {
				powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
				wakeLock = powerManager.newWakeLock(
						PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
								| PowerManager.ON_AFTER_RELEASE,
						getClass().getName());

				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

				if (proximitySensor != null) {
					/* register proximity sensor */
					sensorManager.registerListener(this, proximitySensor,
							SensorManager.SENSOR_DELAY_NORMAL);

					/* mark service is running */
					serviceRunning = true;
				} else {
					showToast(getString(R.string.do_not_support_proximity));
					setBooleanPreference("switchEnable", false);
				}

				// Pocket mode depends on rotated180, which is set from outside, so an orientation
				// listener is started together with the sensor.
				if (orientationListener == null
						|| !orientationListener.canDetectOrientation()) {
					startOrientationListener();
				}
			}
		} catch (Throwable ex) {
			showToast(getString(R.string.do_not_support_proximity));
			setBooleanPreference("switchEnable", false);
		}
	}

	/**
	 * Cancels the alarms only when "disableSleepTimeByUser" is set. It then stops the sensor, the
	 * orientation listener and the wake lock. serviceRunning is cleared even when nothing was
	 * registered.
	 */
	private void unregisterSensors() {
		/* cancel sleep schedule */
		if (getBooleanPreference("disableSleepTimeByUser")) {
			cancelSleepSchedule();
		}

		/* unregister proximity sensor */
		if (proximitySensor != null && sensorManager != null) {
			sensorManager.unregisterListener(this, proximitySensor);
			// After removing the proximity registration, this second call drops any other sensor
			// still registered for this listener.
			sensorManager.unregisterListener(this);
		}

		/* disable orientation listener */
		if (orientationListener != null && orientationListener.canDetectOrientation()) {
			orientationListener.disable();
		}

		/* release wake lock off */
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}

		/* mark service is not running */
		serviceRunning = false;
	}

	/**
	 * Returns false for a missing key and for any error, including preferences not yet being
	 * initialised.
	 */
	private boolean getBooleanPreference(String key) {
		boolean value = false;

		try {
			value = preferences.getBoolean(key, false);
		} catch (Throwable th) {
			// fall back to false
		}
		return value;
	}

	/**
	 * Returns 0 for a missing key or any error.
	 */
	private int getIntPreference(String key) {
		int value = 0;

		try {
			value = preferences.getInt(key, 0);
		} catch (Throwable th) {
			// fall back to 0
		}
		return value;
	}

	/**
	 * The stored string becomes a millisecond delay for the handler. A missing key reads as "0"
	 * and gives 0, "off" in any case gives 8668, and unparsable text or an error gives 500.
	 * Example: "1500" gives 1500, "Off" gives 8668, "abc" gives 500.
	 */
	private int getStringAsIntPreference(String key) {
		int value = 500;

		try {
			String sValue = preferences.getString(key, "0");
			if (sValue.toLowerCase().equals("off")) {
				value = 8668;
			} else {
				value = Integer.parseInt(sValue);
			}
		} catch (Throwable th) {
			// fall back to 500
		}

		return value;
	}

	/**
	 * Skipped entirely while "executeApps" is on and a chat-head service is running. Without
	 * device admin it opens MainActivity instead of locking. With admin it locks, unless the
	 * except list is on and the foreground app is in it.
	 */
	private void lockDeviceUnlessExcepted() {
		/* turn off device */
		try {
			if (!getBooleanPreference("executeApps")
					|| !isChatHeadServiceRunning()) {
				if (!isDeviceAdminActive()) {
					Intent intent = new Intent(context, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (!getBooleanPreference("exceptListSwitch")
						|| !isInExceptList()) {
					/* release wake lock when press power button by user */
					if (wakeLock != null && wakeLock.isHeld()) {
						wakeLock.release();
					}

					playSoundIfEnabled();
					vibrateIfEnabled();

					/* lock device */
					devicePolicyManager.lockNow();
				}
			}
		} catch (SecurityException se) {
			showToast(getString(R.string.need_active_device_administrator));
		}
	}

	/**
	 * Goes ahead unless landscape is disabled while in landscape, or the except list is on and
	 * matches the foreground app. It then releases the wake lock, gives feedback and opens
	 * ClearViewActivity. Every failure is swallowed.
	 */
	public final void showClearView() {
		try {
			if (orientationListener == null
					|| !orientationListener.canDetectOrientation()) {
				startOrientationListener();
			}

			if ((!getBooleanPreference("disableInLandscape") || !isLandscape())
					&& (!getBooleanPreference("exceptListSwitch") || !isInExceptList())) {
				/* release wake lock before leaving the screen */
				if (wakeLock != null && wakeLock.isHeld()) {
					wakeLock.release();
				}

				playSoundIfEnabled();
				vibrateIfEnabled();

				Intent intent = new Intent(context, ClearViewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} catch (Throwable th) {
			// ignored
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * During a ringing or off-hook call it acts directly and returns. Otherwise it works only
	 * while serviceRunning, and turns cover, no-cover and pocket modes into handler messages that
	 * are posted or removed.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		try {
			// The first event after a schedule alarm is consumed here and does nothing else.
			if (reregisterSensor) {
				reregisterSensor = false;
				return;
			}

			// Only an exact 0 counts as covered. Example: 0.0 means covered, 5.0 means uncovered.
			boolean isProximityCovered = sensorEvent.values[0] == 0;
			boolean isPowerOn = false;

			// isScreenOn is used up to KitKat and isInteractive after it; both report whether the
			// screen is on.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				isPowerOn = powerManager.isScreenOn();
			} else {
				isPowerOn = powerManager.isInteractive();
			}

			int phoneState = TelephonyManager.CALL_STATE_IDLE;

			if (telephonyManager == null) {
				telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			}

			phoneState = telephonyManager.getCallState();

			/* receiving or in a call */
			if (phoneState == TelephonyManager.CALL_STATE_RINGING
					|| phoneState == TelephonyManager.CALL_STATE_OFFHOOK) {

				// Off-hook is mapped to -1 and ringing stays as ringing, so the lock check below
				// only has to exclude ringing.
				if (phoneState == TelephonyManager.CALL_STATE_RINGING) {
					phoneState = TelephonyManager.CALL_STATE_RINGING;
				} else {
					phoneState = -1;
				}

				/* lock when proximity is covered during a call that is not ringing */
				if (isProximityCovered && isPowerOn
						&& phoneState != TelephonyManager.CALL_STATE_RINGING) {
					lockDeviceUnlessExcepted();
				} else if (!isPowerOn) {
					/* turn on screen now */
					if (reregisterSensor) {
						reregisterSensor = false;
						return;
					}

					/* turn on */
					if (wakeLock == null) {
						powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
						wakeLock = powerManager.newWakeLock(
								PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
										| PowerManager.ON_AFTER_RELEASE,
								getClass().getName());
					}

					// Releasing first lets the next acquire turn the screen on again, because
					// ACQUIRE_CAUSES_WAKEUP only takes effect on acquire. wakeDelay is set before
					// the WakeLockReleaser thread starts.
					if (wakeLock != null) {
						if (wakeLock.isHeld()) {
							wakeLock.release();
						}

						/* wake now */
						wakeLock.acquire();

						wakeDelay = 5000;

						/* release wake lock off */
						Thread wakeThread = new Thread(new WakeLockReleaser(this));
						wakeThread.start();
					}
				}

				// During ringing or off-hook, the mode logic below never runs.
				return;
			}

			/* return if not allowed */
			if (!serviceRunning || sensorEvent.sensor.getType()
					!= Sensor.TYPE_PROXIMITY) {
				return;
			}

			/* optimization cover was enabled */
			if (getBooleanPreference("optimizationCover")) {
				/* time set off and on screen */
				int timeoutOff = getStringAsIntPreference("timeOutOff");
				int timeoutOn = getStringAsIntPreference("timeOutOn");

				if (sensorEvent.values[0] == 0) {
					/* turn off delayed message if has */
					if (isPowerOn) {
						/* cover have closed */
						final Message msgTurnOffDelayed =  new Message();
						msgTurnOffDelayed.what = 0;
						handler.sendMessageDelayed(msgTurnOffDelayed, timeoutOff);
					} else {
						handler.removeMessages(1);
					}
				} else {
					if (isPowerOn) {
						handler.removeMessages(0);
					} else {

						/* turn on delayed message if has */
						/* cover have opened */
						final Message msgTurnOnDelayed =  new Message();
						msgTurnOnDelayed.what = 1;
						handler.sendMessageDelayed(msgTurnOnDelayed, timeoutOn);

					}
				}
			} else if (getBooleanPreference("optimizationNoneCover")) {
				int timeoutOff = getStringAsIntPreference("timeOutOff");
				int timeoutOn = getStringAsIntPreference("timeOutOn");

				if (sensorEvent.values[0] == 0) {
					if (isPowerOn) {
						final Message msgTurnOffDelayed =  new Message();
						msgTurnOffDelayed.what = 0;
						handler.sendMessageDelayed(msgTurnOffDelayed, timeoutOff);
					} else {
						final Message msgTurnOnDelayed =  new Message();
						msgTurnOnDelayed.what = 1;
						handler.sendMessageDelayed(msgTurnOnDelayed, timeoutOn);
					}
				} else {
					if (isPowerOn) {
						handler.removeMessages(0);
					} else {
						handler.removeMessages(1);
					}
				}
			}

			/* optimization pocket was enabled in sleep */
			if (getBooleanPreference("optimizationPocket")) {
				if (sensorEvent.values[0] == 0) {
					if (rotated180) {
						if (isPowerOn) {
							final Message msgTurnOffDelayed =  new Message();
							msgTurnOffDelayed.what = 0;
							handler.sendMessageDelayed(msgTurnOffDelayed, 0);
						}
					}
				}
			}
		} catch (Throwable th) {
			// ignored
		}
	}

	/**
	 * Plays only when "playSound" is on and no call is active; SoundPlayRunnable runs on its own
	 * thread, so the caller does not wait.
	 */
	private void playSoundIfEnabled() {
		/* play sound before lock */
		if (getBooleanPreference("playSound")) {
			if (telephonyManager == null) {
				telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			}

			/* play sound if not in call */
			if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
				Thread thread = new Thread(new SoundPlayRunnable(this));
				thread.start();
			}
		}
	}

	/**
	 * Vibrates for 100 ms, then sleeps 100 ms on the calling thread before cancelling, so the
	 * caller is held for about that long.
	 */
	private void vibrateIfEnabled() {
		/* vibrate before lock when not in call */
		if (getBooleanPreference("vibrate")) {
			if (telephonyManager == null) {
				telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			}

			/* vibrate if not in call */
			if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100);
				try {
					Thread.sleep(100);
					vibrator.cancel();
				} catch (Throwable ignore) {

				}
			}
		}
	}

	/**
	 * The default applies only to a missing key; an error returns 0 instead. Example: with no
	 * stored "hourShutdown" the result is 22.
	 */
	private int getIntPreferenceWithDefault(String key, int defaultValue) {
		int value = 0;

		try {
			value = preferences.getInt(key, defaultValue);
		} catch (Throwable th) {
			// fall back to 0
		}
		return value;
	}

	/**
	 * apply() stores the value in the background; failures are swallowed, so callers get no signal
	 * when a write is lost.
	 */
	private void setBooleanPreference(String key, boolean value) {
		try {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(key, value);
			editor.apply();
		} catch (Throwable th) {
			// preference could not be saved
		}
	}

	/**
	 * Rebuilds the PendingIntents with the same component, data URI and request code used when
	 * scheduling. Flags and extras do not affect matching, so these cancel the live alarms; the
	 * PendingIntents are then cancelled as well.
	 */
	private void cancelSleepSchedule() {
		if (getAlarmManager(context) != null) {
			/* cancel shutdown service if has been set */
			Intent intent = new Intent(context, MyServiceProcess.class);
			intent.setData(Uri.parse("timer://1"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getService(context,
					888888, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			getAlarmManager(context).cancel(pendingIntent);
			pendingIntent.cancel();

			/* cancel wakeup service if has been set */
			intent = new Intent(context, MyServiceProcess.class);
			intent.setData(Uri.parse("timer://2"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pendingIntent = PendingIntent.getService(context,
					888888, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			getAlarmManager(context).cancel(pendingIntent);
			pendingIntent.cancel();
		}
	}

	/**
	 * Stops preference callbacks and removes the foreground notification, shared by teardown in
	 * onDestroy, onTrimMemory and onLowMemory.
	 */
	private void stopForegroundAndUnregister() {
		preferences.unregisterObserver(this);
		stopForeground(true);
	}

	/**
	 * Scans up to 100 running services for a class name containing
	 * "chatheads.service.ChatHeadService".
	 */
	private boolean isChatHeadServiceRunning() {
		if (context != null) {
			final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			if (activityManager != null) {
				List<ActivityManager.RunningServiceInfo> runningServiceInfoList = activityManager
						.getRunningServices(100);
				for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfoList) {
					if (runningServiceInfo != null) {
						if (runningServiceInfo.service.getClassName()
								.contains("chatheads.service.ChatHeadService")) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Finds the foreground package through usage stats on API 21 and later, falling back to the
	 * running task when that yields null. It then checks each "exceptList0" to "exceptList(N-1)"
	 * entry against the package name, and against the packages of foreground services. Any error
	 * counts as not excepted.
	 */
	private boolean isInExceptList() {
		try {
			String foregroundPackage;
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
				foregroundPackage = getForegroundPackageFromUsage();
			} else {
				foregroundPackage = getForegroundPackage();
			}

			if (foregroundPackage == null) {
				foregroundPackage = getForegroundPackage();
			}

			if (foregroundPackage != null) {
				int count = getIntPreference("exceptListCount");
				for (int i = 0; i < count; i++) {
					String item = getStringPreference("exceptList" + i);
					// This is a substring match. Example: a foreground "com.example.reader"
					// matches the entry "reader".
					if (foregroundPackage.contains(item)) {
						return true;
					}

					/* check foreground services of the excepted package */
					if (activityManager != null) {
						final List<ActivityManager.RunningServiceInfo> runningServiceInfoList = activityManager
								.getRunningServices(100);

						for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfoList) {
							if (runningServiceInfo != null) {
								if (runningServiceInfo.foreground) {
									if (runningServiceInfo.service
											.getPackageName().contains(item)) {
										// A match through a foreground service also shows that
										// app's label in a toast.
										showToast(getAppLabel(item) + " running...");
										return true;
									}
								}
							}
						}
					}
				}
			}
		} catch (Throwable th) {

		}

		return false;
	}

	private String getAppLabel(String packageName) {
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(packageName, 0);
		} catch (final Throwable e) {

		}
		// Returns "Unknown" when the package cannot be found.
		return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
	}

	@SuppressWarnings("deprecation")
	private String getForegroundPackage() {
		// Takes the top activity of the single most recent task.
		return activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
	}

	/**
	 * Without usage-access permission it opens MainActivity and returns null. Otherwise it returns
	 * the package used most recently in the last hour, or null when no stats exist.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private String getForegroundPackageFromUsage() {
		String result = null;
		if (!hasUsageStatsPermission()) {
			try {
				Intent intent = new Intent(context, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// main activity not available
			} catch (Throwable th) {
				// activity could not be started
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
				long time = System.currentTimeMillis();
				List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
						time - 1000 * 60 * 60, time);
				if (appList != null) {
					// Keyed by last-used time, so lastKey gives the most recent entry; for equal
					// times the entry inserted later wins.
					SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
					for (UsageStats usageStats : appList) {
						mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
					}
					if (!mySortedMap.isEmpty()) {
						result = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
					}
				}
			}
		}
		return result;
	}

	private String getStringPreference(String key) {
		String value = "";
		try {
			value = preferences.getString(key, "");
		} catch (Throwable th) {
			// fall back to empty string
		}

		return value;
	}

	/**
	 * Gates registerProximitySensor: the sensor is registered only in cover or no-cover mode.
	 */
	private boolean isSleepOptimizationEnabled() {
		return getBooleanPreference("optimizationCover")
				|| getBooleanPreference("optimizationNoneCover");
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private boolean hasUsageStatsPermission() {
		boolean granted = false;
		try {
			AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
			int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
					android.os.Process.myUid(), getPackageName());
			// Only MODE_ALLOWED counts; MODE_DEFAULT, MODE_IGNORED and any error count as not
			// granted.
			granted = (mode == AppOpsManager.MODE_ALLOWED);
		} catch (Throwable th) {
			// treat as not granted
		}
		return (granted);
	}

	/**
	 * The static methods from here on give code that holds a service instance access to private
	 * fields and methods.
	 */
	public static int getStringAsIntPreferenceOf(MyServiceProcess service, String key) {
		return service.getStringAsIntPreference(key);
	}

	/**
	 * Returns the value it stored, so it can be used inside an expression.
	 */
	public static long setLastSensorTime(MyServiceProcess service, long lastSensorTime) {
		service.lastSensorTime = lastSensorTime;
		return lastSensorTime;
	}

	public static boolean setRotated180(MyServiceProcess service, boolean rotated180) {
		service.rotated180 = rotated180;
		return rotated180;
	}

	public static boolean getBooleanPreferenceOf(MyServiceProcess service, String key) {
		return service.getBooleanPreference(key);
	}

	public static long getLastSensorTime(MyServiceProcess service) {
		return service.lastSensorTime;
	}

	public static int getSensorThreshold(MyServiceProcess service) {
		return service.sensorThreshold;
	}

	/**
	 * Gets the foreground package like isInExceptList. Packages that do not identify the real
	 * foreground app are replaced by the running-task result, namely system UI, "android", the two
	 * named packages, or an empty or null name. It returns true when that package contains the
	 * default home app's package name.
	 */
	public static boolean isHomeScreenForeground(MyServiceProcess service) {
		String packageName = null;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			packageName = service.getForegroundPackageFromUsage();
		} else {
			packageName = service.getForegroundPackage();
		}

		if (packageName == null
				|| packageName.isEmpty()
				|| (Build.MANUFACTURER.toLowerCase().equals("samsung")
				&& packageName.equals("flipboard.boxer.app"))
				|| packageName.equals("om.example.doubletapscreenoff")
				|| packageName.equals("com.android.systemui")
				|| packageName.equals("android")) {
			packageName = service.getForegroundPackage();
		}

		if (packageName != null) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			String homeApp = "";
			if (service.packageManager != null) {
				ResolveInfo resolveInfo =
						service.packageManager.resolveActivity(
								startMain, PackageManager.MATCH_DEFAULT_ONLY);
				if (resolveInfo != null) {
					homeApp = resolveInfo.activityInfo.packageName;
				}
			}
			// If no home activity resolves, any package containing "launcher" counts. Example:
			// "com.android.launcher3" then returns true.
			if (homeApp == null || homeApp.isEmpty()) {
				homeApp = "launcher";
			}
			if (packageName.contains(homeApp)) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasChatHeadService(MyServiceProcess service) {
		return service.isChatHeadServiceRunning();
	}

	/**
	 * Requires Jelly Bean or later, where the keyguard queries exist; on older versions it always
	 * returns false.
	 */
	public static boolean isLockedAndSecure(MyServiceProcess service) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
			&& service.isKeyguardLocked() && service.isKeyguardSecure();
	}

	public static void lockDeviceNow(MyServiceProcess service) {
		service.lockDeviceUnlessExcepted();
	}

	public static boolean isLockedNotSecure(MyServiceProcess service) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
				&& service.isKeyguardLocked() && !service.isKeyguardSecure();
	}

	public static PowerManager getPowerManager(MyServiceProcess service) {
		return service.powerManager;
	}

	public static int getWakeDelay(MyServiceProcess service) {
		return service.wakeDelay;
	}

	public static PowerManager.WakeLock getWakeLock(MyServiceProcess service) {
		return service.wakeLock;
	}

	public static Context getAppContext(MyServiceProcess service) {
		return service.context;
	}

	/**
	 * Reacts only to "showChatHead", adding or removing the button to match its new value.
	 */
	@Override
	public final void onPreferenceChanged(final String key) {
	    if (key != null && key.equals("showChatHead")) {
	        if (getBooleanPreference("showChatHead")) {
	            addFloatingButton();
	        } else {
	            removeFloatingButton();
	        }
	    }
	}

	/**
	 * Returns false below Jelly Bean, where KeyguardManager.isKeyguardLocked does not exist.
	 */
	private boolean isKeyguardLocked() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return keyguardManager.isKeyguardLocked();
		}
		return false;
	}

	private boolean isKeyguardSecure() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return keyguardManager.isKeyguardSecure();
		}
		return false;
	}

	/**
	 * Reuses the Toast created in onCreate, replacing its text and showing it with long duration.
	 */
	private void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Locks like lockDeviceUnlessExcepted, but without the executeApps and chat-head check. It
	 * also ensures an orientation listener exists and returns early when landscape is disabled
	 * while in landscape.
	 */
	public static void handleFloatingClick(MyServiceProcess service) {
		try {
			if (!service.isDeviceAdminActive()) {
				Intent intent = new Intent(service.context, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				service.startActivity(intent);
			} else {
				if (service.orientationListener == null
						|| !service.orientationListener.canDetectOrientation()) {
					service.startOrientationListener();
				}

				if (service.getBooleanPreference(
						"disableInLandscape")
						&& service.isLandscape()) {
					return;
				}

				if (!service.getBooleanPreference("exceptListSwitch")
						|| !service.isInExceptList()) {
					/* release wake lock when press power button by user */
					if (service.wakeLock != null && service.wakeLock.isHeld()) {
						service.wakeLock.release();
					}

					service.playSoundIfEnabled();
					service.vibrateIfEnabled();

					/* lock device */
					service.devicePolicyManager.lockNow();
				}
			}
		} catch (SecurityException se) {
			service.showToast(service.getString(R.string.need_active_device_administrator));
		}
	}

	/**
	 * Consumes a pending reregisterSensor first. In pocket mode with rotated180 set it returns
	 * without waking. Otherwise it releases the wake lock, gives feedback and re-acquires it to
	 * light the screen, then hands release to a WakeLockReleaserAlt thread after setting wakeDelay
	 * to 5000.
	 */
	public static void wakeScreen(MyServiceProcess service) {
		if (service.reregisterSensor) {
			service.reregisterSensor = false;
			return;
		}

		if (service.getBooleanPreference("optimizationPocket")) {
			if (service.orientationListener == null
					|| !service.orientationListener.canDetectOrientation()) {
				service.startOrientationListener();
			}

			if (service.rotated180) {
				return;
			}
		}

		if (service.wakeLock == null) {
			service.powerManager = (PowerManager) service
					.getSystemService(Context.POWER_SERVICE);
			service.wakeLock = service.powerManager.newWakeLock(
					PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.ON_AFTER_RELEASE,
					service.getClass().getName());
		}

		// Guards against newWakeLock having failed to provide a lock; without one there is nothing
		// to acquire.
		if (service.wakeLock == null) {
			return;
		}

		if (service.wakeLock.isHeld()) {
			service.wakeLock.release();
		}

		service.playSoundIfEnabled();
		service.vibrateIfEnabled();

		/* wake now */
		service.wakeLock.acquire();

		service.wakeDelay = 5 * 1000;

		/* release wake lock off */
		final Thread wakeThread = new Thread(new WakeLockReleaserAlt(service));
		wakeThread.start();
	}
}
