package com.reactnativecommunity.asyncstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for @react-native-community/async-storage's database (the npm package ships Java
 * sources, not a library). The app registers React Native's own AsyncStorage (MainReactPackage),
 * so JS's stored items are in React Native 0.61's com.facebook.react.modules.storage database:
 * this hands on to it.
 */
public class ReactDatabaseSupplier {

    private static ReactDatabaseSupplier sInstance;

    private final com.facebook.react.modules.storage.ReactDatabaseSupplier mSupplier;

    private ReactDatabaseSupplier(Context context) {
        mSupplier = com.facebook.react.modules.storage.ReactDatabaseSupplier.getInstance(context);
    }

    public static synchronized ReactDatabaseSupplier getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ReactDatabaseSupplier(context.getApplicationContext());
        }
        return sInstance;
    }

    public SQLiteDatabase getReadableDatabase() {
        return mSupplier.getReadableDatabase();
    }
}
