/*
 * Handles a dialog button by opening, in a new task started from the main activity, the store page
 * that lists all of the maker's apps. A throwable from building or starting the intent becomes a
 * short toast with its message rather than escaping the dialog's click handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.solteno.sensorsforconver.MainActivity;

public final class ViewAllAppsListener
        implements DialogInterface.OnClickListener {
    final MainActivity activity;

    public ViewAllAppsListener(final MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        try {
            // Opens the store page that lists all of the maker's apps.
            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
        } catch (Throwable t) {
            // String.valueOf keeps a null message from reaching makeText; it shows as the text
            // "null".
            Toast.makeText(MainActivity.getAppContext(), String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }
}
