/*
 * Carries out the framework's DefaultOperator operations on download records by forwarding each
 * one to the shared DownloadTable. Where the interface wants a success flag, the affected-row
 * count is turned into a boolean that is true when the count is above zero. The ctx argument is
 * not used. The table takes its context from SdkManager.getAppContext() when it is first created,
 * so SdkManager.init has to run before the first operation. Every write goes through the table's
 * insert, update or delete, so its change listener hears about each one.
 */
package app.download;

import android.content.ContentValues;
import android.content.Context;

import com.caltalia.framework.download.core.DefaultOperator;
import com.caltalia.framework.download.core.DownloadFile;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DownloadOperator extends DefaultOperator {
    /**
     * This is the process-wide DownloadTable singleton, so every operator instance reads and
     * writes the same rows and notifies the same listener.
     */
    public final DownloadTable table;

    public DownloadOperator(Context ctx) {
        table = DownloadTable.getInstance();
    }


    /**
     * Deletes by the _id row id. The result is true only when a row with that id existed. The
     * table still sends its delete notification when nothing matched.
     */
    @Override
    public boolean deleteFile(long id) {
        return table.deleteById(id) > 0;
    }

    @Override
    public int getCount(String selection, String[] selectionArgs) {
        return table.getCount(selection, selectionArgs);
    }

    @Override
    public long insertFile(DownloadFile file) {
        return table.insert(file);
    }

    @Override
    public DownloadFile queryFile(long id) {
        return table.queryById(id);
    }

    /**
     * Matches rows by the file's key, not by its id, so every row sharing that key is overwritten.
     * The key column itself is left as it is. The result is true when at least one row matched.
     */
    @Override
    public boolean updateFile(DownloadFile file) {
        return table.updateByKey(file, file.getKey()) > 0;
    }

    @Override
    public boolean deleteFile(String key) {
        return table.deleteByKey(key) > 0;
    }

    /**
     * Passing null as the order leaves the row order to SQLite. The list is empty, not null, when
     * nothing matches.
     */
    @Override
    public List<DownloadFile> queryFile(String selection, String[] selectionArgs) {
        return table.query(selection, selectionArgs, null);
    }

    /**
     * Builds the ContentValues from the recognised column names only; any other map key, including
     * createAt and modifiedAt, is skipped. Each value is cast to one boxed type, so fileSize and
     * haveRead must be Long and state, classid and isDelete must be Integer. For example, passing
     * 3 as the Integer value for fileSize throws ClassCastException. A null or empty map returns
     * false without touching the database. A map like {"state": 2, "foo": "x"} writes only state =
     * 2.
     */
    @Override
    public boolean updateFile(HashMap<String, Object> fieldMap, String selection, String[] selectionArgs) {
        boolean result = false;
        if (fieldMap != null && fieldMap.size() > 0) {
            ContentValues cv = new ContentValues();
            Set<String> fieldset = fieldMap.keySet();
            for (String fieldkey : fieldset) {
                if ("key".equals(fieldkey)) {
                    cv.put("key", (String) fieldMap.get(fieldkey));
                } else if ("classid".equals(fieldkey)) {
                    cv.put("classid", (Integer) fieldMap.get(fieldkey));
                } else if ("fileName".equals(fieldkey)) {
                    cv.put("fileName", (String) fieldMap.get(fieldkey));
                } else if ("filePath".equals(fieldkey)) {
                    cv.put("filePath", (String) fieldMap.get(fieldkey));
                } else if ("fileSize".equals(fieldkey)) {
                    cv.put("fileSize", (Long) fieldMap.get(fieldkey));
                } else if ("resUrl".equals(fieldkey)) {
                    cv.put("resUrl", (String) fieldMap.get(fieldkey));
                } else if ("haveRead".equals(fieldkey)) {
                    cv.put("haveRead", (Long) fieldMap.get(fieldkey));
                } else if ("mimeType".equals(fieldkey)) {
                    cv.put("mimeType", (String) fieldMap.get(fieldkey));
                } else if ("state".equals(fieldkey)) {
                    cv.put("state", (Integer) fieldMap.get(fieldkey));
                } else if ("isDelete".equals(fieldkey)) {
                    cv.put("isDelete", (Integer) fieldMap.get(fieldkey));
                } else if ("ext1".equals(fieldkey)) {
                    cv.put("ext1", (String) fieldMap.get(fieldkey));
                } else if ("ext2".equals(fieldkey)) {
                    cv.put("ext2", (String) fieldMap.get(fieldkey));
                } else if ("ext3".equals(fieldkey)) {
                    cv.put("ext3", (String) fieldMap.get(fieldkey));
                } else if ("ext4".equals(fieldkey)) {
                    cv.put("ext4", (String) fieldMap.get(fieldkey));
                } else if ("ext5".equals(fieldkey)) {
                    cv.put("ext5", (String) fieldMap.get(fieldkey));
                } else if ("ext6".equals(fieldkey)) {
                    cv.put("ext6", (String) fieldMap.get(fieldkey));
                } else if ("ext7".equals(fieldkey)) {
                    cv.put("ext7", (String) fieldMap.get(fieldkey));
                } else if ("ext8".equals(fieldkey)) {
                    cv.put("ext8", (String) fieldMap.get(fieldkey));
                } else if ("ext9".equals(fieldkey)) {
                    cv.put("ext9", (String) fieldMap.get(fieldkey));
                } else if ("ext10".equals(fieldkey)) {
                    cv.put("ext10", (String) fieldMap.get(fieldkey));
                } else if ("ext11".equals(fieldkey)) {
                    cv.put("ext11", (String) fieldMap.get(fieldkey));
                } else if ("ext12".equals(fieldkey)) {
                    cv.put("ext12", (String) fieldMap.get(fieldkey));
                } else if ("ext13".equals(fieldkey)) {
                    cv.put("ext13", (String) fieldMap.get(fieldkey));
                } else if ("ext14".equals(fieldkey)) {
                    cv.put("ext14", (String) fieldMap.get(fieldkey));
                } else if ("ext15".equals(fieldkey)) {
                    cv.put("ext15", (String) fieldMap.get(fieldkey));
                } else if ("ext16".equals(fieldkey)) {
                    cv.put("ext16", (String) fieldMap.get(fieldkey));
                }
            }
            // If no key was recognised, cv is empty, and SQLiteDatabase.update rejects empty
            // values with an IllegalArgumentException.
            if (table.update(cv, selection, selectionArgs) > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * orderdName goes in as the raw ORDER BY text, for example "createAt DESC", and null leaves
     * the order unspecified.
     */
    @Override
    public List<DownloadFile> queryFile(String selection, String[] selectionArgs,
                                        String orderdName) {
        return table.query(selection, selectionArgs, orderdName);
    }
}
