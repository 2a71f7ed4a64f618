package unnamed;

import com.solteno.sensorsforconver.SplashActivity;

/**
 * Posted navigation step. SplashAdListener.onFailed removes it from the handler before
 * navigating directly.
 */
public final class SplashNavigateRunnable implements Runnable {
    final SplashActivity activity;

    public SplashNavigateRunnable(final SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        SplashActivity.openMainActivity(this.activity);
    }
}
