/*
 * Null-object IOperator: inserts return -1, updates and deletes return false, the id lookup gives
 * null, list queries give an empty list and the count is 0. A service using it still downloads
 * files but keeps no records.
 */
package com.caltalia.framework.download.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Operator that keeps no records: writes report failure and queries find nothing. Subclasses
 * store the records.
 */
public class DefaultOperator implements IOperator {

    @Override
    public long insertFile(DownloadFile file) {
        // Matches the failure value documented for BaseDbTableOperator.insert; BaseDownloadService
        // then stores -1 as the record id.
        return -1;
    }

    @Override
    public boolean updateFile(DownloadFile file) {
        return false;
    }

    @Override
    public boolean updateFile(HashMap<String, Object> fieldMap, String selection, String[] selectionArgs) {
        return false;
    }

    @Override
    public boolean deleteFile(long id) {
        return false;
    }

    @Override
    public boolean deleteFile(String key) {
        return false;
    }

    @Override
    public DownloadFile queryFile(long id) {
        return null;
    }

    @Override
    public List<DownloadFile> queryFile(String selection, String[] selectionArgs) {
        // A new list on each call lets callers add to the result without affecting later calls.
        return new ArrayList<DownloadFile>();
    }

    @Override
    public List<DownloadFile> queryFile(String selection, String[] selectionArgs, String orderBy) {
        return new ArrayList<DownloadFile>();
    }

    @Override
    public int getCount(String selection, String[] selectionArgs) {
        return 0;
    }
}
