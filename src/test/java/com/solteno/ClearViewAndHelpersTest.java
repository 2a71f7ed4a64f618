/*
 * Tests the dimmed clear-view screen and several small helpers under Robolectric. The clear-view
 * tests first seed system settings with known brightness, brightness mode and screen-off timeout,
 * then check that the activity overrides them while shown and puts them back on pause, draws a
 * ripple and animates the clock on touch, and closes after a long swipe or once the screen goes
 * off. The other tests check alpha compositing of two colours, the wake lock held across a wakeful
 * service start, and how the logger handles a format that does not fit its arguments.
 */
package com.solteno;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.solteno.sensorsforconver.R;
import com.solteno.ui.ClearViewActivity;
import com.solteno.ui.MaterialRippleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.TimeUnit;

import unnamed.ColorBlender;
import unnamed.Logger;
import unnamed.WakefulBroadcastReceiver;

import static com.solteno.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClearViewAndHelpersTest {

    private ActivityController<ClearViewActivity> openClearView() throws Exception {
        ContentResolver resolver = app().getContentResolver();
        // Known starting values let the test tell the activity's overrides from what it restores:
        // automatic mode 1, brightness 120 and a 60000 ms timeout.
        Settings.System.putInt(resolver, "screen_brightness_mode", 1);
        Settings.System.putInt(resolver, "screen_brightness", 120);
        Settings.System.putInt(resolver, "screen_off_timeout", 60000);
        return Robolectric.buildActivity(ClearViewActivity.class,
                new Intent(app(), ClearViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // One event whose down time and event time are both now, at (x, y) with no meta state;
        // dispatchTouchEvent sends it down the view's normal touch path.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void clearViewDimsTheScreenAndRestoresOnPause() throws Exception {
        ActivityController<ClearViewActivity> controller = openClearView();
        ClearViewActivity activity = controller.get();
        ContentResolver resolver = activity.getContentResolver();
        // While shown, system brightness is 0 and the timeout drops to 3000 ms; the window may
        // appear over the lock screen and its own brightness is 0.
        assertEquals(0, Settings.System.getInt(resolver, "screen_brightness"));
        assertEquals(3000, Settings.System.getInt(resolver, "screen_off_timeout"));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertEquals(0f, activity.getWindow().getAttributes().screenBrightness, 0f);

        // Pausing restores all three saved values, the automatic brightness mode included.
        controller.pause();
        assertEquals(120, Settings.System.getInt(resolver, "screen_brightness"));
        assertEquals(60000, Settings.System.getInt(resolver, "screen_off_timeout"));
        assertEquals(1, Settings.System.getInt(resolver, "screen_brightness_mode"));
    }

    @Test
    public void touchDrawsRippleAndLongSwipeCloses() throws Exception {
        ClearViewActivity activity = openClearView().get();
        MaterialRippleLayout ripple = activity.findViewById(R.id.ripple_layout);
        View clock = activity.findViewById(R.id.clockView);
        touch(ripple, MotionEvent.ACTION_DOWN, 100, 100);
        // The ripple starts where the finger went down.
        assertEquals(new android.graphics.Point(100, 100), ripple.rippleCenter);
        assertTrue(MaterialRippleLayout.getChildView(ripple).isPressed());
        // After 600 ms the child is no longer pressed and the clock has been animated to twice its
        // size and fully transparent; an up only 10 px from the down point then brings the clock
        // back to full alpha without closing the activity.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse(MaterialRippleLayout.getChildView(ripple).isPressed());
        assertEquals(2f, clock.getScaleX(), 0f);
        assertEquals(0f, clock.getAlpha(), 0f);
        touch(ripple, MotionEvent.ACTION_UP, 110, 100);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(1f, clock.getAlpha(), 0f);
        assertFalse(activity.isFinishing());

        // A swipe from x 0 to 10 px past half the screen width counts as long, so the activity
        // finishes.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        touch(ripple, MotionEvent.ACTION_DOWN, 0, 100);
        touch(ripple, MotionEvent.ACTION_UP, width / 2 + 10, 100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearViewClosesOnceTheScreenIsOff() throws Exception {
        ClearViewActivity activity = openClearView().get();
        // Five seconds with the screen still on keep the activity open; once the power shadow
        // reports non-interactive, one more second of looper time is enough for it to finish.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void colorBlenderCompositesAlpha() {
        // The first colour is composited over the second: two colours at alpha 128 give about
        // three quarters of full alpha, asserted as 192, and red outweighs blue, 170 to 84,
        // because red lies on top.
        assertEquals(Color.argb(192, 170, 0, 84), ColorBlender.blendColors(Color.argb(128, 255, 0, 0), Color.argb(128, 0, 0, 255)));
        // An opaque first colour hides the second completely.
        assertEquals(Color.RED, ColorBlender.blendColors(Color.RED, Color.BLUE));
        // Two fully transparent colours, where the combined alpha is zero, must give 0.
        assertEquals(0, ColorBlender.blendColors(Color.TRANSPARENT, Color.TRANSPARENT));
    }

    @Test
    public void wakefulServiceHoldsWakeLockUntilCompleted() {
        Intent intent = new Intent(app(), com.solteno.services.MyServiceProcess.class);
        // Starting returns a non-null component and takes a wake lock, found as the latest one
        // made through the power shadow. Completing with the same intent releases it and returns
        // true; an intent that never went through the start returns false.
        assertNotNull(WakefulBroadcastReceiver.startWakefulService(app(), intent));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertTrue(WakefulBroadcastReceiver.completeWakefulIntent(intent));
        assertFalse(lock.isHeld());
        assertFalse(WakefulBroadcastReceiver.completeWakefulIntent(new Intent()));
    }

    @Test
    public void loggerFormatsAndSurvivesBadFormats() {
        // A well-formed format is applied, giving "value 5"; %d with a String argument cannot be
        // formatted, and the logger must still write an entry, with empty text, rather than throw.
        Logger.d("T", "value %d", 5);
        Logger.e("T", "bad %d", "text");
        assertEquals("value 5", ShadowLog.getLogsForTag("T").get(0).msg);
        assertEquals("", ShadowLog.getLogsForTag("T").get(1).msg);
    }
}
