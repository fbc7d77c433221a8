/*
 * Defines the SQLite database "download.db" at schema version 1, which holds one Download table,
 * and hands out a single shared helper that DownloadTable uses for its readable and writable
 * connections.
 */
package app.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.caltalia.framework.db.BaseDbHelper;

public class DownloadDbHelper extends BaseDbHelper {
    public static DownloadDbHelper instance;

    public DownloadDbHelper(Context ctx) {
        super(ctx);
    }

    /**
     * Creates the helper on the first call. The method is synchronized, so two threads making that
     * first call still get the same helper. The ctx passed on later calls is ignored.
     */
    public static synchronized DownloadDbHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new DownloadDbHelper(ctx);
        }
        return instance;
    }

    @Override
    public int getDatabaseVersion() {
        return 1;
    }

    @Override
    public String getDatabaseName() {
        return "download.db";
    }

    @Override
    public void onDatabaseCreate(SQLiteDatabase database) {
        // The column names here must match the KEY_ constants in DownloadTable, which reads every
        // column by name. IF NOT EXISTS keeps the statement from failing when the table is already
        // there.
        String sql = "CREATE TABLE IF NOT EXISTS Download (_id INTEGER PRIMARY KEY,key TEXT,resUrl TEXT,filePath TEXT," +
                "fileName TEXT,fileSize INTEGER,haveRead INTEGER,mimeType TEXT,state INTEGER,classid INTEGER,isDelete INTEGER," +
                "ext1 TEXT,ext2 TEXT,ext3 TEXT,ext4 TEXT,ext5 TEXT,ext6 TEXT,ext7 TEXT,ext8 TEXT,ext9 TEXT,ext10 TEXT," +
                "ext11 TEXT,ext12 TEXT,ext13 TEXT,ext14 TEXT,ext15 TEXT,ext16 TEXT,createAt INTEGER,modifiedAt INTEGER);";
        database.execSQL(sql);
    }

    /**
     * No migration runs here, so raising getDatabaseVersion alone leaves the existing table's
     * columns as they are.
     */
    @Override
    public void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
