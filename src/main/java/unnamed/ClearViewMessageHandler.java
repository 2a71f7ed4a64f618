/*
 * Handler callback for ClearViewActivity with two message codes. Code 1 plays a ripple from the
 * centre of the activity's MaterialRippleLayout with a 3000 ms duration and a 300 ms fade. Code 2
 * checks the screen once a second and finishes the activity when the screen is off.
 * ClearViewTouchListener removes and re-sends code 2 around touches, so both classes work on the
 * activity's shared handler.
 */
package unnamed;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.solteno.ui.ClearViewActivity;
import com.solteno.ui.MaterialRippleLayout;

public final class ClearViewMessageHandler implements Handler.Callback {
    final ClearViewActivity activity;

    public ClearViewMessageHandler(final ClearViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(final Message msg) {
        // A null message is ignored by returning early.
        if (msg == null) {
            return false;
        }

        switch (msg.what) {
            case 1:
                ClearViewActivity.getRippleLayout(this.activity).setRippleDuration(3000);
                ClearViewActivity.getRippleLayout(this.activity).setRippleFadeDuration(300);
                // Play a slow ripple from the centre of the layout
                final MaterialRippleLayout layout = ClearViewActivity.getRippleLayout(this.activity);
                // Integer division gives the centre, for example (540, 960) for a 1080 by 1920
                // layout.
                layout.rippleCenter = new Point(layout.getWidth() / 2, layout.getHeight() / 2);
                layout.startRipple((Runnable) null);
                // The slow values apply only around this startRipple call; afterwards the
                // durations go back to 360 ms and 80 ms for later ripples.
                ClearViewActivity.getRippleLayout(this.activity).setRippleDuration(360);
                ClearViewActivity.getRippleLayout(this.activity).setRippleFadeDuration(80);
                break;

            case 2:
                // Message 2 finishes once the screen is off. While the screen is on, it re-posts
                // itself every second.
                if (!ClearViewActivity.isScreenOn(this.activity)) {
                    if (ClearViewActivity.getHandler(this.activity) != null) {
                        // Queued copies are dropped before clearHandler so none fire after finishing.
                        ClearViewActivity.getHandler(this.activity).removeMessages(2);
                        ClearViewActivity.clearHandler(this.activity);
                    }

                    activity.finish();

                } else if (ClearViewActivity.getHandler(this.activity) != null) {
                    ClearViewActivity.getHandler(this.activity).sendEmptyMessageDelayed(2, 1000L);
                }
                break;

            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run for the message as well.
        return false;
    }
}
