/*
 * Thin wrapper over one private SharedPreferences file named by NAME. Every instance, whatever
 * context it is made with, reads and writes the same store.
 */
package com.valtaren.spongycity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取（登录状态、userId、sessionId 等）
 */
public class PreferencesUtils {
    public static final String NAME = "spongycity";
    private final SharedPreferences sp;

    public PreferencesUtils(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() writes to disk asynchronously, but the new value is visible to later reads at
        // once.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
