package unnamed;

import android.content.Context;

public final class PreferencesFactory {

    /**
     * The preferences that the service shares with the settings screen through the provider.
     */
    public static ObservablePreferences create(final Context context) {
        return new ContentPreferences(context);
    }
}
