/*
 * Touch listener for ClearViewActivity that hides the clock on press and shows it again on
 * release, measuring how far the finger moved in between. If the move is longer than the
 * activity's centre X value, the activity finishes. Otherwise the screen check (message 2 on the
 * activity's handler) is paused while the finger is down and queued again on release after
 * getMessageDelayMillis.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.solteno.ui.ClearViewActivity;

public final class ClearViewTouchListener implements View.OnTouchListener {
    final ClearViewActivity activity;

    public ClearViewTouchListener(final ClearViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent e) {
        if (e == null) {
            return false;
        }

        // Only ACTION_DOWN and ACTION_UP are acted on; other actions fall through, and the
        // listener returns false in every case.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (ClearViewActivity.getHandler(this.activity) != null) {
                    // Removing message 2 stops the once-a-second screen check while the finger is
                    // down.
                    ClearViewActivity.getHandler(this.activity).removeMessages(2);
                }
                ClearViewActivity.setTouchX(this.activity, e.getX());
                ClearViewActivity.setTouchY(this.activity, e.getY());
                ClearViewActivity.hideClockView(this.activity);
                break;

            case MotionEvent.ACTION_UP:
                if (ClearViewActivity.getHandler(this.activity) != null) {
                    ClearViewActivity.getHandler(this.activity).sendEmptyMessageDelayed(2, ClearViewActivity.getMessageDelayMillis(this.activity));
                }

                final float x = e.getX();
                final float y = e.getY();
                ClearViewActivity.showClockView(this.activity);
                // Distance between the touch-down and touch-up points
                ClearViewActivity.setStartOffset(this.activity, (int) Math
                        .sqrt((ClearViewActivity.getTouchX(this.activity) - x) * (ClearViewActivity.getTouchX(this.activity) - x) + (ClearViewActivity.getTouchY(this.activity) - y) * (ClearViewActivity.getTouchY(this.activity) - y)));

                // The comparison is strict: with a centre X of 540, a 540 pixel move keeps the
                // activity open and a 541 pixel move finishes it.
                if (ClearViewActivity.getStartOffset(this.activity) > ClearViewActivity.getCenterX(this.activity)) {
                    if (ClearViewActivity.getHandler(this.activity) != null) {
                        ClearViewActivity.getHandler(this.activity).removeMessages(2);
                        // Pending finish messages are dropped before clearHandler so none arrive after
                        // finishing.
                        ClearViewActivity.clearHandler(this.activity);
                    }

                    activity.finish();
                }
                break;
        }

        return false;
    }
}
