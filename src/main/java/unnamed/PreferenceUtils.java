/*
 * Reads values from the app's default shared preferences and returns a fallback instead of
 * throwing.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PreferenceUtils {

    private static String TAG = "Common";

    public static boolean getBooleanPreference(final Context context, final String key) {
        try {
            // A missing key gives false. Any failure, such as the key holding a value of another
            // type, also gives false.
            boolean value = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
            return value;
        } catch (Throwable t) {
        }
        return false;
    }

    public static String getStringPreference(final Context context, final String key) {
        try {
            // Likewise, a missing key or a failed read gives an empty string.
            String value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
            return value;
        } catch (Throwable t) {
        }
        return "";
    }
}
