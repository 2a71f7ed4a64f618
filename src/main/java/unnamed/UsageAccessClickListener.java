package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.solteno.sensorsforconver.MainActivity.SettingsFragment;

public final class UsageAccessClickListener
        implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    public UsageAccessClickListener(final SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        try {
            // Opens the system Usage Access screen in a new task. Where that screen does not
            // exist, the ActivityNotFoundException is caught and the click does nothing.
            final Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.fragment.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
    }
}
