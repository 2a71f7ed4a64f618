package unnamed;

public final class SettingsController {

    /**
     * Told when the floating button is tapped.
     */
    public interface OnStateChangeListener {
        void onStateChanged();
    }
}
