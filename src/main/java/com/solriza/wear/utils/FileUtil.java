/*
 * Two file helpers: one reads a whole file into a byte array and one formats a byte count using
 * powers of 1024.
 */
package com.solriza.wear.utils;

import org.xutils.common.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class FileUtil {

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] File2byte(String path) {
        File file = new File(path);
        // The array is sized from file.length(). A missing file gives 0 here, and the
        // FileInputStream then throws, so null is returned after logging.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            // A read may return fewer bytes than asked for, so the loop runs until the array is
            // full or the stream ends. If the file shrank meanwhile, the tail stays zero.
            while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    /**
     * A byte count as text, e.g. "512B", "12.5KB", "3.25MB".
     */
    public static String fileSizeName(long size) {
        // For example, 1536 gives "1.5KB" and 1048576 gives "1.00MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024f * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024f * 1024 * 1024));
    }
}
