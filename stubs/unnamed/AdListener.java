package unnamed;

/**
 * Stand-in for the ads SDK's ad listener: the callbacks that the app overrides. The ad stand-in
 * never calls them.
 */
public abstract class AdListener {

    public void onLoaded() {
    }

    public void onOpened() {
    }

    public void onFailed() {
    }

    public void onResume() {
    }

    public void onTabSelected(int tab) {
    }

    public void onRefresh() {
    }
}
