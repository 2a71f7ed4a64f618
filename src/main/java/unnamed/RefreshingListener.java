/*
 * Requests a new ad after each resume, tab selection or refresh event, each time calling the base
 * handler first.
 */
package unnamed;

import com.solteno.sensorsforconver.MainActivity;

public final class RefreshingListener extends AdListener {

    @Override
    public final void onResume() {
        super.onResume();
        MainActivity.requestAd();
    }

    @Override
    public final void onTabSelected(final int tab) {
        super.onTabSelected(tab);
        MainActivity.requestAd();
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        MainActivity.requestAd();
    }
}
