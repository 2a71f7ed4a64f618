package unnamed;

import android.content.Context;

/**
 * Stand-in for the ads SDK's interstitial ad. Ads are not rebuilt: a load is only kept, no ad is
 * ever loaded, show does nothing and the listener is never called.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private AdRequest request;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad: the request is kept. */
    public void loadAd(AdRequest request) {
        this.request = request;
    }

    /** Tells whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void show() {
    }
}
