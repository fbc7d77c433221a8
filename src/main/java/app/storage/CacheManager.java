/*
 * Lazily builds one shared instance over a disk cache kept under Initializer.CONFIG_DIR. get and
 * put pass through to that cache, and while it is null they return an empty string or do nothing.
 */
package app.storage;

import java.io.File;

public class CacheManager {

    public static CacheManager instance;
    public static DiskCache cache;

    public synchronized static CacheManager getInstance() {
        if (null == instance) {
            String configDir = Initializer.CONFIG_DIR;
            try {
                cache = DiskCache.getInstance(new File(configDir));
            } catch (Exception e) {
            }

            // The instance is created even when opening the cache failed, so later calls never
            // retry and keep the null-cache fallbacks.
            instance = new CacheManager();
        }
        return instance;
    }

    public String get(String key) {
        if (null != cache) {
            return cache.get(key);
        }
        return "";
    }

    public void put(String key, String value) {
        if (null != cache) {
            cache.put(key, value);
        }
    }

}
