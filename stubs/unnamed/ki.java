package unnamed;

import android.content.Context;

/**
 * Stand-in for the ads SDK's interstitial ad, known here by its shrunk name. Ads are not rebuilt:
 * a load is only kept, no ad is ever loaded, show does nothing and the listener is never called.
 */
public class ki {
    /** Tells whether an ad is loaded: never. */
    public final State a = new State();
    private String adUnitId;
    private AppSelectionCallback listener;
    private kd request;

    public ki(Context context) {
    }

    /** The ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The ad listener. */
    public void a(AppSelectionCallback listener) {
        this.listener = listener;
    }

    /** Loads an ad: the request is kept. */
    public void a(kd request) {
        this.request = request;
    }

    /** Shows the loaded ad: there is none. */
    public void a() {
    }

    public static class State {
        public boolean a() {
            return false;
        }
    }
}
