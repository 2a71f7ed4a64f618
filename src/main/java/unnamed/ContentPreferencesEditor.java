/*
 * Buffers SharedPreferences edits as pending provider calls, keyed by each preference's
 * base/key/type URI. commit, and apply, which simply calls it, then replay them in order, as a
 * delete for a removal or an update for a value.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.solteno.preferences.PreferencesProvider;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Collects the changes and writes each through PreferencesProvider on apply or commit. Like
 * ContentPreferences.getStringSet, string sets are not shared, and clear removes nothing.
 */
public final class ContentPreferencesEditor implements SharedPreferences.Editor {

    private final Context context;
    /**
     * Insertion-ordered, so commit replays the changes in the order they were first made. A later
     * put of the same key and type replaces the earlier value. A null value marks a removal.
     */
    private final Map<Uri, ContentValues> changes = new LinkedHashMap<>();

    public ContentPreferencesEditor(final Context context) {
        this.context = context;
    }

    private SharedPreferences.Editor put(final String key, final String type, final ContentValues values) {
        changes.put(PreferencesProvider.getPreferenceUri(context, key, type), values);
        return this;
    }

    @Override
    public final SharedPreferences.Editor putString(final String key, final String value) {
        final ContentValues values = new ContentValues();
        values.put(PreferencesProvider.VALUE, value);
        return put(key, "string", values);
    }

    @Override
    public final SharedPreferences.Editor putStringSet(final String key, final Set<String> values) {
        // Ignores the set and returns this, so chaining still works but nothing is stored.
        return this;
    }

    @Override
    public final SharedPreferences.Editor putInt(final String key, final int value) {
        final ContentValues values = new ContentValues();
        values.put(PreferencesProvider.VALUE, value);
        return put(key, "integer", values);
    }

    @Override
    public final SharedPreferences.Editor putLong(final String key, final long value) {
        final ContentValues values = new ContentValues();
        values.put(PreferencesProvider.VALUE, value);
        return put(key, "long", values);
    }

    @Override
    public final SharedPreferences.Editor putFloat(final String key, final float value) {
        final ContentValues values = new ContentValues();
        values.put(PreferencesProvider.VALUE, value);
        return put(key, "float", values);
    }

    @Override
    public final SharedPreferences.Editor putBoolean(final String key, final boolean value) {
        final ContentValues values = new ContentValues();
        values.put(PreferencesProvider.VALUE, value);
        return put(key, "boolean", values);
    }

    @Override
    public final SharedPreferences.Editor remove(final String key) {
        // The "string" type does not matter to the provider's delete, which reads only the key.
        // Because putString uses the same URI, a remove and a putString of one key replace each
        // other, and the last one wins.
        changes.put(PreferencesProvider.getPreferenceUri(context, key, "string"), null);
        return this;
    }

    @Override
    public final SharedPreferences.Editor clear() {
        // Nothing is queued, so pending changes stay and no stored keys are removed.
        return this;
    }

    @Override
    public final boolean commit() {
        // Each pending change becomes one synchronous provider call. The provider then commits and
        // notifies observers of that change's URI.
        for (final Map.Entry<Uri, ContentValues> change : changes.entrySet()) {
            if (change.getValue() == null) {
                context.getContentResolver().delete(change.getKey(), null, null);
            } else {
                context.getContentResolver().update(change.getKey(), change.getValue(), null, null);
            }
        }
        // Emptied after replaying, so a second commit sends nothing again. The method returns true
        // whatever row counts the provider reported.
        changes.clear();
        return true;
    }

    @Override
    public final void apply() {
        // Runs synchronously on the caller's thread, not in the background.
        commit();
    }
}
