/*
 * Lets other processes read, write and delete this app's default SharedPreferences through content
 * URIs of the form base/key/type. query and delete use only the key segment, while update also
 * uses the type segment to pick the typed setter. onCreate registers the provider as a change
 * listener, so any edit, through this provider or directly on the preferences, triggers a
 * notification on that key's URI with a type inferred from the stored value.
 */
package com.solteno.preferences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Shares the app's default SharedPreferences with the service. A value is read and written at
 * base/key/type, and every change of a key, whoever wrote it, is notified there.
 */
public class PreferencesProvider extends ContentProvider
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String VALUE = "value";

    private SharedPreferences preferences;

    public static Uri getBaseUri(final Context context) {
        // The authority is the package name plus ".preferences", so each app that installs this
        // provider gets its own address.
        return Uri.parse("content://" + context.getPackageName() + ".preferences");
    }

    public static Uri getPreferenceUri(final Context context, final String key, final String type) {
        // Gives segment 0 the key and segment 1 the type, which is the order query, update and
        // delete read them in.
        return getBaseUri(context).buildUpon().appendPath(key).appendPath(type).build();
    }

    @Override
    public boolean onCreate() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Without this registration, onSharedPreferenceChanged never runs and observers of the
        // URIs get no change notifications.
        preferences.registerOnSharedPreferenceChangeListener(this);
        return true;
    }

    /**
     * One row with the stored value, a boolean as 1 or 0; no row when the key is absent.
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, final String sortOrder) {
        final MatrixCursor cursor = new MatrixCursor(new String[]{VALUE});
        // Reads from a getAll snapshot, and looks at only the key segment, so the type segment,
        // projection and selection do not affect the result.
        final Object value = preferences.getAll().get(uri.getPathSegments().get(0));
        if (value instanceof Boolean) {
            // A stored true comes back as the row [1] and false as [0], so a reader gets an
            // integer column.
            cursor.addRow(new Object[]{(Boolean) value ? 1 : 0});
        } else if (value != null) {
            cursor.addRow(new Object[]{value});
        }
        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        final String key = uri.getPathSegments().get(0);
        final SharedPreferences.Editor editor = preferences.edit();
        // "boolean", "integer", "long" and "float" pick the typed setter. Any other type segment,
        // "string" included, stores the value with putString. For the four typed cases VALUE must
        // be present, because the getter's result is unboxed.
        switch (uri.getPathSegments().get(1)) {
            case "boolean":
                editor.putBoolean(key, values.getAsBoolean(VALUE));
                break;
            case "integer":
                editor.putInt(key, values.getAsInteger(VALUE));
                break;
            case "long":
                editor.putLong(key, values.getAsLong(VALUE));
                break;
            case "float":
                editor.putFloat(key, values.getAsFloat(VALUE));
                break;
            default:
                editor.putString(key, values.getAsString(VALUE));
        }
        // Reports one row changed when the commit succeeds, and zero otherwise.
        return editor.commit() ? 1 : 0;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        // An insert is the same as an update, and the given URI is returned unchanged as the new
        // row's address.
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        // Removes by key alone, so any type segment deletes the same entry.
        return preferences.edit().remove(uri.getPathSegments().get(0)).commit() ? 1 : 0;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // A null key names no single entry, so nothing is notified.
        if (key == null) {
            return;
        }
        final Object value = sharedPreferences.getAll().get(key);
        // The type is inferred from the value now stored. After a removal the value is null, so
        // the notification goes to the "string" URI. Example: putInt("x", 3) notifies
        // base/x/integer.
        final String type = value instanceof Boolean ? "boolean" : value instanceof Integer ? "integer"
                : value instanceof Long ? "long" : value instanceof Float ? "float" : "string";
        getContext().getContentResolver().notifyChange(getPreferenceUri(getContext(), key, type), null);
    }
}
