package unnamed;

import android.app.Activity;

/**
 * Stand-in for the support library's activity base class, known here by its shrunk name. The app
 * calls nothing on it beyond android.app.Activity.
 */
public class ew extends Activity {
}
