package com.caltalia.framework.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Storage state and sizes
 */
public class SDCardUtil {

    private SDCardUtil() {
    }

    /**
     * True when the external storage is mounted read-write.
     */
    public static boolean hasSDCard() {
        // A read-only mount counts as no card.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Total size of the internal data partition in bytes.
     */
    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // long arithmetic avoids int overflow. For example, 8,000,000 blocks of 4096 bytes is
        // 32,768,000,000.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }
}
