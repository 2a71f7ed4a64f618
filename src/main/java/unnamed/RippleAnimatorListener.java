/*
 * Runs when a ripple animation ends. Unless the layout is persistent, it resets the radius to 0
 * and the alpha to its default. It runs the optional end action if the layout allows, and in every
 * case clears the child view's pressed state.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.solteno.ui.MaterialRippleLayout;

public final class RippleAnimatorListener extends AnimatorListenerAdapter {
    final MaterialRippleLayout ripple;
    final Runnable endAction;

    public RippleAnimatorListener(final MaterialRippleLayout ripple, final Runnable endAction) {
        super();
        this.ripple = ripple;
        this.endAction = endAction;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        // A persistent ripple keeps its final radius and alpha on screen.
        if (!MaterialRippleLayout.isRipplePersistent(this.ripple)) {
            this.ripple.setRadius(0.0F);
            this.ripple.setRippleAlpha(MaterialRippleLayout.getDefaultRippleAlpha(this.ripple));
        }

        if (this.endAction != null && MaterialRippleLayout.shouldRunEndAction(this.ripple)) {
            this.endAction.run();
        }

        MaterialRippleLayout.getChildView(this.ripple).setPressed(false);
    }
}
