/*
 * Runnable that, when run, clears the pressed state of the child view held by the given
 * MaterialRippleLayout.
 */
package unnamed;

import com.solteno.ui.MaterialRippleLayout;

public final class RippleResetRunnable implements Runnable {
    final MaterialRippleLayout ripple;

    public RippleResetRunnable(final MaterialRippleLayout ripple) {
        this.ripple = ripple;
    }

    @Override
    public final void run() {
        MaterialRippleLayout.getChildView(this.ripple).setPressed(false);
    }
}
