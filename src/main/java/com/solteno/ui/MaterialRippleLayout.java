/*
 * Frames one child view and paints a translucent white circle over it at rippleCenter with the
 * current radius. A touch-down sets the centre, presses the child and starts a ripple that grows
 * to the farthest corner while fading out. A slow hover ripple, started through startHoverRipple,
 * grows until the finger lifts, and then a normal ripple plays on from its current radius. The
 * static accessors give the unnamed helper classes access to the private state that the gesture
 * listener, animator listener and reset runnable work with.
 */
package com.solteno.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import unnamed.RippleAlphaProperty;
import unnamed.RippleAnimatorListener;
import unnamed.RippleGestureListener;
import unnamed.RippleRadiusProperty;
import unnamed.RippleResetRunnable;

/**
 * Wraps one child and draws a ripple circle over it from rippleCenter. A press starts the ripple
 * from the finger; a long press that the child takes grows a slow hover ripple until release.
 */
public class MaterialRippleLayout extends FrameLayout {

    /**
     * Public and mutable; it is reset from each touch-down and read both by drawing and by the
     * farthest-corner calculation.
     */
    public Point rippleCenter = new Point();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    /**
     * ObjectAnimator drives the radius and the paint alpha through these two property objects.
     */
    private final RippleRadiusProperty radiusProperty = new RippleRadiusProperty(this, Float.class, "radius");
    private final RippleAlphaProperty alphaProperty = new RippleAlphaProperty(this, Integer.class, "rippleAlpha");
    private View childView;
    private float radius;
    /**
     * The alpha on the 0–255 scale at which every ripple starts; growRipple restores it before
     * each animation.
     */
    private int defaultRippleAlpha = 64;
    /**
     * Durations in milliseconds, changeable through the setters; they take effect at the next
     * startRipple.
     */
    private int rippleDuration = 360;
    private int rippleFadeDuration = 80;
    private boolean ripplePersistent = false;
    private boolean rippleHover = true;
    /**
     * Set through setLongPressPerformed and read by shouldRunEndAction to decide whether a
     * ripple's end action runs.
     */
    private boolean longPressPerformed;
    private AnimatorSet rippleAnimator;
    private ObjectAnimator hoverAnimator;

    /**
     * The gesture detector reports to RippleGestureListener, which gets this layout.
     */
    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setAlpha(defaultRippleAlpha);
        gestureDetector = new GestureDetector(context, new RippleGestureListener(this));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Remembers the most recently added child; the press state and the hover logic act on that
        // view.
        childView = child;
        super.addView(child, index, params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every event first, so the long-press detection that starts the
        // hover ripple runs alongside the handling below.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                rippleCenter.set((int) event.getX(), (int) event.getY());
                childView.setPressed(true);
                startRipple(new RippleResetRunnable(this));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release only does something while the hover ripple is still growing. The hover
                // ripple is cancelled and a full ripple is played from the radius it had reached.
                if (hoverAnimator != null && hoverAnimator.isRunning()) {
                    hoverAnimator.cancel();
                    startRipple(new RippleResetRunnable(this));
                }
                break;
        }
        // Returning true claims the whole gesture, so the later move, up and cancel events keep
        // arriving here.
        return true;
    }

    /**
     * Grows the ripple from its radius to the farthest corner and fades it out, then hands over to
     * RippleAnimatorListener, which runs endAction.
     */
    public void startRipple(Runnable endAction) {
        // Called before the new set is assigned, so the ripple that is already running is
        // cancelled first.
        ObjectAnimator radiusAnimator = growRipple(rippleDuration, new DecelerateInterpolator());
        ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(this, alphaProperty, defaultRippleAlpha, 0);
        alphaAnimator.setDuration(rippleFadeDuration);
        // The fade is timed to end when the growth ends. With the defaults of 360 and 80 it starts
        // at 280 ms and ends at 360 ms. A fade longer than the growth starts at once.
        alphaAnimator.setStartDelay(Math.max(0, rippleDuration - rippleFadeDuration));
        rippleAnimator = new AnimatorSet();
        rippleAnimator.playTogether(radiusAnimator, alphaAnimator);
        rippleAnimator.addListener(new RippleAnimatorListener(this, endAction));
        rippleAnimator.start();
    }

    /**
     * Stops the running ripple and makes an animator that grows the radius to the farthest corner
     * at full ripple alpha.
     */
    private ObjectAnimator growRipple(long duration, TimeInterpolator interpolator) {
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
        }
        paint.setAlpha(defaultRippleAlpha);
        // Starts from the current radius, so a ripple that is cut short continues from its size
        // instead of jumping back to zero.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, radiusProperty, radius, farthestCorner());
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        return animator;
    }

    private float farthestCorner() {
        // Example: a 200×100 layout with its centre at (50,20) gives x = 150, y = 80 and a radius
        // of sqrt(22500 + 6400) = 170, enough to cover the whole layout.
        float x = Math.max(rippleCenter.x, getWidth() - rippleCenter.x);
        float y = Math.max(rippleCenter.y, getHeight() - rippleCenter.y);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The circle is drawn after the children, so it sits on top of them.
        super.dispatchDraw(canvas);
        canvas.drawCircle(rippleCenter.x, rippleCenter.y, radius, paint);
    }

    public void setRippleDuration(int rippleDuration) {
        this.rippleDuration = rippleDuration;
    }

    public void setRippleFadeDuration(int rippleFadeDuration) {
        this.rippleFadeDuration = rippleFadeDuration;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Each animation frame sets a new radius, and invalidate makes it redraw.
        invalidate();
    }

    public int getRippleAlpha() {
        return paint.getAlpha();
    }

    /**
     * Takes an Integer so it matches the Integer type of the alpha property that the animator
     * drives.
     */
    public void setRippleAlpha(Integer rippleAlpha) {
        paint.setAlpha(rippleAlpha);
        invalidate();
    }

    public static Float getRadiusOf(MaterialRippleLayout layout) {
        return layout.radius;
    }

    public static boolean isRipplePersistent(MaterialRippleLayout layout) {
        return layout.ripplePersistent;
    }

    public static int getDefaultRippleAlpha(MaterialRippleLayout layout) {
        return layout.defaultRippleAlpha;
    }

    /**
     * The end action of a ripple is skipped after a long press, which the child already took.
     */
    public static boolean shouldRunEndAction(MaterialRippleLayout layout) {
        return !layout.longPressPerformed;
    }

    public static View getChildView(MaterialRippleLayout layout) {
        return layout.childView;
    }

    public static void setLongPressPerformed(MaterialRippleLayout layout, boolean performed) {
        layout.longPressPerformed = performed;
    }

    public static boolean isLongPressPerformed(MaterialRippleLayout layout) {
        return layout.longPressPerformed;
    }

    public static boolean isHoverEnabled(MaterialRippleLayout layout) {
        return layout.rippleHover;
    }

    /**
     * A slow ripple that grows while the finger stays down.
     */
    public static void startHoverRipple(MaterialRippleLayout layout) {
        // Grows linearly over 2500 ms. It is kept in hoverAnimator, not in rippleAnimator, so that
        // onTouchEvent can tell on release whether it is still running.
        layout.hoverAnimator = layout.growRipple(2500, new LinearInterpolator());
        layout.hoverAnimator.start();
    }

    public static void cancelPressedState(MaterialRippleLayout layout) {
        layout.childView.setPressed(false);
    }
}
