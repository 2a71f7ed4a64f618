package unnamed;

import android.content.Context;

/**
 * Stand-in for the support library's notification compat builder, known here by its shrunk name.
 */
public class fi {

    public static class a extends ag.d {
        public a(Context context) {
            super(context);
        }
    }
}
