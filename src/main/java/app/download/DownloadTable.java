/*
 * Maps DownloadFile objects to rows of the Download table and back, opening every connection
 * through the DownloadDbHelper singleton. All writes pass through insert, update and delete. After
 * touching the database, each of these calls the optional listener with an event code: 16 for
 * insert, 17 for update, 18 for delete. updateByKey, deleteByKey and deleteById only build a where
 * clause and delegate, so they notify too. Every read ends in cursorToList, which copies each
 * column into a new DownloadFile and closes the cursor. One shared instance comes from getInstance
 * and is built with SdkManager's application context.
 */
package app.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltalia.framework.db.BaseDbTableOperator;
import com.caltalia.framework.db.IContentObserver;
import com.caltalia.framework.download.core.DownloadFile;

import java.util.ArrayList;
import java.util.List;

import sdk.core.SdkManager;

public class DownloadTable extends BaseDbTableOperator<DownloadFile> {
    /**
     * Must equal the table name created in DownloadDbHelper.onDatabaseCreate.
     */
    private static final String TABLE_DOWNLOAD = "Download";

    /**
     * These names must match the schema columns exactly, because cursorToList looks each one up
     * with getColumnIndexOrThrow. The modifiedAt column has no constant and is never written or
     * read here.
     */
    private static final String KEY_DOWNLOAD_ID = "_id";
    private static final String KEY_RES_URL = "resUrl";
    private static final String KEY_FILE_NAME = "fileName";
    private static final String KEY_FILE_PATH = "filePath";
    private static final String KEY_FILE_SIZE = "fileSize";
    private static final String KEY_MIME_TYPE = "mimeType";
    private static final String KEY_DOWNLOAD_STATE = "state";
    private static final String KEY_DOWNLOAD_HAVEREAD = "haveRead";

    private static final String KEY_DOWNLOAD_KEY = "key";
    private static final String KEY_DOWNLOAD_CLASSID = "classid";
    private static final String KEY_IS_DELETE = "isDelete";
    private static final String KEY_CREATE_AT = "createAt";

    /**
     * 扩展字段
     */
    private static final String KEY_EXT1 = "ext1";
    /**
     * ext1 to ext16 are stored and read back as TEXT, unchanged.
     */
    private static final String KEY_EXT2 = "ext2";
    private static final String KEY_EXT3 = "ext3";
    private static final String KEY_EXT4 = "ext4";
    private static final String KEY_EXT5 = "ext5";

    private static final String KEY_EXT6 = "ext6";
    private static final String KEY_EXT7 = "ext7";
    private static final String KEY_EXT8 = "ext8";
    private static final String KEY_EXT9 = "ext9";
    private static final String KEY_EXT10 = "ext10";
    private static final String KEY_EXT11 = "ext11";
    private static final String KEY_EXT12 = "ext12";
    private static final String KEY_EXT13 = "ext13";
    private static final String KEY_EXT14 = "ext14";
    private static final String KEY_EXT15 = "ext15";
    private static final String KEY_EXT16 = "ext16";

    /**
     * Stays null unless a caller sets it, and null means no notifications. For inserts it receives
     * the inserted file; for updates and deletes it receives null with the event code.
     */
    public IContentObserver<DownloadFile> listener;
    public static DownloadTable instance;

    /**
     * Created lazily under synchronization. SdkManager.getAppContext() must already be set, or the
     * table is built with a null context.
     */
    public static synchronized DownloadTable getInstance() {
        if (instance == null) {
            instance = new DownloadTable(SdkManager.getAppContext());
        }
        return instance;
    }

    public DownloadTable(Context ctx) {
        super(ctx);
    }

    /**
     * Each call goes back through DownloadDbHelper.getInstance with this table's context, so every
     * table instance shares the one helper.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        return DownloadDbHelper.getInstance(getContext()).getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return DownloadDbHelper.getInstance(getContext()).getWritableDatabase();
    }

    /**
     * Writes every field except the id and modifiedAt. Because _id is INTEGER PRIMARY KEY, SQLite
     * assigns it. The return value is the new row id, or -1 when SQLiteDatabase.insert fails. The
     * listener is called with code 16 whatever the result.
     */
    @Override
    public long insert(DownloadFile file) {
        long result = 0;
        ContentValues cv = new ContentValues();
        cv.put(KEY_RES_URL, file.getResUrl());
        cv.put(KEY_FILE_PATH, file.getFilePath());
        cv.put(KEY_FILE_NAME, file.getFileName());
        cv.put(KEY_FILE_SIZE, file.getFileSize());
        cv.put(KEY_MIME_TYPE, file.getMimeType());
        cv.put(KEY_DOWNLOAD_HAVEREAD, file.getHaveRead());
        cv.put(KEY_DOWNLOAD_STATE, file.getState());
        cv.put(KEY_DOWNLOAD_KEY, file.getKey());
        cv.put(KEY_DOWNLOAD_CLASSID, file.getClassId());
        cv.put(KEY_IS_DELETE, file.isDelete());
        // The creation time comes from the file's getStatis() object, and cursorToList writes it
        // back to the same place.
        cv.put(KEY_CREATE_AT, file.getStatis().getCreateTime());
        cv.put(KEY_EXT1, file.getExt1());
        cv.put(KEY_EXT2, file.getExt2());
        cv.put(KEY_EXT3, file.getExt3());
        cv.put(KEY_EXT4, file.getExt4());
        cv.put(KEY_EXT5, file.getExt5());
        cv.put(KEY_EXT6, file.getExt6());
        cv.put(KEY_EXT7, file.getExt7());
        cv.put(KEY_EXT8, file.getExt8());
        cv.put(KEY_EXT9, file.getExt9());
        cv.put(KEY_EXT10, file.getExt10());
        cv.put(KEY_EXT11, file.getExt11());
        cv.put(KEY_EXT12, file.getExt12());
        cv.put(KEY_EXT13, file.getExt13());
        cv.put(KEY_EXT14, file.getExt14());
        cv.put(KEY_EXT15, file.getExt15());
        cv.put(KEY_EXT16, file.getExt16());
        result = getWritableDatabase().insert(TABLE_DOWNLOAD, null, cv);
        if (listener != null) {
            // 16: insert
            listener.onChange(file, 16);
        }
        return result;
    }

    /**
     * Returns the number of rows changed. The code-17 notification with a null file follows every
     * call, including calls that changed 0 rows.
     */
    @Override
    public long update(ContentValues values, String whereClause,
                       String[] whereArgs) {
        long result = getWritableDatabase()
                .update(TABLE_DOWNLOAD, values, whereClause, whereArgs);
        if (listener != null) {
            // 17: update
            listener.onChange(null, 17);
        }
        return result;
    }

    /**
     * The key only selects the rows; it is not written, so the stored key stays. createAt is
     * overwritten with the file's value, so a file carrying a zero creation time resets it. Going
     * through update, not the database directly, is what triggers the code-17 notification.
     */
    public long updateByKey(DownloadFile file, String key) {
        long result = 0;
        String whereClause = KEY_DOWNLOAD_KEY + " = ? ";
        String[] whereArgs = new String[]{key};

        ContentValues cv = new ContentValues();
        cv.put(KEY_RES_URL, file.getResUrl());
        cv.put(KEY_FILE_PATH, file.getFilePath());
        cv.put(KEY_FILE_NAME, file.getFileName());
        cv.put(KEY_FILE_SIZE, file.getFileSize());
        cv.put(KEY_MIME_TYPE, file.getMimeType());
        cv.put(KEY_DOWNLOAD_HAVEREAD, file.getHaveRead());
        cv.put(KEY_DOWNLOAD_STATE, file.getState());
        cv.put(KEY_DOWNLOAD_CLASSID, file.getClassId());
        cv.put(KEY_IS_DELETE, file.isDelete());
        cv.put(KEY_CREATE_AT, file.getStatis().getCreateTime());

        cv.put(KEY_EXT1, file.getExt1());
        cv.put(KEY_EXT2, file.getExt2());
        cv.put(KEY_EXT3, file.getExt3());
        cv.put(KEY_EXT4, file.getExt4());
        cv.put(KEY_EXT5, file.getExt5());
        cv.put(KEY_EXT6, file.getExt6());
        cv.put(KEY_EXT7, file.getExt7());
        cv.put(KEY_EXT8, file.getExt8());
        cv.put(KEY_EXT9, file.getExt9());
        cv.put(KEY_EXT10, file.getExt10());
        cv.put(KEY_EXT11, file.getExt11());
        cv.put(KEY_EXT12, file.getExt12());
        cv.put(KEY_EXT13, file.getExt13());
        cv.put(KEY_EXT14, file.getExt14());
        cv.put(KEY_EXT15, file.getExt15());
        cv.put(KEY_EXT16, file.getExt16());
        result = update(cv, whereClause, whereArgs);
        return result;
    }

    /**
     * Returns the number of rows removed. With a null whereClause, SQLiteDatabase.delete removes
     * every row. The code-18 notification follows every call.
     */
    @Override
    public long delete(String whereClause, String[] whereArgs) {
        long result = getWritableDatabase()
                .delete(TABLE_DOWNLOAD, whereClause, whereArgs);
        if (listener != null) {
            // 18: delete
            listener.onChange(null, 18);
        }
        return result;
    }

    public long deleteByKey(String key) {
        long result = 0;
        String whereClause = KEY_DOWNLOAD_KEY+" = ? ";
        String[] whereArgs = new String[]{key};
        result = delete(whereClause, whereArgs);
        return result;
    }

    /**
     * The id is bound as text, for example 42 becomes "42". Comparing it to _id still matches
     * because SQLite applies the column's integer affinity to the bound value.
     */
    public long deleteById(long id) {
        long result = 0;
        String whereClause = KEY_DOWNLOAD_ID + " = ? ";
        String[] whereArgs = new String[]{String.valueOf(id)};
        result = delete(whereClause, whereArgs);
        return result;
    }

    /**
     * Returns null when no row has this id.
     */
    public DownloadFile queryById(long id) {
        String selection = KEY_DOWNLOAD_ID + " = ? ";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        return query(selection, selectionArgs);
    }

    /**
     * Returns the first row in SQLite's unspecified order, or null when nothing matches.
     */
    @Override
    public DownloadFile query(String selection, String[] selectionArgs) {
        List<DownloadFile> list = query(selection, selectionArgs, null);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public List<DownloadFile> query(String selection, String[] selectionArgs,
                                    String orderName) {
        SQLiteDatabase db = getReadableDatabase();
        // Passing null columns selects every column, which cursorToList needs because it reads
        // each one by name.
        Cursor c = db.query(TABLE_DOWNLOAD, null, selection, selectionArgs,
                null, null, orderName);

        return cursorToList(c);
    }

    /**
     * limitCount becomes the LIMIT text, for example 5 becomes "5".
     */
    @Override
    public List<DownloadFile> query(String selection, String[] selectionArgs,
                                    String orderName, int limitCount) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE_DOWNLOAD, null, selection, selectionArgs,
                null, null, orderName, String.valueOf(limitCount));

        return cursorToList(c);
    }

    /**
     * A null cursor gives a null list. Otherwise the list is sized to the row count and is empty
     * when there are no rows: moveToFirst on an empty cursor leaves isAfterLast true, so the loop
     * never runs. The cursor is closed here, so callers must not use it afterwards.
     */
    public static List<DownloadFile> cursorToList(Cursor c) {
        List<DownloadFile> waitRegisterList = null;
        if (c != null) {
            waitRegisterList = new ArrayList<DownloadFile>(c.getCount());
            c.moveToFirst();
            while (!c.isAfterLast()) {
                DownloadFile file = new DownloadFile();
                // Each column index is looked up again on every row, and a missing column throws
                // IllegalArgumentException partway through the list.
                file.setId(c.getLong(c.getColumnIndexOrThrow(KEY_DOWNLOAD_ID)));
                file.setResUrl(c.getString(c.getColumnIndexOrThrow(KEY_RES_URL)));
                file.setFilePath(c.getString(c
                        .getColumnIndexOrThrow(KEY_FILE_PATH)));
                file.setFileName(c.getString(c
                        .getColumnIndexOrThrow(KEY_FILE_NAME)));
                file.setFileSize(c.getLong(c.getColumnIndexOrThrow(KEY_FILE_SIZE)));
                file.setHaveRead(c.getLong(c.getColumnIndexOrThrow(KEY_DOWNLOAD_HAVEREAD)));
                file.setMimeType(c.getString(c.getColumnIndexOrThrow(KEY_MIME_TYPE)));
                file.setState(c.getInt(c.getColumnIndexOrThrow(KEY_DOWNLOAD_STATE)));
                file.setKey(c.getString(c.getColumnIndexOrThrow(KEY_DOWNLOAD_KEY)));
                file.setClassId(c.getInt(c.getColumnIndexOrThrow(KEY_DOWNLOAD_CLASSID)));
                file.setDelete(c.getInt(c.getColumnIndexOrThrow(KEY_IS_DELETE)));
                file.getStatis().setCreateTime(c.getLong(c.getColumnIndexOrThrow(KEY_CREATE_AT)));
                file.setExt1(c.getString(c.getColumnIndexOrThrow(KEY_EXT1)));
                file.setExt2(c.getString(c.getColumnIndexOrThrow(KEY_EXT2)));
                file.setExt3(c.getString(c.getColumnIndexOrThrow(KEY_EXT3)));
                file.setExt4(c.getString(c.getColumnIndexOrThrow(KEY_EXT4)));
                file.setExt5(c.getString(c.getColumnIndexOrThrow(KEY_EXT5)));
                file.setExt6(c.getString(c.getColumnIndexOrThrow(KEY_EXT6)));
                file.setExt7(c.getString(c.getColumnIndexOrThrow(KEY_EXT7)));
                file.setExt8(c.getString(c.getColumnIndexOrThrow(KEY_EXT8)));
                file.setExt9(c.getString(c.getColumnIndexOrThrow(KEY_EXT9)));
                file.setExt10(c.getString(c.getColumnIndexOrThrow(KEY_EXT10)));
                file.setExt11(c.getString(c.getColumnIndexOrThrow(KEY_EXT11)));
                file.setExt12(c.getString(c.getColumnIndexOrThrow(KEY_EXT12)));
                file.setExt13(c.getString(c.getColumnIndexOrThrow(KEY_EXT13)));
                file.setExt14(c.getString(c.getColumnIndexOrThrow(KEY_EXT14)));
                file.setExt15(c.getString(c.getColumnIndexOrThrow(KEY_EXT15)));
                file.setExt16(c.getString(c.getColumnIndexOrThrow(KEY_EXT16)));
                waitRegisterList.add(file);
                c.moveToNext();
            }
            c.close();
        }
        return waitRegisterList;
    }

    /**
     * Asks SQLite for a single count(*) column, so the first cell of the first row is the answer.
     * The empty orderBy adds no ORDER BY. Returns 0 when the cursor is null or has no row.
     */
    @Override
    public int getCount(String selection, String[] selectionArgs) {
        int count = 0;
        String[] columns = new String[]{" count(*) "};

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE_DOWNLOAD, columns, selection, selectionArgs,
                null, null, "");
        if (c != null) {
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        }
        return count;
    }

}
