/*
 * Puts up a full-screen black cover that can show over the lock screen, with the window fully
 * dimmed, window brightness at 0 and the system bars hidden. While resumed it saves the system
 * brightness and screen-off timeout, then sets brightness to 0 and the timeout to
 * messageDelayMillis. The saved values are written back on pause and on low memory. Touches on the
 * ripple layout go to ClearViewTouchListener, and a Handler backed by ClearViewMessageHandler
 * receives message 2 three seconds after creation. The public static accessors let those helpers
 * read and change the touch point, offset, handler and clock animations. On pause the activity
 * finishes itself unless the keyguard is locked.
 */
package com.solteno.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solteno.sensorsforconver.R;

import unnamed.ClearViewMessageHandler;
import unnamed.ClearViewTouchListener;

@SuppressWarnings("deprecation")
public class ClearViewActivity extends Activity {

    private static String TAG = ClearViewActivity.class.getSimpleName();
    /**
     * Written and read by the helpers through setTouchX/getTouchX, and likewise for touchY.
     */
    private float touchX;
    private float touchY;
    /**
     * Half the display width, set in onCreate; for example, 1080 px gives 540.
     */
    private int centerX = 0;
    private int startOffset = 0;
    private int screenWidth;
    /**
     * Placeholder values; restoreScreenSettings writes them to system settings unchanged if the
     * reads in onResume fail, so it would set mode 0, brightness 68 and a 30000 ms timeout.
     */
    private int screenOffTimeoutMillis = 30000;
    private int messageDelayMillis = 3000; // 3 sec.
    /**
     * Can become null through clearHandler or onPause, so every use must check for null.
     */
    private Handler handler = new Handler(new ClearViewMessageHandler(this));
    private int savedBrightnessMode = 0;
    private int savedBrightness = 68;
    private MaterialRippleLayout rippleLayout;
    private RelativeLayout clockView;
    private KeyguardManager keyguardManager;
    private PowerManager powerManager;

    public static float setTouchX(ClearViewActivity activity, float touchX) {
        activity.touchX = touchX;
        return touchX;
    }

    public static int setStartOffset(ClearViewActivity activity, int startOffset) {
        activity.startOffset = startOffset;
        return startOffset;
    }

    public static MaterialRippleLayout getRippleLayout(ClearViewActivity activity) {
        return activity.rippleLayout;
    }

    public static String getTag() {
        return TAG;
    }

    public static float setTouchY(ClearViewActivity activity, float touchY) {
        activity.touchY = touchY;
        return touchY;
    }

    public static Handler getHandler(ClearViewActivity activity) {
        return activity.handler;
    }

    public static Handler clearHandler(ClearViewActivity activity) {
        // Drops only the reference; any pending message stays queued in the handler.
        activity.handler = null;
        return null;
    }

    public static void hideClockView(ClearViewActivity activity) {
        // Scales the clock view up to twice its size and fades it out; showClockView animates back
        // to normal size and full opacity.
        activity.clockView.animate().scaleX(2.0f).setDuration(500).start();
        activity.clockView.animate().scaleY(2.0f).setDuration(500).start();
        activity.clockView.animate().alpha(0.0f).setDuration(300).start();
    }

    public static int getMessageDelayMillis(ClearViewActivity activity) {
        return activity.messageDelayMillis;
    }

    public static void showClockView(ClearViewActivity activity) {
        activity.clockView.animate().scaleX(1.0f).setDuration(500).start();
        activity.clockView.animate().scaleY(1.0f).setDuration(500).start();
        activity.clockView.animate().alpha(1.0f).setDuration(250).start();
    }

    public static float getTouchX(ClearViewActivity activity) {
        return activity.touchX;
    }

    public static float getTouchY(ClearViewActivity activity) {
        return activity.touchY;
    }

    public static int getStartOffset(ClearViewActivity activity) {
        return activity.startOffset;
    }

    public static int getCenterX(ClearViewActivity activity) {
        return activity.centerX;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // JELLY_BEAN and later get a stable, fullscreen layout with both bars hidden; older
        // versions can only hide the navigation bar.
        int systemUiVisibility = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive mode on KITKAT and later hides the bars again after the user swipes
            // them into view.
            systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // A dim of 1.0 with FLAG_DIM_BEHIND blacks out everything behind the window, and a
        // brightness of 0 lowers the backlight for this window only.
        layoutParams.dimAmount = 1.0f;
        layoutParams.screenBrightness = 0.0f;
        // Plain assignment replaces any window flags already set instead of adding to them;
        // FLAG_SHOW_WHEN_LOCKED lets the cover appear over the keyguard.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        getWindow().setAttributes(layoutParams);

        setContentView((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ? R.layout.clear_view : R.layout.clear_view_v14);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.screenWidth = size.x;

        rippleLayout = (MaterialRippleLayout) findViewById(R.id.ripple_layout);
        clockView = (RelativeLayout) findViewById(R.id.clockView);

        centerX = screenWidth / 2;

        rippleLayout.setOnTouchListener(new ClearViewTouchListener(this));

        if (handler != null) {
            // Message 2 reaches ClearViewMessageHandler after 3000 ms.
            handler.sendEmptyMessageDelayed(2, messageDelayMillis);
        }
    }

    private void restoreScreenSettings() {
        // Writes back the values saved in onResume, or the field defaults if those reads failed.
        Settings.System.putInt(getContentResolver(), "screen_brightness_mode", savedBrightnessMode);
        Settings.System.putInt(getContentResolver(), "screen_brightness", savedBrightness);
        Settings.System.putInt(getContentResolver(), "screen_off_timeout", screenOffTimeoutMillis);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Each try block stands alone, so a failed brightness read does not stop the timeout
            // change below; when a read fails, the default stays in place for
            // restoreScreenSettings.
            savedBrightnessMode = Settings.System.getInt(getContentResolver(), "screen_brightness_mode");
            savedBrightness = Settings.System.getInt(getContentResolver(), "screen_brightness");
            Settings.System.putInt(getContentResolver(), "screen_brightness", 0);
        } catch (Exception e) {
        }
        try {
            screenOffTimeoutMillis = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
            // The screen-off timeout becomes 3000 ms while the cover is showing.
            Settings.System.putInt(getContentResolver(), "screen_off_timeout", messageDelayMillis);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        restoreScreenSettings();
        boolean isKeyguardLocked = false;
        // Below JELLY_BEAN the screen always counts as locked, because isKeyguardLocked is only
        // available from API 16; on those versions the activity never finishes here.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && keyguardManager.isKeyguardLocked())) {
            isKeyguardLocked = true;
        }
        if (!isKeyguardLocked) {
            // When unlocked, the pending message 2 is removed and the handler dropped before
            // finishing, so no delayed message reaches a finished activity.
            if (handler != null) {
                handler.removeMessages(2);
                handler = null;
            }
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Restores the user's brightness and timeout in case the process is killed while they are
        // still altered.
        restoreScreenSettings();
    }

    public static boolean isScreenOn(ClearViewActivity activity) {
        // isScreenOn is used up to KITKAT and isInteractive on later versions.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            return activity.powerManager.isScreenOn();
        else
            return activity.powerManager.isInteractive();
    }
}
