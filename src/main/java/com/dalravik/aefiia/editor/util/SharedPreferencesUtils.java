/*
 * Each call fetches the named private preferences file again through the stored context and name,
 * so no preferences object is kept in a field. Every write opens a fresh editor and ends with
 * apply, which updates memory at once and writes to disk in the background without reporting
 * failure.
 */
package com.dalravik.aefiia.editor.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * 封装SharedPreferences，简化存取操作(这意味着它不支持多进程对同一SharedPreferences文件的并发访问情况）
 */
public class SharedPreferencesUtils {
    /**
     * Together with mName, this fixes the single preferences file that every method reads and
     * writes.
     */
    private final Context mContext;
    private final String mName;

    public SharedPreferencesUtils(Context context, String name) {
        this.mContext = context;
        this.mName = name;
    }

    public void putValue(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    /**
     * Returns defValue only when the key is absent; a key stored under a different type makes the
     * typed getter throw ClassCastException, and the other getters behave the same way.
     */
    public String getValue(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public void putValue(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public int getValue(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public void putValue(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public boolean getValue(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public void putValue(String key, float value) {
        getEditor().putFloat(key, value).apply();
    }

    public float getValue(String key, float defValue) {
        return getSharedPreferences().getFloat(key, defValue);
    }

    public long getValue(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    public void putValue(String key, long value) {
        SharedPreferences.Editor sp = getEditor();
        sp.putLong(key, value);
        sp.apply();
    }

    public void putValue(String key, Set<String> value) {
        SharedPreferences.Editor sp = getEditor();
        sp.putStringSet(key, value);
        sp.apply();
    }

    /**
     * The set that comes back must not be modified in place; copy it before changing it and store
     * the copy with putValue.
     */
    public Set<String> getValue(String key, Set<String> defValue) {
        return getSharedPreferences().getStringSet(key, defValue);
    }

    public void remove(String key) {
        getEditor().remove(key).apply();
    }

    public void clear() {
        // Removes every key in this file, including keys that were not written through this
        // wrapper.
        getEditor().clear().apply();
    }

    public boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    /**
     * The values come back boxed and of mixed types, so callers must check each value's type
     * before casting it.
     */
    public Map<String, ?> getAll() {
        return getSharedPreferences().getAll();
    }

    /**
     * The framework hands back the same instance for the same name within a process, so calling it
     * on every access does not reload the file.
     */
    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }
}
