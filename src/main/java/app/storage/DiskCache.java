/*
 * Caches strings on disk, one file per key, with one instance per directory and process and limits
 * on total bytes and file count. put deletes any earlier file for the key, writes the new text,
 * then lets SizedFileStore count it and delete the least recently used files until both limits
 * hold. get refreshes the key's access time and reads the file; it deletes the entry and returns
 * null if its header says it has expired, and otherwise returns the text with any header removed.
 * SizedFileStore keeps access times in memory and running totals in atomic counters that a
 * background scan seeds from the files already present.
 */
package app.storage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DiskCache {

    /**
     * Keyed by absolute directory path plus "_" and the process id, so a directory "/c" in process
     * 1234 maps to "/c_1234".
     */
    public final static Map<String, DiskCache> instances = new HashMap<String, DiskCache>();
    public final SizedFileStore store;

    /**
     * Creates the directory when it is missing and throws RuntimeException if that fails; the
     * store then starts its background scan of the files already there.
     */
    public DiskCache(File file, long maxSize, int maxCount) {
        if (!file.exists() && !file.mkdirs())
            throw new RuntimeException("can't make dirs in " + file.getAbsolutePath());
        this.store = new SizedFileStore(file, maxSize, maxCount);
    }

    public static DiskCache getInstance(File file) {
        // Defaults to 50,000,000 bytes and an effectively unlimited file count.
        return getInstance(file, 50 * 1000000, Integer.MAX_VALUE);
    }

    public static DiskCache getInstance(File file, long maxSize, int maxCount) {
        // A File in string concatenation yields its path, so getAbsoluteFile() here builds the
        // same key as getAbsolutePath() in the put below.
        DiskCache result = instances.get(file.getAbsoluteFile() + getProcessKey());
        if (result == null)
            instances.put(file.getAbsolutePath() + getProcessKey(), result = new DiskCache(file, maxSize, maxCount));
        return result;
    }

    // 按进程区分实例
    public static String getProcessKey() {
        return "_" + android.os.Process.myPid();
    }

    public void put(String cacheKey, String jsonBody) {
        // An earlier value of the key leaves the counters before the new one is counted.
        remove(cacheKey);
        File file = store.fileFor(cacheKey);
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(file), 1024);
            out.write(jsonBody);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // recordAccess runs in finally, so the file is counted and may trigger eviction even
            // when the write failed partway.
            store.recordAccess(file);
        }
    }

    /**
     * 删除指定文件
     */
    public boolean remove(String cacheKey) {
        return store.removeFile(cacheKey);
    }

    public String get(final String cacheKey) {
        // touchFile stamps the access time before the existence check, so even a miss puts the
        // key's file into the access map.
        File file = store.touchFile(cacheKey);
        if (!file.exists())
            return null;

        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(file));
            String result = "";
            char[] buffer = new char[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Chunks of up to 1024 chars are appended in order, so the whole file is in result
                // before the header is checked.
                result += new String(buffer, 0, read);
            }
            // 首先看看是否已经过期了
            if (ExpiringValueCodec.isExpired(result)) {
                // Removing here deletes the file and lowers both counters on the first read after
                // expiry.
                remove(cacheKey);
                return null;
            }
            // Text without a valid header is returned whole and never counts as expired.
            return ExpiringValueCodec.decodeValue(result);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public class SizedFileStore {
        /**
         * Last access time per file, used to pick eviction victims; it is a synchronized map
         * because both the scan thread and callers write to it.
         */
        public final Map<File, Long> accessTimes = Collections.synchronizedMap(new HashMap<File, Long>());
        public File directory;
        public final long maxSize;
        public final int maxCount;
        public final AtomicLong currentSize;
        public final AtomicInteger currentCount;

        public SizedFileStore(File file, long maxSize, int maxCount) {
            this.directory = file;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            this.currentSize = new AtomicLong();
            this.currentCount = new AtomicInteger();
            scanExisting();
        }

        /**
         * Runs on its own thread, so the constructor returns before the totals are known; both
         * counters read zero until the scan ends, and its set calls then replace them.
         */
        public final void scanExisting() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] children = directory.listFiles();
                    if (children != null) {
                        int sizeSum = 0, fileCount = 0;
                        for (File child: children) {
                            sizeSum += measureFile(child);
                            fileCount++;
                            // A file's modification time stands in for its last access, because
                            // touchFile and recordAccess always set the two together.
                            accessTimes.put(child, child.lastModified());
                        }
                        currentSize.set(sizeSum);
                        currentCount.set(fileCount);
                    }
                }
            }).start();
        }

        /**
         * First evicts oldest files until one more file fits under maxCount, then evicts until
         * this file's length fits under maxSize, then records size and access time. Because put
         * removed the key first, the new file is not yet in accessTimes and cannot evict itself.
         * Example: maxCount 2 with 2 files counted evicts one, leaving 1, then counts the new file
         * as 2.
         */
        public final void recordAccess(File file) {
            // Check count limit
            int curCount = currentCount.get();
            while (curCount + 1 > maxCount) {
                long sizeSaved = evictOldest();
                curCount = currentCount.addAndGet(-1);
                currentSize.addAndGet(-sizeSaved);
            }
            currentCount.addAndGet(1);
            // Check size limit
            long curSize = currentSize.get();
            long fileSize = measureFile(file);
            // The isEmpty check ends the loop when nothing is left to evict, so a single file
            // larger than maxSize is still kept and counted.
            while (curSize + fileSize > maxSize && !accessTimes.isEmpty()) {
                long sizeSaved = evictOldest();
                curSize = currentSize.addAndGet(-sizeSaved);
            }
            currentSize.addAndGet(fileSize);
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            accessTimes.put(file, now);
        }

        public final File touchFile(String cacheKey) {
            File file = fileFor(cacheKey);
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            accessTimes.put(file, now);
            return file;
        }

        public final File fileFor(String cacheKey) {
            // File names are the key's decimal hashCode, so key "a" maps to file "97".
            return new File(directory, "" + cacheKey.hashCode());
        }

        public final long measureFile(File file) {
            return file.length();
        }

        /**
         * Scans every entry for the smallest access time and returns the victim's length measured
         * before deletion, or 0 when the map is empty; the caller adjusts the counters.
         */
        public final long evictOldest() {
            if (accessTimes.isEmpty()) {
                return 0;
            }
            File eldestFile = null;
            Set<Map.Entry<File, Long>> entries = accessTimes.entrySet();
            // Iterating a synchronized map's entry set is only guarded when done under the map's
            // own lock, which keeps concurrent puts from breaking the loop.
            synchronized (accessTimes) {
                Long eldestAccess = null;
                for (Map.Entry<File, Long> entry : entries) {
                    if (eldestFile == null) {
                        eldestFile = entry.getKey();
                        eldestAccess = entry.getValue();
                    } else {
                        Long accessTime = entry.getValue();
                        if (accessTime < eldestAccess) {
                            eldestFile = entry.getKey();
                            eldestAccess = accessTime;
                        }
                    }
                }
            }
            long delSize = measureFile(eldestFile);
            // The entry goes even when its file is already gone, else it would be picked again.
            eldestFile.delete();
            accessTimes.remove(eldestFile);
            return delSize;
        }

        /**
         * The access entry is dropped even if deletion fails, but the counters only go down when
         * the file was really deleted; a missing file returns false and leaves them unchanged.
         */
        public final boolean removeFile(String cacheKey) {
            File file = fileFor(cacheKey);
            long size = measureFile(file);
            accessTimes.remove(file);
            if (!file.delete()) {
                return false;
            }
            currentCount.addAndGet(-1);
            currentSize.addAndGet(-size);
            return true;
        }
    }

    public static class ExpiringValueCodec {
        /**
         * The String overloads convert with getBytes and delegate to the byte-based checks.
         */
        public static boolean isExpired(final String data) {
            return isExpiredText(data);
        }

        public static String decodeValue(final String data) {
            return stripHeader(data);
        }

        /**
         * The header is 13 timestamp chars, '-', the seconds, a space, then the value. Example:
         * "0000000001000-60 x" gives a start of 1000 ms and 60 s, so it counts as expired once the
         * clock passes 61000 ms. Data without a valid header is never expired.
         */
        public static boolean isExpired(final byte[] data) {
            // 解构头：第一段是13位起始时间戳，第二段是有效秒数
            String[] headers = splitHeader(data);
            boolean expired = false;

            if (headers != null && headers.length == 2) {
                // 判断数据的时效性
                long startTime, ttlSeconds;

                String one = headers[0];
                while (one.startsWith("0")) {
                    one = one.substring(1);
                }
                startTime = Long.valueOf(one);
                ttlSeconds = Long.valueOf(headers[1]);
                if (System.currentTimeMillis() > startTime + ttlSeconds * 1000L) {
                    expired = true;
                }
            }
            return expired;
        }

        public static boolean isExpiredText(final String data) {
            return isExpired(data.getBytes());
        }

        public static String[] splitHeader(final byte[] data) {
            // 解构头：第一段是13位起始时间戳，第二段是有效秒数
            if (isValidHeader(data)) {
                byte[] values = copyRange(data, 0, 13); // 起始时间戳
                // The seconds run from index 14 up to the first space, which isValidHeader
                // guarantees lies past index 14.
                byte[] expires = copyRange(data, 13 + 1, indexOfByte(data, ' ')); // 有效秒数
                return new String[]{new String(values), new String(expires)};
            } else {
                return null;
            }
        }

        /**
         * Only the first space counts, so a space inside the timestamp makes the whole header
         * invalid.
         */
        public static boolean isValidHeader(final byte[] data) {
            return data != null // 判断data是否为空
                    && data.length > 13 + 2 // 判断时间戳及过期时间是否存在，至少有13位时间戳和2位过期时间数
                    && data[13] == '-' // 判断时间戳与过期时间的分隔符
                    && indexOfByte(data, ' ') > 13 + 1; // 判断头部与内容的分隔符位置
        }

        public static int indexOfByte(final byte[] data, final char ch) {
            for (int i = 0; i < data.length; ++i) {
                if (data[i] == ch) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Throws IllegalArgumentException when end is before start; when data is shorter than the
         * range, the remaining bytes of the result stay zero.
         */
        public static byte[] copyRange(final byte[] data, final int start,
                                        final int end) {
            final int len = end - start;
            if (len < 0) {
                throw new IllegalArgumentException(start + " > " +
                        end);
            }
            final byte[] out = new byte[len];
            System.arraycopy(data, start, out,
                    0,
                    Math.min(data.length - start, len));
            return out;
        }

        /**
         * Cuts at the first space, the same one isValidHeader checked; null or headerless input
         * comes back unchanged.
         */
        public static String stripHeader(final String data) {
            if (data != null && isValidHeader(data.getBytes())) {
                return data.substring(data.indexOf(' ') + 1); // 返回头部之后的内容
            } else {
                return data;
            }
        }
    }

}
