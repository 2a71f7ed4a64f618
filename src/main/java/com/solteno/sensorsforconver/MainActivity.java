/*
 * Hosts the settings screen for a background service. The activity's onCreate fills the shared
 * statics (application context, default preferences, device policy manager, admin component,
 * interstitial ad), asks for device admin rights when they are missing, and schedules a repeating
 * alarm and starts MyServiceProcess while switchEnable is on. The nested SettingsFragment loads
 * the preference XML, enables or disables categories from stored flags, and answers each
 * preference change by writing preferences or sending intents to MyServiceProcess. The static
 * helpers read and write the default SharedPreferences and swallow failures, so until preferences
 * is loaded they return fallback values. TimePickerFragment stores the chosen hours and minutes,
 * and those writes then reach the fragment's change listener.
 */
package com.solteno.sensorsforconver;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.solteno.sensorcoverreceiver.SensorBroadcastReceiver;
import com.solteno.sensorcoverreceiver.TurnOffReceiver;
import com.solteno.services.MyServiceProcess;
import com.solteno.ui.CustomSwitchPreference;
import com.solteno.ui.TurnOffScreenActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import unnamed.DismissListener;
import unnamed.DeactivateToastListener;
import unnamed.DeviceAdminListener;
import unnamed.UninstallListener;
import unnamed.ViewAllAppsListener;
import unnamed.FinishDialogListener;
import unnamed.BackKeyListener;
import unnamed.PlayStoreListener;
import unnamed.RefreshingListener;
import unnamed.LoadAppsHandler;
import unnamed.BlogClickListener;
import unnamed.DeactivateAdminPreferenceListener;
import unnamed.RateClickListener;
import unnamed.DonateClickListener;
import unnamed.TimeOutOnAdClickListener;
import unnamed.TimeOutOffAdClickListener;
import unnamed.ChooseModeAdClickListener;
import unnamed.ExceptListAdClickListener;
import unnamed.AppNameComparator;
import unnamed.EnableSwitchChangeListener;
import unnamed.StopAnimationClickListener;
import unnamed.ResetCheckboxesClickListener;
import unnamed.UsageAccessClickListener;
import unnamed.OptimizationChangeListener;
import unnamed.OptimizationNoneChangeListener;
import unnamed.SleepTimeEnableChangeListener;
import unnamed.TimeOutOnPreferenceListener;
import unnamed.TimeOutOffPreferenceListener;
import unnamed.ChangeLanguageAdClickListener;
import unnamed.CreateShortcutAdClickListener;
import unnamed.AppListAdapter;
import unnamed.AppInfo;
import unnamed.AdRequest;
import unnamed.InterstitialAd;

/**
 * Most state lives in static fields so that the nested fragments, and the listener classes that
 * are handed this activity, can reach it through the public static accessors below. Each onCreate
 * overwrites these statics.
 */
public class MainActivity extends Activity {
    // animation shown in the none cover dialog
    private static AnimationDrawable animation = null;

    /**
     * Built only when onCreate finds admin rights missing. Its OK button goes to
     * DeviceAdminListener and its Cancel button to DeactivateToastListener.
     */
    private AlertDialog permissionDialog;
    /**
     * Lets the ad load and show run once per visible period. onResume sets it, onCreate also sets
     * it when admin rights are missing, and onStop clears it.
     */
    private boolean resumeHandled = false;
    /**
     * Holds the app list dialog built in onBackPressed, which getAppsDialog exposes.
     */
    private AlertDialog appsDialog = null;

    /**
     * Application context saved by onCreate, or by SettingsFragment.onCreate when it is still
     * null. Several helpers skip their work while it is null.
     */
    private static Context appContext;
    private static DevicePolicyManager devicePolicyManager;
    private static ComponentName adminComponent;
    /**
     * Default SharedPreferences, set in onCreate and reassigned by getIntPreference. Every
     * preference helper in this file reads or writes through it.
     */
    private static SharedPreferences preferences;
    /**
     * Created in onCreate with the ad unit id. showAdOrLoad and loadAd both allow for it being
     * null.
     */
    private static InterstitialAd interstitialAd;
    /**
     * alarmManager and alarmIntent are set by scheduleAndStartService and cleared again by
     * cancelAlarm.
     */
    private static AlarmManager alarmManager;
    private static PendingIntent alarmIntent;

    /**
     * Opens the system screen for granting device admin to the TurnOffReceiver component, with an
     * explanation string. Request code 1 is the code that onActivityResult checks before it starts
     * the service and loads an ad.
     */
    public static void requestDeviceAdmin(MainActivity activity) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                activity.getResources().getString(R.string.device_management_explanation));
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Public wrappers such as this one let code outside the class reach the private static
     * helpers, and they add no logic of their own.
     */
    public static void putBooleanPreference(String key, boolean value) {
        setBooleanPreference(key, value);
    }

    /**
     * Takes the activity as a parameter because appsDialog is an instance field, not a static one.
     */
    public static AlertDialog getAppsDialog(MainActivity activity) {
        return activity.appsDialog;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Reads through the static devicePolicyManager, so it depends on onCreate having set that
     * field.
     */
    public static boolean isAdminActive() {
        return isAdminActiveInternal();
    }

    public static ComponentName getAdminComponent() {
        return adminComponent;
    }

    public static DevicePolicyManager getDevicePolicyManager() {
        return devicePolicyManager;
    }

    public static void showAd() {
        showAdOrLoad();
    }

    public static AnimationDrawable getAnimation() {
        return animation;
    }

    // cancel the repeating alarm that wakes up the service
    static void cancelAlarm() {
        // The alarm manager is looked up here too, so an alarm set by an earlier process is
        // cancelled as well. Both statics are cleared afterwards, so the next enable schedules
        // from scratch.
        if (appContext != null) {
            alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(appContext, SensorBroadcastReceiver.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.ACTION_WAKEUP_SERVICE_REAL_TIME");
            // Uses the same action and request code, 999999, as scheduleAndStartService. The two
            // must stay in step for the alarm to be found.
            alarmIntent = PendingIntent.getBroadcast(appContext, 999999, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(alarmIntent);
            alarmIntent.cancel();
            alarmIntent = null;
            alarmManager = null;
        }
    }

    public static void requestAd() {
        loadAd();
    }

    /**
     * Asks the device policy manager whether the TurnOffReceiver component is currently an active
     * admin.
     */
    private static boolean isAdminActiveInternal() {
        return devicePolicyManager.isAdminActive(adminComponent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The whole setup runs in one try block. A failure skips the remaining steps without
        // crashing, and any statics set before the failure keep their values.
        try {
            setContentView(R.layout.activity_main);

            // Retrieve the app context
            appContext = getApplicationContext();
            // Returning here leaves preferences, the fragment and the admin statics unset, so
            // later helper calls fall back to their defaults.
            if (appContext == null) {
                return;
            }

            // load preferences
            preferences = PreferenceManager.getDefaultSharedPreferences(appContext);

            // load the preferences fragment
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new SettingsFragment())
                    .commit();

            // get admin component
            adminComponent = new ComponentName(this, TurnOffReceiver.class);
            // get device policy service
            devicePolicyManager = (DevicePolicyManager) appContext.getSystemService(Context.DEVICE_POLICY_SERVICE);

            // The ad is only created here. Loading waits for onResume or for a successful admin
            // grant.
            final String INTERSTITIAL_AD_UNIT_ID = getString(R.string.ad_unit_id);

            // Create the InterstitialAd and set the adUnitId.
            interstitialAd = new InterstitialAd(MainActivity.this);
            // Defined in res/values/strings.xml
            interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);

            // show the uninstall guide only once
            if (!getBooleanPreference("showedUninstallGuide"))
            {
                // The dialog has its own try block, so a failure to show it still records the
                // guide as shown. With setCancelable(false), neither the back key nor a tap
                // outside closes it.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setTitle(R.string.uninstall_guide_title);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.popup_layout_help, null);
                    builder.setView(dialogLayout).setPositiveButton(android.R.string.ok, new DismissListener(this));
                    builder.create().show();
                } catch (Exception e) {
                }
                // turn flag on
                setBooleanPreference("showedUninstallGuide", true);
            }

            // get intent to be used
            Intent intent = getIntent();

            // check permission
            if (!isAdminActiveInternal())
            {
                // set to handled so onResume won't load an ad
                resumeHandled = true;
                // If this instance has already built permissionDialog, it is reused instead of
                // being built again.
                if (permissionDialog == null) {
                    permissionDialog = new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle(R.string.need_permission)
                            .setMessage(R.string.device_management_explanation_dialog)
                            .setPositiveButton(android.R.string.ok, new DeviceAdminListener(this))
                            .setNegativeButton(android.R.string.cancel, new DeactivateToastListener(this))
                            .create();
                }
                permissionDialog.show();
                // wait for result onActivityResult
            }
            else if (intent != null)
            {
                // check whether user just wants to uninstall this app
                if ("android.intent.action.ACTION_UNINSTALL_FREE_APP".equals(intent.getAction())) {
                    // The uninstall prompt for this action runs only when admin rights are already
                    // active. Otherwise the admin dialog takes precedence and the action is
                    // ignored.
                    showUninstallDialog();
                }
            }

            // set default for switch off sleep and wakeup
            setBooleanPreference("shutdownBySleep", false);

            // start alarm manager and service
            if (getBooleanPreference("switchEnable") &&
                    !isServiceRunning(appContext, MyServiceProcess.class))
            {
                // Runs on each create while the switch is on and the service class is not in the
                // running list. Setting the same PendingIntent again replaces the earlier alarm,
                // so the first fire moves to five hours from now.
                scheduleAndStartService(appContext);
            }
        } catch (Exception e) {
            // it just shouldn't crash this app
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The two items handled here return true without calling the superclass. Any other id goes
        // to the default handling.
        switch (item.getItemId()) {
            case R.id.action_uninstall:
                showUninstallDialog();
                handled = true;
                break;
            case R.id.action_send_email:
                // Opens a mail app through a mailto address. If no app accepts ACTION_SENDTO, the
                // exception is dropped and the item still counts as handled.
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
                    startActivity(emailIntent);
                } catch (Exception e) {
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on request code 1 from requestDeviceAdmin with RESULT_OK. A cancelled grant
        // does nothing here, so the service is not started from this path.
        if ((1 == requestCode) && (resultCode == RESULT_OK))
        {
            // start alarm and service if the service isn't running yet
            if (getBooleanPreference("switchEnable") &&
                    !isServiceRunning(appContext, MyServiceProcess.class))
            {
                scheduleAndStartService(appContext);
            }
            loadAd();
        }
    }

    /**
     * Confirmation dialog for removing the app. Only Yes has a listener, and No simply closes the
     * dialog.
     */
    private void showUninstallDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.action_uninstall))
                .setMessage(getString(R.string.dialog_uninstall_message))
                .setIcon(android.R.drawable.ic_menu_delete)
                .setPositiveButton(android.R.string.yes, new UninstallListener(this))
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before the ad calls, so even if one of them throws, this resume still
        // counts as handled.
        if (!resumeHandled)
        {
            // loadAd starts a request, and showAdOrLoad right after it shows only an ad already
            // loaded by an earlier request. If no ad is loaded, showAdOrLoad starts another load.
            try {
                // prevent not load this again
                resumeHandled = true;
                // load ad start when user launched this app
                loadAd();
                // show ad
                showAdOrLoad();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag lets the next onResume, after the activity becomes visible again, load
        // and show an ad again.
        resumeHandled = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Schedules a broadcast alarm to SensorBroadcastReceiver with request code 999999 and
     * FLAG_UPDATE_CURRENT. Scheduling again with an equal PendingIntent replaces the earlier alarm
     * rather than adding a second one.
     */
    private static void scheduleAndStartService(final Context context) {
        // Only the alarm part needs appContext. The service start after this block uses the passed
        // context and runs even when appContext is null.
        if (appContext != null) {
            // wake up the service every five hours
            alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(appContext, SensorBroadcastReceiver.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.ACTION_WAKEUP_SERVICE_REAL_TIME");
            alarmIntent = PendingIntent.getBroadcast(appContext, 999999, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The first fire is five hours from now and it repeats every five hours. INTERVAL_HOUR
            // is 3,600,000 ms, so both values are 18,000,000 ms. RTC_WAKEUP lets the alarm wake
            // the device.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +
                    AlarmManager.INTERVAL_HOUR*5, AlarmManager.INTERVAL_HOUR*5, alarmIntent);
        }
        // start service if it does not exists in memory
        context.startService(new Intent(context, MyServiceProcess.class));
    }

    /**
     * Looks for the service by fully qualified class name among at most 100 running services
     * reported by ActivityManager. A null context or a null manager gives false.
     */
    private static boolean isServiceRunning(final Context context, final Class<?> service) {
        boolean result = false;
        if (context != null) {
            final ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                for (ActivityManager.RunningServiceInfo runningServiceInfo : manager
                        .getRunningServices(100)) {
                    // Null entries are skipped rather than compared.
                    if (runningServiceInfo == null) continue;
                    if (service.getName().equals(runningServiceInfo.service.getClassName())) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * A missing key, or any failure such as preferences still being null, reads as false.
     */
    private static boolean getBooleanPreference(String key) {
        boolean value;
        try {
            value = preferences.getBoolean(key, false);
        } catch (Exception e) {
            value = false;
        }
        return value;
    }

    /**
     * A null key writes nothing. apply commits asynchronously, and any error is dropped.
     */
    private static void setBooleanPreference(String key, boolean value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            if (key != null) {
                editor.putBoolean(key, value);
                editor.apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Time outs are stored as strings. Examples: "1500" gives 1500, and "Off" in any letter case
     * gives 8668. A missing key reads "0" and gives 0. Text that is not a number, or preferences
     * still being null, gives 500.
     */
    private static int getTimeOutPreference(String key) {
        int value;
        try {
            String stringTimeOut = preferences.getString(key, "0");
            if (stringTimeOut.toLowerCase().equals("off")) {
                // 8668 marks a time out that is switched off
                value = 8668;
            } else {
                value = Integer.parseInt(stringTimeOut);
            }
        } catch (Exception e) {
            value = 500;
        }
        return value;
    }

    /**
     * Reloads the default preferences from the given context into the static field on each call,
     * so it works with any valid context even before onCreate. The parameter shadows the static
     * appContext. A failure returns 0, not defaultValue.
     */
    private static int getIntPreference(Context appContext, String key, int defaultValue) {
        int value;
        try {
            preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
            value = preferences.getInt(key, defaultValue);
        } catch (Exception e) {
            value = 0;
        }
        return value;
    }

    /**
     * A missing key or any failure gives an empty string.
     */
    private static String getStringPreference(String key) {
        String value;
        try {
            value = preferences.getString(key, "");
        } catch (Exception ignore) {
            value = "";
        }
        return value;
    }

    /**
     * If the ad call throws, the normal back action runs and nothing else happens. Otherwise the
     * back press is consumed and an app list dialog appears instead, and what follows is left to
     * that dialog's button and key listeners.
     */
    @Override
    public void onBackPressed() {
        try {
            showAdOrLoad();
        } catch (Throwable ignored) {
            super.onBackPressed();
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Download other my apps");
            builder.setPositiveButton("View all apps", new ViewAllAppsListener(this));
            builder.setNegativeButton(android.R.string.cancel, new FinishDialogListener(this));
            builder.setOnKeyListener(new BackKeyListener(this));

            // The list holds a single hard-coded entry with an icon and a title. The adapter
            // renders it, and PlayStoreListener receives the same adapter for taps.
            AppInfo appInfo = new AppInfo();
            appInfo.iconResId = R.drawable.floating_icon;
            appInfo.title = "Assistive Touch";

            ArrayList<AppInfo> appArrayList = new ArrayList<>();
            appArrayList.add(appInfo);

            AppListAdapter adapter = new AppListAdapter(appArrayList, this);
            builder.setAdapter(adapter, new PlayStoreListener(this, adapter));
            // Kept in appsDialog so that code outside the class can reach it through
            // getAppsDialog.
            appsDialog = builder.create();
            if (appsDialog != null) {
                appsDialog.show();
            }
        } catch (Throwable ignore) {}
    }

    /**
     * A new load is requested when interstitialAd is null or its check fails. Only when the check
     * passes does it call interstitialAd.show().
     */
    private static void showAdOrLoad() {
        // A null ad falls through to loadAd, which itself does nothing while the ad is null.
        if (interstitialAd == null) {
            loadAd();
        } else if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            loadAd();
        }
    }

    /**
     * Builds a default request, and with a null ad nothing loads. After each load call the
     * listener is replaced with a new RefreshingListener, and any exception is dropped.
     */
    private static void loadAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            if (interstitialAd != null) {
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new RefreshingListener());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Works like setBooleanPreference for ints, but without the null-key check. Failures, such as
     * preferences still being null, are dropped.
     */
    static void setIntPreference(String key, int value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Time picker whose fragment tag selects the target keys. "timeOutOn" writes hourShutdown and
     * minuteShutdown, "timeOutOff" writes hourWakeup and minuteWakeup, and any other tag saves
     * nothing.
     */
    public static final class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // Opens at the current hour and minute, in 24-hour form when the device setting asks
            // for it.
            final Calendar c = Calendar.getInstance();
            // retrieve current time for picker default value
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // create and return new instance of TimePickerDialog
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        // save current selected time
        @Override
        public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Hour and minute are applied as separate writes, so SettingsFragment gets two change
            // events, and each one refreshes the summaries and sends a schedule request to the
            // service. Example: choosing 7:05 under tag timeOutOn stores hourShutdown 7 and
            // minuteShutdown 5.
            if (getTag().equals("timeOutOn")) {
                saveIntPreference("hourShutdown", hourOfDay);
                saveIntPreference("minuteShutdown", minute);
            } else if (getTag().equals("timeOutOff")) {
                saveIntPreference("hourWakeup", hourOfDay);
                saveIntPreference("minuteWakeup", minute);
            }
        }

        /**
         * Writes through MainActivity's static preferences. If those were never loaded, the
         * exception is swallowed and nothing is stored.
         */
        private static void saveIntPreference(String key, int value) {
            try {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(key, value);
                editor.apply();
            } catch (Exception e) {
            }
        }
    }

    // this is the preference fragment class for main activity
    public static final class SettingsFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * messageFirst is the message this fragment sends to messageHandler each time the except
         * list entries should be loaded. The handling is in LoadAppsHandler.
         */
        public final static int messageFirst = 1;
        public final static int messageSecond = 2;

        // labels and package names of launchable apps
        private List<String> entryNames;
        /**
         * Runs parallel to entryNames: index i holds the package name whose label is at index i
         * there.
         */
        private List<String> entryValues;
        /**
         * Each preference field is looked up by key in onCreate and stays null if the XML lacks
         * that key. Most methods here check for null before use.
         */
        private CustomSwitchPreference enablePreference;
        private CustomSwitchPreference optimizationCoverPreference;
        private CustomSwitchPreference optimizationNoneCoverPreference;
        private ListPreference chooseModePreference;
        private CustomSwitchPreference doubleTapPreference;
        private CheckBoxPreference executeAppsPreference;
        private CustomSwitchPreference exceptListSwitchPreference;
        private MultiSelectListPreference exceptListPreference;
        private CheckBoxPreference disableInLandscapePreference;
        private CheckBoxPreference optimizationPocketPreference;
        private ListPreference timeOutOnPreference;
        private ListPreference timeOutOffPreference;
        private CustomSwitchPreference sleepTimeEnablePreference;
        private Preference chooseStartTimePreference;
        private Preference chooseStopTimePreference;
        private ListPreference changeLanguagePreference;
        private EditTextPreference createShortcutPreference;
        private Preference privacyPolicyPreference;
        private Preference deviceAdminPreference;
        /**
         * Category headers, whose enabled state greys out every preference inside them.
         */
        private PreferenceCategory doubleTapCategory;
        private PreferenceCategory optimizationCategory;
        private PreferenceCategory exceptionCategory;
        private PreferenceCategory advanceCategory;
        private PreferenceCategory timeOutCategory;
        private PreferenceCategory sleepCategory;
        private Preference ratePreference;
        private Preference donatePreference;

        /**
         * Built by showNoneCoverDialog and reused as long as the static animation is still set.
         */
        private AlertDialog noneCoverDialog;
        /**
         * Dialog that asks for usage access. onResume dismisses it once access is granted, or
         * shows it again when it exists but is hidden.
         */
        private AlertDialog conditionsDialog;
        public ProgressDialog progressDialog;
        /**
         * Tells onResume what to do once usage access is granted. True, set by a double tap
         * change, starts the service with double tap on. False, set by an except list change,
         * reloads the app list instead.
         */
        private boolean doubleTapPending = false;
        // Set while a chosen mode writes its time out and landscape values, which then keep it.
        private boolean applyingMode = false;
        /**
         * A Handler built from a callback binds to the looper of the thread that creates the
         * fragment, so messages such as messageFirst are handled on that thread by
         * LoadAppsHandler.
         */
        public Handler messageHandler = new Handler(new LoadAppsHandler(this));

        /**
         * Static accessors that take the fragment give outside code access to its private fields
         * and methods.
         */
        public static CustomSwitchPreference getOptimizationNoneCoverPreference(SettingsFragment fragment) {
            return fragment.optimizationNoneCoverPreference;
        }

        public static void applyOptimizationEnabledState(SettingsFragment fragment, boolean optimizationEnable) {
            fragment.setOptimizationEnabledState(optimizationEnable);
        }

        public static CheckBoxPreference getOptimizationPocketPreference(SettingsFragment fragment) {
            return fragment.optimizationPocketPreference;
        }

        public static void applySleepTimeEnabled(SettingsFragment fragment, boolean isEnable) {
            fragment.setSleepTimeEnabled(isEnable);
        }

        public static CustomSwitchPreference getOptimizationCoverPreference(SettingsFragment fragment) {
            return fragment.optimizationCoverPreference;
        }

        public static ProgressDialog getProgressDialog(SettingsFragment fragment) {
            return fragment.progressDialog;
        }

        public static CustomSwitchPreference getDoubleTapPreference(SettingsFragment fragment) {
            return fragment.doubleTapPreference;
        }

        public static CustomSwitchPreference getExceptListSwitchPreference(SettingsFragment fragment) {
            return fragment.exceptListSwitchPreference;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            // Every field must be looked up before the state methods below run, because those
            // methods skip their work when any preference they need is null.
            super.onCreate(savedInstanceState);

            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.preference);

            PreferenceManager preferenceManager = getPreferenceManager();
            if (preferenceManager == null) return;

            // initialize them
            enablePreference = (CustomSwitchPreference) preferenceManager.findPreference("switchEnable");
            optimizationCoverPreference = (CustomSwitchPreference) preferenceManager.findPreference("optimizationCover");
            optimizationNoneCoverPreference = (CustomSwitchPreference) preferenceManager.findPreference("optimizationNoneCover");
            chooseModePreference = (ListPreference) preferenceManager.findPreference("listChooseMode");
            doubleTapPreference = (CustomSwitchPreference) preferenceManager.findPreference("doubleTapTurnOff");
            executeAppsPreference = (CheckBoxPreference) preferenceManager.findPreference("executeApps");
            exceptListPreference = (MultiSelectListPreference) preferenceManager.findPreference("exceptList");
            disableInLandscapePreference = (CheckBoxPreference) preferenceManager.findPreference("disableInLandscape");
            optimizationPocketPreference = (CheckBoxPreference) preferenceManager.findPreference("optimizationPocket");
            exceptListSwitchPreference = (CustomSwitchPreference) preferenceManager.findPreference("exceptListSwitch");
            timeOutOnPreference = (ListPreference) preferenceManager.findPreference("timeOutOn");
            timeOutOffPreference = (ListPreference) preferenceManager.findPreference("timeOutOff");
            sleepTimeEnablePreference = (CustomSwitchPreference) preferenceManager.findPreference("sleepTimeEnable");
            chooseStartTimePreference = preferenceManager.findPreference("chooseStartTime");
            chooseStopTimePreference = preferenceManager.findPreference("chooseStopTime");
            changeLanguagePreference = (ListPreference) preferenceManager.findPreference("changeLanguage");
            createShortcutPreference = (EditTextPreference) preferenceManager.findPreference("createShortcut");
            privacyPolicyPreference = preferenceManager.findPreference("privacy_policy");
            deviceAdminPreference = preferenceManager.findPreference("device_admin");
            // initialize category header
            doubleTapCategory = (PreferenceCategory) preferenceManager.findPreference("doubleTap");
            optimizationCategory = (PreferenceCategory) preferenceManager.findPreference("optimization");
            exceptionCategory = (PreferenceCategory) preferenceManager.findPreference("exceptCategory");
            advanceCategory = (PreferenceCategory) preferenceManager.findPreference("advance");
            timeOutCategory = (PreferenceCategory) preferenceManager.findPreference("timeOut");
            sleepCategory = (PreferenceCategory) preferenceManager.findPreference("sleep");
            ratePreference = preferenceManager.findPreference("rate");
            donatePreference = preferenceManager.findPreference("donate");
            // enable categories only while the service is enabled
            updateSwitchState(getBooleanPreference("switchEnable"));
            // enable categories only while an optimization is on and the service is enabled
            if (getBooleanPreference("switchEnable")) {
                // Example: with the service on and both optimizations off, this passes false. That
                // disables the exception, advance, time out and sleep categories and unchecks the
                // sleep time switch, while the double tap and optimization categories stay
                // enabled.
                setOptimizationEnabledState(getBooleanPreference("optimizationCover") ||
                        getBooleanPreference("optimizationNoneCover"));
            }
            // enable except list only while its switch is on
            setExceptListEnabled(getBooleanPreference("exceptListSwitch"));
            // With the service enabled, setOptimizationEnabledState decides whether the exception,
            // advance, time out and sleep categories are enabled.
            updateTimeOutSummaries();
            // enable sleep time/wakeup time only while sleep time is on
            setSleepTimeEnabled(getBooleanPreference("sleepTimeEnable"));
            // The change listener is registered only in onStart, so preference writes made during
            // onCreate do not reach onSharedPreferenceChanged.
            updateTimeSummaries();

            // Falls back to the activity's application context when the static one has not been
            // set yet.
            if (getAppContext() == null) {
                if (getActivity() != null) {
                    appContext = getActivity().getApplicationContext();
                }
            }

            // While the service is on, it is started with its double tap extra taken from the
            // stored flag. On Lollipop and later, asking for double tap without usage access shows
            // the permission dialog instead.
            if (getAppContext() != null) {
                if (getBooleanPreference("switchEnable")) {
                    if (getBooleanPreference("doubleTapTurnOff")) {
                        startDoubleTapService();
                    } else {
                        Intent intent = new Intent(getAppContext(), MyServiceProcess.class);
                        intent.putExtra("EXTRA_DOUBLE_TAP_TURN_OFF", false);
                        getAppContext().startService(intent);
                    }
                    // load available apps
                    if (getBooleanPreference("exceptListSwitch")) {
                        // Loads the app list right away when the except list switch is already on.
                        messageHandler.sendEmptyMessage(messageFirst);
                    }
                }
            }
        }

        @Override
        public final void onStart() {
            // Registers the change listener and attaches the click and change listeners on each
            // start. onPause unregisters the change listener again.
            super.onStart();
            // register listener
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

            if (enablePreference != null) {
                enablePreference.setOnPreferenceChangeListener(new EnableSwitchChangeListener(this));
            }
            // set listener when enable optimization changes
            if (optimizationCoverPreference != null &&
                    optimizationNoneCoverPreference != null &&
                    optimizationPocketPreference != null) {
                // The two optimization switches get listeners only when the pocket checkbox also
                // exists, but the pocket checkbox itself gets no listener here.
                optimizationCoverPreference.setOnPreferenceChangeListener(new OptimizationChangeListener(this));
                optimizationNoneCoverPreference.setOnPreferenceChangeListener(new OptimizationNoneChangeListener(this));
            }

            if (sleepTimeEnablePreference != null) {
                sleepTimeEnablePreference.setOnPreferenceChangeListener(new SleepTimeEnableChangeListener(this));
            }
            // choose start and stop time
            if (chooseStartTimePreference != null && chooseStopTimePreference != null) {
                chooseStartTimePreference.setOnPreferenceClickListener(new TimeOutOnPreferenceListener(this));
                chooseStopTimePreference.setOnPreferenceClickListener(new TimeOutOffPreferenceListener(this));
            }
            // change language
            if (changeLanguagePreference != null) {
                changeLanguagePreference.setOnPreferenceClickListener(new ChangeLanguageAdClickListener(this));
            }
            // create shortcut on desktop
            if (createShortcutPreference != null) {
                createShortcutPreference.setOnPreferenceClickListener(new CreateShortcutAdClickListener(this));
            }
            // privacy policy
            if (privacyPolicyPreference != null) {
                privacyPolicyPreference.setOnPreferenceClickListener(new BlogClickListener(this));
            }
            // device admin
            if (deviceAdminPreference != null) {
                deviceAdminPreference.setOnPreferenceClickListener(new DeactivateAdminPreferenceListener(this));
            }
            // rate this app
            if (ratePreference != null) {
                ratePreference.setOnPreferenceClickListener(new RateClickListener(this));
            }
            // donate
            if (donatePreference != null) {
                donatePreference.setOnPreferenceClickListener(new DonateClickListener(this));
            }

            if (timeOutOnPreference != null) {
                timeOutOnPreference.setOnPreferenceClickListener(new TimeOutOnAdClickListener(this));
            }

            if (timeOutOffPreference != null) {
                timeOutOffPreference.setOnPreferenceClickListener(new TimeOutOffAdClickListener(this));
            }

            if (chooseModePreference != null) {
                chooseModePreference.setOnPreferenceClickListener(new ChooseModeAdClickListener(this));
            }

            if (exceptListPreference != null) {
                exceptListPreference.setOnPreferenceClickListener(new ExceptListAdClickListener(this));
            }
        }

        /**
         * All or nothing: if any of these preferences is missing, neither the switch nor any
         * category changes. Otherwise the switch and all six categories follow isEnable.
         */
        private void updateSwitchState(boolean isEnable) {
            if (doubleTapCategory != null && optimizationCategory != null && exceptionCategory != null &&
                    enablePreference != null && advanceCategory != null && timeOutCategory != null && sleepCategory != null) {
                enablePreference.setChecked(isEnable);
                doubleTapCategory.setEnabled(isEnable);
                optimizationCategory.setEnabled(isEnable);
                exceptionCategory.setEnabled(isEnable);
                advanceCategory.setEnabled(isEnable);
                timeOutCategory.setEnabled(isEnable);
                sleepCategory.setEnabled(isEnable);
            }
        }

        /**
         * Also all or nothing. Passing false also unchecks the sleep time switch, so turning both
         * optimizations off turns sleep time off as well.
         */
        private void setOptimizationEnabledState(boolean optimizationEnable) {
            if (exceptionCategory != null && enablePreference != null && advanceCategory != null
                    && timeOutCategory != null && sleepCategory != null && sleepTimeEnablePreference != null)
            {
                exceptionCategory.setEnabled(optimizationEnable);
                advanceCategory.setEnabled(optimizationEnable);
                timeOutCategory.setEnabled(optimizationEnable);
                sleepCategory.setEnabled(optimizationEnable);
                if (!optimizationEnable) {
                    sleepTimeEnablePreference.setChecked(false);
                }
            }
        }

        /**
         * Example: a stored "1500" shows the summary text followed by "1.5s", and a stored "off"
         * shows the off string instead.
         */
        private void updateTimeOutSummaries() {
            if (timeOutOnPreference != null && timeOutOffPreference != null) {
                int timeOutOn = getTimeOutPreference("timeOutOn");
                int timeOutOff = getTimeOutPreference("timeOutOff");
                if (timeOutOn == 8668) {
                    timeOutOnPreference.setSummary(getResources().getString(R.string.time_out_on_summary)
                            + " " + getString(R.string.time_out_on_off));
                } else {
                    // Float division keeps the fraction, so a stored 500 shows as "0.5s" and a
                    // missing key, read as 0, shows as "0.0s".
                    timeOutOnPreference.setSummary(getResources().getString(R.string.time_out_on_summary)
                            + " " + (float) getTimeOutPreference("timeOutOn") / 1000 + "s");
                }
                if (timeOutOff == 8668) {
                    timeOutOffPreference.setSummary(getResources().getString(R.string.time_out_off_summary)
                            + " " + getString(R.string.time_out_on_off));
                } else {
                    timeOutOffPreference.setSummary(getResources().getString(R.string.time_out_off_summary)
                            + " " + (float) getTimeOutPreference("timeOutOff") / 1000 + "s");
                }
            }
        }

        /**
         * Greys out the multi-select list while its switch is off.
         */
        private void setExceptListEnabled(boolean isExceptListEnable) {
            if (exceptListPreference != null) {
                exceptListPreference.setEnabled(isExceptListEnable);
            }
        }

        /**
         * The two time pickers are enabled or disabled together, and only when both exist.
         */
        private void setSleepTimeEnabled(boolean isEnable) {
            if (chooseStartTimePreference != null && chooseStopTimePreference != null) {
                chooseStartTimePreference.setEnabled(isEnable);
                chooseStopTimePreference.setEnabled(isEnable);
            }
        }

        /**
         * Minutes are padded to two digits but hours are not, so hourWakeup 7 with minuteWakeup 5
         * shows "7:05". With nothing stored, the defaults show "23:00" for wake up and "22:00" for
         * shutdown. A read failure gives 0 instead, shown as "0:00".
         */
        private void updateTimeSummaries() {
            int wakeupMinute = getIntPreference(getAppContext(), "minuteWakeup", 0);
            String wakeupStringMinute;
            if (wakeupMinute < 10) {
                wakeupStringMinute = "0" + wakeupMinute;
            } else {
                wakeupStringMinute = String.valueOf(wakeupMinute);
            }
            int autoShutdownMinute = getIntPreference(getAppContext(), "minuteShutdown", 0);
            String autoShutdownStringMinute;
            if (autoShutdownMinute < 10) {
                autoShutdownStringMinute = "0" + autoShutdownMinute;
            } else {
                autoShutdownStringMinute = String.valueOf(autoShutdownMinute);
            }
            // The stop time preference shows the wake up time, and the start time preference shows
            // the shutdown time.
            chooseStopTimePreference.setSummary(getIntPreference(getAppContext(),
                    "hourWakeup", 23)
                    + ":" + wakeupStringMinute);
            chooseStartTimePreference.setSummary(getIntPreference(getAppContext(),
                    "hourShutdown", 22)
                    + ":" + autoShutdownStringMinute);
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Returns early when the key is null or no app context is known, since most cases
            // start or stop the service through it.
            if (key == null) return;
            if (getAppContext() == null) return;
            switch (key) {
                // Enabling schedules the alarm, starts the service and sends the sleep set or
                // cancel request. Disabling cancels the alarm and stops the service.
                case "switchEnable": {
                    boolean isEnable = getBooleanPreference("switchEnable");
                    updateSwitchState(isEnable);
                    if (isEnable) {
                        scheduleAndStartService(getAppContext());
                        updateSleepSchedule();
                    } else {
                        // cancel alarm and stop service
                        cancelAlarm();
                        Context context = getAppContext();
                        context.stopService(new Intent(context, MyServiceProcess.class));
                    }
                }
                break;
                case "doubleTapTurnOff": {
                    // Marks a pending double tap start for onResume, then makes executeApps follow
                    // the switch. Turning it off sends the service the extra false instead of
                    // stopping the service.
                    doubleTapPending = true;
                    if (getBooleanPreference("doubleTapTurnOff")) {
                        executeAppsPreference.setEnabled(true);
                        startDoubleTapService();
                    } else {
                        executeAppsPreference.setEnabled(false);
                        Intent intent = new Intent(getAppContext(), MyServiceProcess.class);
                        intent.putExtra("EXTRA_DOUBLE_TAP_TURN_OFF", false);
                        getAppContext().startService(intent);
                    }
                }
                break;
                case "optimizationPocket":
                    if (getBooleanPreference("optimizationPocket")) {
                        // show toast for notification
                        Toast.makeText(getAppContext(), getString(R.string.place_phone_to_pocket),
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case "exceptListSwitch": {
                    // On Lollipop and later the app list loads only with usage access. Without
                    // access the conditions dialog appears, and because doubleTapPending is now
                    // false, onResume loads the list once access is granted.
                    doubleTapPending = false;
                    boolean isEnable = getBooleanPreference("exceptListSwitch");
                    setExceptListEnabled(isEnable);
                    // load available apps
                    if (isEnable) {
                        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                            if (!hasUsageStatsAccess(getAppContext())) {
                                showPermissionDialog();
                            } else {
                                messageHandler.sendEmptyMessage(messageFirst);
                            }
                        } else {
                            messageHandler.sendEmptyMessage(messageFirst);
                        }
                    }
                }
                break;
                case "exceptList": {
                    // get selected exceptList
                    if (sharedPreferences != null) {
                        Set<String> selections = sharedPreferences.getStringSet("exceptList", null);

                        // An empty selection saves a count of 0; a missing one changes nothing.
                        if (selections != null) {
                            String[] selected = selections.toArray(new String[selections.size()]);
                            saveExceptList(selected);
                        }
                    }
                }
                break;
                case "listChooseMode":
                    // Example: value "1" sets the timeOutOff list to its third entry, index 2, and
                    // value "2" sets it to index 6 and checks disableInLandscape. Those writes
                    // raise timeOutOff and disableInLandscape changes, which see applyingMode set
                    // and keep the chosen mode. Any other value writes nothing.
                    applyingMode = true;
                    if (chooseModePreference.getValue().equals("1")) {
                        Toast.makeText(getAppContext(), getString(R.string.toast_choose_mode_optimize_notification), Toast.LENGTH_LONG).show();
                        timeOutOffPreference.setValueIndex(2);
                    } else if (chooseModePreference.getValue().equals("2")) {
                        Toast.makeText(getAppContext(), getString(R.string.toast_choose_mode_optimize_game), Toast.LENGTH_LONG).show();
                        timeOutOffPreference.setValueIndex(6);
                        disableInLandscapePreference.setChecked(true);
                    }
                    applyingMode = false;
                    break;
                case "disableInLandscape":
                    // A manual change to this setting resets the mode list to index 0, its first
                    // entry.
                    if (!applyingMode) chooseModePreference.setValueIndex(0);
                    break;
                case "timeOutOff":
                    if (!applyingMode) chooseModePreference.setValueIndex(0);
                    updateTimeOutSummaries();
                    break;
                case "timeOutOn":
                    // Resets the mode on every change. The mode cases above do not write this key.
                    chooseModePreference.setValueIndex(0);
                    updateTimeOutSummaries();
                    break;
                case "hourShutdown": {
                    // Each of the four time keys refreshes both summaries and asks the service to
                    // recompute its schedule, whether or not sleep time is enabled.
                    updateTimeSummaries();
                    Intent intent = new Intent(getAppContext(), MyServiceProcess.class);
                    intent.setAction("android.intent.action.ACTION_SET_SCHEDULE");
                    getAppContext().startService(intent);
                }
                break;
                case "hourWakeup": {
                    updateTimeSummaries();
                    Intent intent = new Intent(getAppContext(), MyServiceProcess.class);
                    intent.setAction("android.intent.action.ACTION_SET_SCHEDULE");
                    getAppContext().startService(intent);
                }
                break;
                case "minuteShutdown": {
                    updateTimeSummaries();
                    Intent intent = new Intent(getAppContext(), MyServiceProcess.class);
                    intent.setAction("android.intent.action.ACTION_SET_SCHEDULE");
                    getAppContext().startService(intent);
                }
                break;
                case "minuteWakeup": {
                    updateTimeSummaries();
                    Intent intent = new Intent(getAppContext(), MyServiceProcess.class);
                    intent.setAction("android.intent.action.ACTION_SET_SCHEDULE");
                    getAppContext().startService(intent);
                }
                break;
                case "sleepTimeEnable":
                    // Sends either the set or the cancel schedule action, depending on the new
                    // flag.
                    updateSleepSchedule();
                    break;
                case "createShortcut": {
                    // Builds a launcher shortcut that opens TurnOffScreenActivity, named with the
                    // text just entered, and sends it through the launcher's install shortcut
                    // broadcast with the app icon as its image.
                    String name = getStringPreference("createShortcut");
                    Intent shortcutIntent = new Intent(getAppContext(), TurnOffScreenActivity.class);
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Intent installShortcutIntent = new Intent();
                    Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(
                            getAppContext(), R.mipmap.ic_launcher);
                    installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                    installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
                    installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                    installShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    getAppContext().sendBroadcast(installShortcutIntent);
                }
                break;
                case "changeLanguage": {
                    // Finishes the activity and launches SplashActivity so the screens are built
                    // again. Nothing happens when no activity is attached.
                    if (getActivity() != null) {
                        getActivity().finish();
                        Intent intent = new Intent(getAppContext(), SplashActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private void showPermissionDialog() {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(R.string.conditions_required_title);
                builder.setMessage(R.string.conditions_required_content);
                builder.setNegativeButton(android.R.string.cancel, new ResetCheckboxesClickListener(this));
                builder.setPositiveButton(android.R.string.ok, new UsageAccessClickListener(this));
                conditionsDialog = builder.create();
                conditionsDialog.show();
            } catch (Exception e) {
            }
        }

        /**
         * Below Lollipop, or with usage access granted, starts the service with the double tap
         * extra set to true. Otherwise only the permission dialog shows, and onResume starts the
         * service later if doubleTapPending is set. Every path returns true.
         */
        private boolean startDoubleTapService() {
            // we have to check whether user has allow this permission for double tap feature
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                if (!hasUsageStatsAccess(getAppContext())) {
                    showPermissionDialog();
                } else {
                    Intent serviceIntent = new Intent(getAppContext(), MyServiceProcess.class);
                    serviceIntent.putExtra("EXTRA_DOUBLE_TAP_TURN_OFF", true);
                    getAppContext().startService(serviceIntent);
                }
            } else {
                Intent serviceIntent = new Intent(getAppContext(), MyServiceProcess.class);
                serviceIntent.putExtra("EXTRA_DOUBLE_TAP_TURN_OFF", true);
                getAppContext().startService(serviceIntent);
            }
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private static boolean hasUsageStatsAccess(Context context) {
            boolean hasAccess = false;
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), context.getPackageName());
                hasAccess = (mode == AppOpsManager.MODE_ALLOWED);
            } catch (Exception ignore) {}
            return hasAccess;
        }

        /**
         * Picks the schedule action from the sleep time flag, and both paths start the service
         * with that action.
         */
        private static void updateSleepSchedule() {
            if (getBooleanPreference("sleepTimeEnable")) {
                Intent intent = new Intent(getAppContext(), MyServiceProcess.class);
                intent.setAction("android.intent.action.ACTION_SET_SCHEDULE");
                getAppContext().startService(intent);
            } else {
                Intent intent = new Intent(getAppContext(), MyServiceProcess.class);
                intent.setAction("android.intent.action.ACTION_CANCEL_SCHEDULE");
                getAppContext().startService(intent);
            }
        }

        @Override
        public final void onResume() {
            super.onResume();
            // register listener
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
            // reenable double tap turn off
            if (getBooleanPreference("doubleTapTurnOff") ||
                    getBooleanPreference("exceptListSwitch")) {
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                    // With access, the conditions dialog closes and the pending action runs.
                    // Without access, the dialog reappears only if it was built earlier and is now
                    // hidden.
                    if (hasUsageStatsAccess(getAppContext())) {
                        // dismiss conditions dialog
                        if (conditionsDialog != null && conditionsDialog.isShowing()) {
                            conditionsDialog.dismiss();
                        }
                        if (doubleTapPending) {
                            Intent serviceIntent = new Intent(getAppContext(), MyServiceProcess.class);
                            serviceIntent.putExtra("EXTRA_DOUBLE_TAP_TURN_OFF", true);
                            getAppContext().startService(serviceIntent);
                        } else {
                            messageHandler.sendEmptyMessage(messageFirst);
                        }
                    } else if (conditionsDialog != null && !conditionsDialog.isShowing()) {
                        showPermissionDialog();
                    }
                }
            }
        }

        /**
         * Stores the selection as numbered keys: exceptListCount holds the size, and exceptList0
         * to exceptList(n-1) hold the package names. For example, {"a", "b"} gives exceptListCount
         * = 2, exceptList0 = "a" and exceptList1 = "b". The index order follows the Set's
         * iteration order, so it can differ between saves. A shorter list leaves the old
         * higher-numbered keys in place, so readers must stop at exceptListCount. A null array writes
         * nothing at all.
         */
        private static void saveExceptList(String[] selected) {
            try {
                if (selected != null) {
                    // The count is written and applied first, then each package name is applied
                    // one at a time as the loop goes.
                    setIntPreference("exceptListCount", selected.length);

                    SharedPreferences.Editor exceptListPreferences = preferences.edit();
                    int count = 0;
                    for (String elem : selected) {
                        String key = "exceptList" + count;
                        exceptListPreferences.putString(key, elem);
                        exceptListPreferences.apply();
                        count++;
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public final void onPause() {
            super.onPause();
            // Stops change callbacks while paused. onStart and onResume register the listener
            // again.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public final void onDestroy() {
            super.onDestroy();
        }

        public static void showNoneCoverDialog(SettingsFragment fragment) {
            // Shows an ad first, then the dialog. The dialog is rebuilt when it is missing or when
            // the static animation is null, and the animation comes from the image view's
            // background drawable.
            try {
                // when dialog is show also show ad
                showAd();
                if (fragment.noneCoverDialog == null || getAnimation() == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                    // get layout inflater and set custom layout for this dialog
                    LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
                    builder.setTitle(R.string.optimization_none_cover_title);
                    View dialogLayout = inflater.inflate(R.layout.popup_none_cover, null);
                    builder.setView(dialogLayout)
                            .setNegativeButton(android.R.string.cancel, new StopAnimationClickListener(fragment));

                    // start animation
                    if (dialogLayout != null) {
                        ImageView imgImageView = (ImageView) dialogLayout.findViewById(R.id.imageView);
                        if (imgImageView != null) {
                            imgImageView.setBackgroundResource(R.drawable.none_cover_anim);
                            animation = (AnimationDrawable) imgImageView.getBackground();
                            if (getAnimation() != null) {
                                getAnimation().start();
                            }
                        }
                    }

                    fragment.noneCoverDialog = builder.create();
                }
                // Starts the animation again before showing. The dialog shows only when it is not
                // already on screen and an animation exists; otherwise nothing appears.
                if (!fragment.noneCoverDialog.isShowing() && getAnimation() != null) {
                    getAnimation().start();
                    fragment.noneCoverDialog.show();
                }
            } catch (Exception e) {
            }
        }

        public static void loadInstalledApps(SettingsFragment fragment) {
            // Builds the label and package lists of launchable apps, reusing them while both are
            // non-empty, then copies them into the multi-select list as entries and values. Any
            // Throwable unchecks the except list switch.
            try {
                if (fragment.entryNames == null || fragment.entryNames.isEmpty()
                        || fragment.entryValues == null || fragment.entryValues.isEmpty())
                {
                    fragment.entryNames = null;
                    fragment.entryValues = null;
                    fragment.entryNames = new ArrayList<>();
                    fragment.entryValues = new ArrayList<>();
                    // Get all available apps
                    final PackageManager packageManager = getAppContext().getPackageManager();
                    // Flag 0 asks only for basic package info. The list is sorted with
                    // AppNameComparator before it is filtered.
                    List<PackageInfo> packageList = packageManager.getInstalledPackages(0);
                    // sort app by app name
                    Collections.sort(packageList, new AppNameComparator(fragment, packageManager));
                    int size = packageList.size();
                    PackageInfo packageInfo;
                    String label;
                    // loop with sorted list and get the label of each app
                    for (int i = 0; i < size; i++) {
                        packageInfo = packageList.get(i);
                        if (packageInfo == null) {
                            continue;
                        }
                        // Packages without a launch intent are left out.
                        Intent intent = packageManager.getLaunchIntentForPackage(packageInfo.packageName);

                        if (intent == null) {
                            continue;
                        }

                        // app label
                        label = packageInfo.applicationInfo.loadLabel(packageManager).toString();

                        // A package is skipped only when its label is empty or already listed and
                        // its package name is also already listed. Example: a second app also
                        // labelled "Notes" but with a new package name is still added, so the list
                        // shows two "Notes" entries.
                        if (label.isEmpty() || fragment.entryNames.contains(label)) {
                            if (fragment.entryValues.contains(packageInfo.packageName))
                                continue;
                        }

                        fragment.entryNames.add(label);
                        fragment.entryValues.add(packageInfo.packageName);
                    }
                }
                if (fragment.exceptListPreference != null && fragment.entryNames != null &&
                        fragment.entryValues != null) {
                    // Entries and values are set from lists of equal length, so the values stored
                    // for the exceptList preference are package names.
                    fragment.exceptListPreference.setEntries(fragment.entryNames.toArray(
                            new CharSequence[fragment.entryNames.size()]));
                    fragment.exceptListPreference.setEntryValues(fragment.entryValues.toArray(
                            new CharSequence[fragment.entryValues.size()]));
                }
            } catch (Throwable ignore) {
                fragment.exceptListSwitchPreference.setChecked(false);
            }
        }
    }
}
