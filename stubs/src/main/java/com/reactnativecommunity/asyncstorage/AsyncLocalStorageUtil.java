package com.reactnativecommunity.asyncstorage;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for @react-native-community/async-storage's item reader (the npm package ships Java
 * sources, not a library): reads an item JS stored, through React Native 0.61's own AsyncStorage.
 */
public class AsyncLocalStorageUtil {

    public static String getItemImpl(SQLiteDatabase db, String key) {
        return com.facebook.react.modules.storage.AsyncLocalStorageUtil.getItemImpl(db, key);
    }
}
