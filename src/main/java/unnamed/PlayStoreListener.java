/*
 * Dialog button listener that reads the clicked app's package name from the adapter and opens a
 * fixed store listing page in a new task.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.solteno.sensorsforconver.MainActivity;

public final class PlayStoreListener
        implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final AppListAdapter adapter;

    public PlayStoreListener(final MainActivity activity, final AppListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final StringBuilder sb = new StringBuilder();
        // which is used as a position in the adapter, so it must be a valid list index.
        sb.append("Click app = ").append(this.adapter.getAppAt(which).packageName);
        // The page opened is the same whichever item was clicked.
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.assistivetouch"));
        // setFlags replaces all of the intent's flags with FLAG_ACTIVITY_NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
    }
}
