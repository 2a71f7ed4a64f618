/*
 * Launches the app from the package's launch intent, runs five seconds of main-looper time, then
 * starts whichever activity the first one asked for and prints its title, its preference tree and
 * the titles of dialogs still showing. The second activity must hold a PreferenceFragment in
 * content_frame, and every showing dialog is cast to AlertDialog.
 */
package com.solteno.sensorsforconver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android would and prints what is on the screen: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class is loaded by name from the launch intent, so the run follows whatever
        // the launcher activity is.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        // This is null if the first activity started nothing within the five seconds, and the next
        // line would then throw.
        Intent next = shadowOf(activity).getNextStartedActivity();
        activity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs work already due on the main looper so the screen is settled before printing.
        ShadowLooper.idleMainLooper();
        System.out.println("Activity: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        for (int i = 0; i < fragment.getPreferenceScreen().getPreferenceCount(); i++) {
            print(fragment.getPreferenceScreen().getPreference(i), "  ");
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs stay in the shown list after they are dismissed, so only those still showing
            // are printed.
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + shadowOf((android.app.AlertDialog) dialog).getTitle());
            }
        }
    }

    /**
     * Prints the title, plus the summary after a dash when there is one. For a group it then
     * prints each child two spaces deeper, recursing through nested groups.
     */
    private static void print(Preference preference, String indent) {
        System.out.println(indent + preference.getTitle() + (preference.getSummary() == null ? "" : " — " + preference.getSummary()));
        if (preference instanceof PreferenceGroup) {
            PreferenceGroup group = (PreferenceGroup) preference;
            for (int i = 0; i < group.getPreferenceCount(); i++) {
                print(group.getPreference(i), indent + "  ");
            }
        }
    }
}
