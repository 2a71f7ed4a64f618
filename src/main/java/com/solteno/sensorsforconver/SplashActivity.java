/*
 * Shows a splash screen that first applies any saved language, then optionally starts loading an
 * interstitial ad, then posts navigateRunnable on the handler after a delay. The public static
 * accessors expose the private handler, runnable, pause flag and log tag, and the navigation
 * methods, to the helper objects built here with this. Navigation either shows a loaded ad or goes
 * straight to MainActivity. navigateToMain fades into MainActivity and finishes the splash, so
 * Back does not return to it.
 */
package com.solteno.sensorsforconver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import java.util.Locale;

import unnamed.PreferenceUtils;
import unnamed.SplashAdListener;
import unnamed.SplashNavigateRunnable;
import unnamed.AdRequest;
import unnamed.InterstitialAd;

public class SplashActivity extends Activity {

    private InterstitialAd interstitialAd;
    private String logTag = SplashActivity.class.getSimpleName();
    /**
     * Default delay; onCreate lowers it to 666 ms when offline or when the uninstall guide has not
     * been shown.
     */
    private int delayMillis = 5000;
    /**
     * Set true in onPause and false in onResume, and read through isPaused.
     */
    private boolean paused = false;
    private Handler handler = new Handler();
    /**
     * Built when the field is initialised and posted once at the end of onCreate.
     */
    private Runnable navigateRunnable = new SplashNavigateRunnable(this);

    /**
     * Calls interstitialAd.show() only when interstitialAd exists and interstitialAd.isLoaded()
     * returns true. Otherwise MainActivity opens at once.
     */
    public static void showAdOrNavigate(SplashActivity activity) {
        // interstitialAd stays null when "showedUninstallGuide" is false, so in that case the app
        // goes straight to MainActivity.
        if (activity.interstitialAd != null && activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        } else
            activity.navigateToMain();
    }

    public static String getLogTag(SplashActivity activity) {
        return activity.logTag;
    }

    public static void openMainActivity(SplashActivity activity) {
        activity.navigateToMain();
    }

    public static boolean isPaused(SplashActivity activity) {
        return activity.paused;
    }

    public static Runnable getNavigateRunnable(SplashActivity activity) {
        return activity.navigateRunnable;
    }

    public static Handler getHandler(SplashActivity activity) {
        return activity.handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Change language if set
        String language = PreferenceUtils.getStringPreference(this, "changeLanguage");
        // Any Throwable from applying the locale is swallowed, which leaves the default language
        // in place.
        try {
            if (language != null && !language.isEmpty()) {
                Locale locale = new Locale(language);

                Resources resources = getResources();
                Configuration configuration = resources.getConfiguration();
                // The live configuration is changed in place and then pushed back through
                // updateConfiguration so resources load in the chosen language.
                configuration.locale = locale;

                resources.updateConfiguration(configuration, getResources().getDisplayMetrics());
            }
        } catch (Throwable th) {
        }

        // Check whether a network is connected or connecting
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        // For example, offline gives 666 ms, while online with the guide already shown keeps 5000
        // ms.
        if (!isConnected || !PreferenceUtils.getBooleanPreference(this, "showedUninstallGuide")) { // Shorten the delay when offline or the uninstall guide has not been shown
            delayMillis = 666;
        }

        if (PreferenceUtils.getBooleanPreference(this, "showedUninstallGuide")) {
            // The ad is created only after the uninstall guide has been shown; loading does not
            // block, and SplashAdListener receives its events.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
            interstitialAd.setAdListener(new SplashAdListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            if (interstitialAd != null) {
                interstitialAd.loadAd(adRequest);
            }
        }

        // Navigation is scheduled whether or not the ad loads; what runs after the delay is up to
        // the runnable.
        handler.postDelayed(navigateRunnable, delayMillis);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    private void navigateToMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Called right after startActivity, so the fade applies to this transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
