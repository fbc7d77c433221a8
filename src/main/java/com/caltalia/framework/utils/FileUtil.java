package com.caltalia.framework.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * File and folder helpers working on absolute paths
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * True when the external storage is mounted read-write.
     */
    public static boolean isSDCardAvailable() {
        // A read-only mount counts as unavailable. This is the same check as SDCardUtil.hasSDCard.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExist(String path) {
        // A null path gives false instead of throwing. Folders count as existing too.
        return path != null && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        // This is also true for a folder, since it is the same check.
        return isExist(path);
    }

    /**
     * Creates the folders of a path. With isFilePath the path names a file and only its parent
     * folders are made; otherwise the path itself is the folder.
     */
    public static boolean createFolder(String path, boolean isFilePath) {
        File dir = new File(path);
        if (isFilePath) {
            dir = dir.getParentFile();
            // A bare name such as "a.txt" has no parent, so this returns false without creating
            // anything.
            if (dir == null) {
                return false;
            }
        }
        // exists() comes first because mkdirs returns false for a folder that already exists. This
        // is also true when a plain file has the name.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * Creates the parent folders of a file path.
     */
    public static boolean createFolder(String filePath) {
        return createFolder(filePath, true);
    }

    /**
     * Creates an empty file. Mode 1 also creates its missing parent folders; with any other mode
     * the parent must exist.
     */
    public static boolean createFile(String path, int mode) {
        if (mode == 1) {
            // The result is ignored. If a parent folder is missing, createNewFile throws and the
            // method returns false.
            createFolder(path, true);
        }
        try {
            File file = new File(path);
            // An existing file is left untouched and counts as success.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(String path) {
        // A null or missing path gives false.
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Child results are ignored. A child that stays makes the folder's own delete
                    // fail, because the folder is not empty.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Replaces the file's content with data.
     */
    public static boolean rewriteData(String path, byte[] data) {
        OutputStream os = null;
        try {
            // Unlike writeFile, this creates no parent folders; a missing folder gives false.
            os = new FileOutputStream(path, false);
            os.write(data);
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(os);
        }
    }

    /**
     * The whole content of a file, or null when it cannot be read.
     */
    public static byte[] getFileData(String path) {
        File file = new File(path);
        // A missing path or a folder gives null.
        if (!file.isFile()) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // The length only sizes the buffer first. The loop reads to the end whatever the size.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(is);
        }
    }

    /**
     * The files directly in a folder, newest (last modified) first; sub-folders are left out.
     */
    public static List<File> getFileSort(String dirPath) {
        List<File> result = new ArrayList<File>();
        File[] files = new File(dirPath).listFiles();
        // listFiles gives null when dirPath is not a readable folder, and the result is then an
        // empty list.
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (file.isFile()) {
                result.add(file);
            }
        }
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                long t1 = f1.lastModified();
                long t2 = f2.lastModified();
                // This compares instead of subtracting, because a long difference cast to int can
                // flip its sign.
                return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
            }
        });
        return result;
    }

    /**
     * Writes the stream to the file, replacing it, and closes the stream. Missing parent folders
     * are created.
     */
    public static boolean writeFile(String path, InputStream is) {
        OutputStream os = null;
        // The result is ignored. If the folder is missing, FileOutputStream throws and the method
        // returns false.
        createFolder(path, true);
        try {
            os = new FileOutputStream(path, false);
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(os);
            // The stream is closed on every path, failure included, so the caller must not reuse
            // it.
            close(is);
        }
    }

    /**
     * Close errors are only printed, so they never change a method's return value.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
