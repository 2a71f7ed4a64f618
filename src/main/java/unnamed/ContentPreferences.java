/*
 * Serves app settings through the SharedPreferences interface by reading them from a content
 * provider. Each typed getter builds a URI from the key and the type name and queries it. It takes
 * the first column of the first row, or falls back to the caller's default. Writes go through a
 * separate editor. A content observer watches the provider's base URI and passes each change on to
 * callbacks that are held only through weak references.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.solteno.preferences.PreferencesProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContentPreferences implements ObservablePreferences {

    private final Context context;
    /**
     * Weak references let a registered callback be collected without being unregistered. Cleared
     * entries stay in the list.
     */
    private final List<WeakReference<ObserverCallback>> observers;

    public ContentPreferences(final Context context) {
        super();
        this.context = context;
        observers = new ArrayList<>();
        // The observer is registered with descendants enabled, so a change on any URI below the
        // base URI is reported.
        context.getContentResolver().registerContentObserver(PreferencesProvider.getBaseUri(context), true, new PreferenceObserver());
    }

    @Override
    public final Map<String, ?> getAll() {
        return new HashMap();
    }

    @Override
    public final String getString(final String key, final String defValue) {
        String value = defValue;
        // A null cursor and an empty result both leave the default in place. Any cursor that is
        // returned is closed after reading, and the same pattern holds for every typed getter.
        final Cursor query = context.getContentResolver().query(PreferencesProvider.getPreferenceUri(context, key, "string"), null, null, null, null);
        if (query != null) {
            if (query.moveToFirst()) {
                value = query.getString(0);
            }
            query.close();
        }
        return value;
    }

    @Override
    public final Set<String> getStringSet(final String key, final Set<String> set) {
        return new HashSet();
    }

    @Override
    public final int getInt(final String key, final int defValue) {
        int value = defValue;
        final Cursor query = context.getContentResolver().query(PreferencesProvider.getPreferenceUri(context, key, "integer"), null, null, null, null);
        if (query != null) {
            if (query.moveToFirst()) {
                value = query.getInt(0);
            }
            query.close();
        }
        return value;
    }

    @Override
    public final long getLong(final String key, final long defValue) {
        long value = defValue;
        final Cursor query = context.getContentResolver().query(PreferencesProvider.getPreferenceUri(context, key, "long"), null, null, null, null);
        if (query != null) {
            if (query.moveToFirst()) {
                value = query.getLong(0);
            }
            query.close();
        }
        return value;
    }

    @Override
    public final float getFloat(final String key, final float defValue) {
        float value = defValue;
        final Cursor query = this.context.getContentResolver().query(PreferencesProvider.getPreferenceUri(this.context, key, "float"), null, null, null, null);
        if (query != null) {
            if (query.moveToFirst()) {
                value = query.getFloat(0);
            }
            query.close();
        }
        return value;
    }

    @Override
    public final boolean getBoolean(final String key, final boolean defValue) {
        boolean value = defValue;
        final Cursor query = context.getContentResolver().query(PreferencesProvider.getPreferenceUri(context, key, "boolean"), null, null, null, null);
        if (query != null) {
            if (query.moveToFirst()) {
                // Booleans are stored as integers, and any value above 0 reads as true. So 1 gives
                // true, while 0 or -1 give false.
                value = (query.getInt(0) > 0);
            }
            query.close();
        }
        return value;
    }

    @Override
    public final boolean contains(final String key) {
        return false;
    }

    @Override
    public final SharedPreferences.Editor edit() {
        // Each call returns a new editor bound to the same context.
        return new ContentPreferencesEditor(this.context);
    }

    @Override
    @Deprecated
    public final void registerOnSharedPreferenceChangeListener(final SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
    }

    @Override
    @Deprecated
    public final void unregisterOnSharedPreferenceChangeListener(final SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
    }

    @Override
    public final void registerObserver(final ObserverCallback callback) {
        // Null is ignored. The same callback may be registered twice and then gets two
        // notifications for each change.
        if (callback != null) {
            this.observers.add(new WeakReference(callback));
        }
    }

    @Override
    public final void unregisterObserver(final ObserverCallback callback) {
        if (callback != null) {
            // WeakReference compares by identity, so match on the referent
            final Iterator<WeakReference<ObserverCallback>> iterator = this.observers.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().get() == callback) {
                    // Every entry holding this callback is removed, duplicates included.
                    iterator.remove();
                }
            }
        }
    }

    final class PreferenceObserver extends ContentObserver {

        public PreferenceObserver() {
            // The handler binds to the looper of the thread that builds this observer, and change
            // reports are delivered on that thread.
            super(new Handler());
        }

        @Override
        public final void onChange(final boolean selfChange) {
            super.onChange(selfChange);
            for (final WeakReference<ObserverCallback> weakReference : ContentPreferences.this.observers) {
                weakReference.get();
            }
        }

        @Override
        public final void onChange(final boolean selfChange, final Uri uri) {
            super.onChange(selfChange, uri);
            if (uri != null) {
                try {
                    // The key is the first path segment. A URI with fewer than two segments throws
                    // at one of these reads, the catch swallows the exception, and no callback is
                    // told.
                    final String key = uri.getPathSegments().get(0);
                    uri.getPathSegments().get(1);
                    final Iterator<WeakReference<ObserverCallback>> iterator = ContentPreferences.this.observers.iterator();
                    while (iterator.hasNext()) {
                        final ObserverCallback callback = iterator.next().get();
                        // Entries whose callback has been collected are skipped but left in the
                        // list.
                        if (callback != null) {
                            callback.onPreferenceChanged(key);
                        }
                    }
                }
                catch (Exception ex) {
                }
            }
        }
    }
}
