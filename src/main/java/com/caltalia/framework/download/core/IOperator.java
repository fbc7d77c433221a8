package com.caltalia.framework.download.core;

import java.util.HashMap;
import java.util.List;

/**
 * Where the download service keeps its records.
 */
public interface IOperator {
    /**
     * Returns the new record's id.
     */
    long insertFile(DownloadFile file);

    /**
     * Writes the record with the same key.
     */
    boolean updateFile(DownloadFile file);

    /**
     * Writes the given fields (column name to value) into the matching records.
     */
    boolean updateFile(HashMap<String, Object> fieldMap, String selection, String[] selectionArgs);

    /**
     * Removes the record by id. The overload below removes it by key.
     */
    boolean deleteFile(long id);

    boolean deleteFile(String key);

    DownloadFile queryFile(long id);

    /**
     * selection with its args picks the records. The overload with orderBy also sets their order.
     */
    List<DownloadFile> queryFile(String selection, String[] selectionArgs);

    List<DownloadFile> queryFile(String selection, String[] selectionArgs, String orderBy);

    /**
     * Counts the records that the same selection would return.
     */
    int getCount(String selection, String[] selectionArgs);
}
