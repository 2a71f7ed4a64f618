/*
 * Dialog button listener that removes this app's device admin rights if they are active, then
 * opens the system uninstall screen for a fixed package.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.solteno.sensorsforconver.MainActivity;

public final class UninstallListener
        implements DialogInterface.OnClickListener {
    final MainActivity activity;

    public UninstallListener(final MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // Android does not allow an active device admin app to be uninstalled, so admin is removed
        // before the delete request is sent.
        if (MainActivity.isAdminActive()) {
            MainActivity.getDevicePolicyManager().removeActiveAdmin(MainActivity.getAdminComponent());
        }
        final Uri uri = Uri.parse("package:com.example.sensorsforconver");
        final Intent intent = new Intent("android.intent.action.DELETE", uri);
        this.activity.startActivity(intent);
    }
}
