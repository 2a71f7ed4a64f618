package unnamed;

import android.graphics.Rect;
import android.view.View;

final class ViewBounds {

    /**
     * Gives the view's rectangle on the screen.
     */
    static Rect boundsOf(final View view) {
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * The view whose bounds are the transition's epicenter.
     */
    static final class EpicenterSource {
        View target;
    }
}
