package com.caltalia.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Reads and writes the rows of one table as objects of type T.
 */
public abstract class BaseDbTableOperator<T> {
    private final Context mContext;

    public BaseDbTableOperator(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract SQLiteDatabase getReadableDatabase();

    public abstract SQLiteDatabase getWritableDatabase();

    /**
     * Returns the new row id, or -1 on failure.
     */
    public abstract long insert(T item);

    /**
     * Returns the number of rows changed.
     */
    public abstract long update(ContentValues values, String whereClause, String[] whereArgs);

    /**
     * Returns the number of rows deleted.
     */
    public abstract long delete(String whereClause, String[] whereArgs);

    /**
     * The first matching row, or null.
     */
    public abstract T query(String selection, String[] selectionArgs);

    public abstract List<T> query(String selection, String[] selectionArgs, String orderBy);

    public abstract List<T> query(String selection, String[] selectionArgs, String orderBy, int limit);

    public abstract int getCount(String selection, String[] selectionArgs);
}
