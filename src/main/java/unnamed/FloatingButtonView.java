/*
 * Drives the touch behaviour and placement of a floating icon shown through the window manager. A
 * touch that moves beyond the system touch slop drags the window and saves its final position. A
 * touch that does not move counts as a tap, which can vibrate and calls the registered listener.
 * Every touch makes the button fully opaque, and each release schedules it to dim to half alpha
 * 3.8 seconds later. A receiver registered in the constructor pulls the button back on screen
 * after each configuration change while it is attached.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solteno.sensorsforconver.R;

/**
 * The floating button that MyServiceProcess adds to the window manager. A drag moves it and saves
 * its place as xFloatingPos/yFloatingPos; a tap without a drag tells the listener. The idle
 * button dims through delayedTask.
 */
public final class FloatingButtonView implements View.OnTouchListener {
    public final Context context;
    public final WindowManager windowManager;
    public final ImageView buttonView;
    /**
     * Assigned outside this class; it must be set before the first touch or configuration change,
     * since both read and change it.
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * Used only to keep the button's right edge on screen when clamping after a configuration
     * change.
     */
    public int buttonWidth;
    public final Handler handler = new Handler();
    public final Runnable delayedTask = new Runnable() {
        @Override
        public void run() {
            buttonView.setAlpha(0.5f);
        }
    };
    /**
     * After a configuration change, such as a rotation, keeps the button inside the screen.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (attached) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Clamps the position to the new screen size. Example: a 1080-pixel-wide screen, a
                // 120-pixel button and x = 1000 give x = 960.
                layoutParams.x = Math.max(0, Math.min(layoutParams.x, metrics.widthPixels - buttonWidth));
                layoutParams.y = Math.max(0, Math.min(layoutParams.y, metrics.heightPixels - layoutParams.height));
                windowManager.updateViewLayout(buttonView, layoutParams);
            }
        }
    };
    public boolean vibrateEnabled;
    /**
     * Guards updateViewLayout, which only works while the view is added to the window manager.
     */
    public boolean attached;
    private SettingsController.OnStateChangeListener listener;
    private final int touchSlop;
    private int startX;
    private int startY;
    private float touchX;
    private float touchY;
    private boolean moved;

    public FloatingButtonView(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        buttonView = new ImageView(context);
        buttonView.setImageResource(R.drawable.floating_icon);
        buttonView.setOnTouchListener(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The receiver stays registered for the life of the context, and the attached flag decides
        // whether it acts.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
    }

    public boolean getBooleanPreference(String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public void setOnFloatingSingleClickListener(SettingsController.OnStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels a pending dim so the button stays fully opaque while it is being
                // touched.
                handler.removeCallbacks(delayedTask);
                buttonView.setAlpha(1.0f);
                // Stores the window origin and the raw screen touch point. Moves are measured from
                // these, so the drag stays stable while the view itself moves.
                startX = layoutParams.x;
                startY = layoutParams.y;
                touchX = e.getRawX();
                touchY = e.getRawY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (e.getRawX() - touchX);
                int dy = (int) (e.getRawY() - touchY);
                // Once the slop has been passed, moved stays true and every later move follows the
                // finger. Example: with a slop of 16, dx = 10 does not move the button, dx = 20
                // does, and after that dx = 5 still moves it.
                if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    moved = true;
                    layoutParams.x = startX + dx;
                    layoutParams.y = startY + dy;
                    windowManager.updateViewLayout(buttonView, layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    // Only the final position of a drag is saved, not every step.
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putInt("xFloatingPos", layoutParams.x)
                            .putInt("yFloatingPos", layoutParams.y)
                            .apply();
                } else {
                    // A release without a drag counts as a tap; it gives a 30 ms vibration if
                    // enabled.
                    if (vibrateEnabled) {
                        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
                    }
                    if (listener != null) {
                        listener.onStateChanged();
                    }
                }
                // Scheduled after every release, whether it was a drag or a tap, to dim the
                // button.
                handler.postDelayed(delayedTask, 3800L);
                break;
        }
        // Consumes every event so that the move and up events that follow keep arriving here.
        return true;
    }
}
