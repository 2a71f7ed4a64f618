package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.solteno.ui.ClearViewActivity;

public final class ClearViewTouchListener implements View.OnTouchListener {
    final ClearViewActivity activity;

    public ClearViewTouchListener(final ClearViewActivity b) {
        super();
        this.activity = b;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent e) {
        if (e == null) {
            return false;
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ClearViewActivity.getLogTag();
                if (ClearViewActivity.getHandler(this.activity) != null) {
                    // A new touch cancels any pending finish message.
                    ClearViewActivity.getHandler(this.activity).removeMessages(2);
                }
                ClearViewActivity.setDownX(this.activity, e.getX());
                ClearViewActivity.setDownY(this.activity, e.getY());
                ClearViewActivity.markTouchDown(this.activity);
                break;

            case MotionEvent.ACTION_UP:
                ClearViewActivity.getLogTag();

                if (ClearViewActivity.getHandler(this.activity) != null) {
                    // Lifting the finger schedules a finish after the turn-off delay. The next
                    // touch down cancels it.
                    ClearViewActivity.getHandler(this.activity).sendEmptyMessageDelayed(2, ClearViewActivity.getTurnOffDelay(this.activity));
                }

                final float x = e.getX();
                final float y = e.getY();
                ClearViewActivity.markTouchUp(this.activity);
                // Distance between the touch-down and touch-up points
                ClearViewActivity.setMoveDistance(this.activity, (int) Math
                        .sqrt((ClearViewActivity.getDownX(this.activity) - x) * (ClearViewActivity.getDownX(this.activity) - x) + (ClearViewActivity.getDownY(this.activity) - y) * (ClearViewActivity.getDownY(this.activity) - y)));

                ClearViewActivity.getLogTag();
                new StringBuilder("moveDistance = ")
                        .append(ClearViewActivity.getMoveDistance(this.activity))
                        .append(", unlockDistance = ")
                        .append(ClearViewActivity.getUnlockDistance(this.activity));

                // The comparison is strict, so a move exactly equal to the unlock distance does
                // not dismiss.
                if (ClearViewActivity.getMoveDistance(this.activity) > ClearViewActivity.getUnlockDistance(this.activity)) {
                    if (ClearViewActivity.getHandler(this.activity) != null) {
                        ClearViewActivity.getHandler(this.activity).removeMessages(2);
                        // Pending finish messages are dropped before cleanUp so none arrive after
                        // finishing.
                        ClearViewActivity.cleanUp(this.activity);
                    }

                    // The activity finishes even when no handler exists.
                    activity.finish();
                }
                break;
        }

        // Returns false, so the event is not consumed here.
        return false;
    }
}
