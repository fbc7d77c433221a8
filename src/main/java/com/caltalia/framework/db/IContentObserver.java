package com.caltalia.framework.db;

/**
 * Told about every change a table operator makes. op: 16 insert (item is the new row), 17 update,
 * 18 delete (item null for these two).
 */
public interface IContentObserver<T> {
    /**
     * Check op rather than item: update and delete both pass null.
     */
    void onChange(T item, int op);
}
