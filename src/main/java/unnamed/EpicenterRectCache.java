/*
 * Gives a transition its epicenter rectangle by applying ViewBounds.boundsOf to the target held in
 * the EpicenterSource.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.Transition;

final class EpicenterRectCache extends Transition.EpicenterCallback {
    final ViewBounds.EpicenterSource source;

    private Rect epicenter;

    EpicenterRectCache(ViewBounds.EpicenterSource source) {
        this.source = source;
    }

    @Override
    public final Rect onGetEpicenter(Transition transition) {
        // Computed lazily once and reused for later calls.
        if (epicenter == null && source.target != null) {
            epicenter = ViewBounds.boundsOf(source.target);
        }

        // Null while the source has no target, so later calls retry the computation.
        return epicenter;
    }
}
