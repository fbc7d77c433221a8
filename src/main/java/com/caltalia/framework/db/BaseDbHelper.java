/*
 * Lazily builds one SQLiteOpenHelper from the subclass's name and version, and routes that
 * helper's create and upgrade callbacks back to the subclass's onDatabaseCreate and
 * onDatabaseUpgrade. getReadableDatabase and getWritableDatabase both go through this single
 * helper. As a result, getDatabaseName and getDatabaseVersion are read only once, when the helper
 * is first built.
 */
package com.caltalia.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One SQLite database; the subclass names it, gives its version and creates or upgrades its
 * tables. The database is opened on first use.
 */
public abstract class BaseDbHelper {
    private final Context mContext;
    /**
     * Null until the first getOpenHelper call; from then on the same helper serves every read and
     * write request.
     */
    private SQLiteOpenHelper mOpenHelper;

    public BaseDbHelper(Context context) {
        mContext = context;
    }

    public abstract int getDatabaseVersion();

    public abstract String getDatabaseName();

    public abstract void onDatabaseCreate(SQLiteDatabase database);

    public abstract void onDatabaseUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);

    /**
     * Synchronized so that two threads asking at once cannot build two helpers for the same file.
     * Changing getDatabaseVersion after the helper exists has no effect, because the version is
     * only passed at construction.
     */
    private synchronized SQLiteOpenHelper getOpenHelper() {
        if (mOpenHelper == null) {
            mOpenHelper = new SQLiteOpenHelper(mContext, getDatabaseName(), null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // SQLiteOpenHelper calls these when a database is first opened, not when the
                    // helper object is built.
                    onDatabaseCreate(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onDatabaseUpgrade(db, oldVersion, newVersion);
                }
            };
        }
        return mOpenHelper;
    }

    public SQLiteDatabase getReadableDatabase() {
        return getOpenHelper().getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return getOpenHelper().getWritableDatabase();
    }
}
