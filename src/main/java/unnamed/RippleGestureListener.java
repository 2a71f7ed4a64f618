/*
 * Gesture callbacks for MaterialRippleLayout that track whether a long press was performed. onDown
 * clears the flag at the start of each gesture. onLongPress sets the flag to the child view's
 * performLongClick result. When that long click was handled, it starts the hover ripple if hover
 * is enabled and cancels the pressed state. Scroll and fling use the default implementations.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.solteno.ui.MaterialRippleLayout;

public final class RippleGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MaterialRippleLayout ripple;

    public RippleGestureListener(final MaterialRippleLayout ripple) {
        super();
        this.ripple = ripple;
    }

    @Override
    public final boolean onDown(final MotionEvent e) {
        MaterialRippleLayout.setLongPressPerformed(this.ripple, false);
        return super.onDown(e);
    }

    @Override
    public final void onLongPress(final MotionEvent e) {
        // performLongClick reports whether the long click was consumed, so the ripple's hover and
        // pressed state change only when it was.
        MaterialRippleLayout.setLongPressPerformed(this.ripple, MaterialRippleLayout.getChildView(this.ripple).performLongClick());

        if (MaterialRippleLayout.isLongPressPerformed(this.ripple)) {
            if (MaterialRippleLayout.isHoverEnabled(this.ripple)) {
                MaterialRippleLayout.startHoverRipple(this.ripple);
            }

            MaterialRippleLayout.cancelPressedState(this.ripple);
        }
    }

    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
