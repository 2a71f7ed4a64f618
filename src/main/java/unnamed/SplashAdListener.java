package unnamed;

import com.solteno.sensorsforconver.SplashActivity;

public final class SplashAdListener extends AdListener {
    final SplashActivity activity;

    public SplashAdListener(final SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onLoaded() {
        super.onLoaded();
        SplashActivity.showAdOrNavigate(this.activity);
    }

    @Override
    public final void onOpened() {
        super.onOpened();
        // An opened result leaves navigation to the posted runnable.
    }

    @Override
    public final void onFailed() {
        super.onFailed();
        // While paused, navigation stays with the posted runnable. Otherwise it is removed first
        // so openMainActivity runs once, not twice.
        if (!SplashActivity.isPaused(this.activity)) {
            SplashActivity.getHandler(this.activity).removeCallbacks(SplashActivity.getNavigateRunnable(this.activity));
            SplashActivity.openMainActivity(this.activity);
        }
    }
}
