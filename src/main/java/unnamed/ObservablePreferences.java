package unnamed;

import android.content.SharedPreferences;

/**
 * Preferences whose changes are told to observers by key.
 */
public interface ObservablePreferences extends SharedPreferences {

    void registerObserver(ObserverCallback callback);

    void unregisterObserver(ObserverCallback callback);

    interface ObserverCallback {
        void onPreferenceChanged(String key);
    }
}
