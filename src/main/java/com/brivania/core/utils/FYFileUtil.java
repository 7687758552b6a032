/*
 * Reads and writes whole UTF-8 text files named relative to the external storage root.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text files in the root of external storage, so they outlive a reinstall. Every failure is
 * logged and treated as a missing file.
 */
public class FYFileUtil {

    private static File file(String fileName) {
        return new File(Environment.getExternalStorageDirectory(), fileName);
    }

    public static boolean isExist(String fileName, Context context) {
        try {
            // Uses isFile, so a directory with that name counts as absent.
            return file(fileName).isFile();
        } catch (Exception e) {
            FYLog.d(e.toString());
            return false;
        }
    }

    /**
     * The file's text, or "" when it cannot be read.
     */
    public static String read(String fileName, Context context) {
        try (FileInputStream in = new FileInputStream(file(fileName))) {
            // Sized from the file length, so an empty file yields "" without reading.
            byte[] bytes = new byte[(int) file(fileName).length()];
            int off = 0;
            int n;
            // Loops because read may return fewer bytes than asked; it stops at end of file or
            // once the buffer is full.
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
            // Decodes only the bytes actually read.
            return new String(bytes, 0, off, StandardCharsets.UTF_8);
        } catch (Exception e) {
            FYLog.d(e.toString());
            return "";
        }
    }

    public static void writeExteralFile(String fileName, String content) {
        // Opening without append truncates, so each write replaces the whole file; null content
        // writes an empty file.
        try (FileOutputStream out = new FileOutputStream(file(fileName))) {
            out.write(FYStringUtils.clearNull(content).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            FYLog.d(e.toString());
        }
    }
}
