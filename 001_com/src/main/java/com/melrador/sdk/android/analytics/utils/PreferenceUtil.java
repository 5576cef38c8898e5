/*
 * Wraps one named SharedPreferences file with typed getters, a single put that picks the setter
 * from the value's runtime class, and remove and clear. Every call fetches the file again from the
 * context by name and mode. Each write is committed synchronously, so the next get already sees
 * it. Lists are stored as one '#'-joined string that getList splits back apart.
 */
package com.melrador.sdk.android.analytics.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PreferenceUtil {
    private String mName;
    /**
     * The only constructor overwrites this, so this MODE_PRIVATE initializer never reaches
     * getShared.
     */
    private int mode = Context.MODE_PRIVATE;
    private Context mContext;

    public PreferenceUtil(Context context, String name, int mode) {
        mContext = context;
        mName = name;
        this.mode = mode;
    }

    private SharedPreferences getShared() {
        return mContext.getSharedPreferences(mName, mode);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getShared().getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return getShared().getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return getShared().getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return getShared().getFloat(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getShared().getString(key, defaultValue);
    }

    /**
     * Splits the stored text on '#', so "a#b#" comes back as [a, b] because String.split drops the
     * trailing empty piece. An item saved as empty comes back as " ". Returns null when the key is
     * absent or holds "", and otherwise a new mutable ArrayList.
     */
    public List getList(String key) {
        String[] array;
        String value = getString(key, "");
        if (!"".equals(value)) {
            array = value.split("#");
            return new ArrayList<>(Arrays.asList(array));
        }
        return null;
    }

    public Map<String, ?> getAll() {
        return getShared().getAll();
    }

    /**
     * Returns this so that writes can be chained.
     */
    public PreferenceUtil put(String key, Object value) {
        SharedPreferences.Editor editor = getShared().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value).commit();
        } else if (value instanceof Integer || value instanceof Byte) {
            editor.putInt(key, ((Number) value).intValue()).commit();
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value).commit();
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value).commit();
        } else if (value instanceof Double) {
            // Doubles are stored as float by parsing their text, so they are read back with
            // getFloat at float precision.
            editor.putFloat(key, Float.parseFloat(value.toString())).commit();
        } else if (value instanceof String) {
            editor.putString(key, (String) value).commit();
        } else if (value instanceof List) {
            // A null or empty list writes nothing and keeps any earlier value. Otherwise each item
            // is followed by '#' and an empty item becomes " ", so [x, ""] is stored as "x# #".
            List<String> list = (List<String>) value;
            if (list != null && list.size() > 0) {
                String values = "";
                for (String s : list) {
                    if ("".equals(s)) {
                        values = values + " ";
                    } else {
                        values = values + s;
                    }
                    values = values + "#";
                }
                editor.putString(key, values);
                editor.commit();
            }
        } else {
            // Any other type is stored through toString, and a null value is stored as "".
            if (value == null) {
                value = "";
            }
            editor.putString(key, value.toString()).commit();
        }

        return this;
    }

    public PreferenceUtil remove(String key) {
        getShared().edit().remove(key).commit();
        return this;
    }

    public PreferenceUtil clear() {
        getShared().edit().clear().commit();
        return this;
    }

    public boolean contains(String key) {
        return getShared().contains(key);
    }
}
