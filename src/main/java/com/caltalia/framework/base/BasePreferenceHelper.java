/*
 * Wraps one private SharedPreferences file with typed getters and setters; each setter writes a
 * single key.
 */
package com.caltalia.framework.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to one SharedPreferences file; subclasses name the file and the keys.
 */
public class BasePreferenceHelper {
    private final SharedPreferences mPreferences;

    public BasePreferenceHelper(Context context, String preferenceName) {
        // MODE_PRIVATE keeps the file readable only by this app.
        mPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background without
        // reporting a failure; the other setters work the same way.
        mPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        // Returns defValue when the key is absent; a key stored with another type throws
        // ClassCastException.
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
