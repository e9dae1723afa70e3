/*
 * File helpers working on plain paths: making and deleting folders and files, copying, making new
 * names, and turning a name or a size into text. Results come back as booleans, and an I/O error
 * while copying is printed and turned into false instead of thrown. getRandomFileName is shared
 * with ImageUtils and the recording screen to give names that do not repeat within the process.
 */
package com.dalravik.aefiia.editor.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class FileUtils {

    /**
     * Shared by all callers. The atomic increment gives each call its own number, even when two
     * calls land in the same millisecond on different threads.
     */
    private static final AtomicInteger sCounter = new AtomicInteger();

    public static boolean createFolder(String path) {
        File folder = new File(path);
        // Succeeds when the folder already exists; mkdirs also creates any missing parent folders.
        return folder.isDirectory() || folder.mkdirs();
    }

    public static boolean delFile(String path) {
        File file = new File(path);
        // Returns false for a folder or a missing path without trying to delete it.
        return file.isFile() && file.delete();
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDirectory(String path) {
        File folder = new File(path);
        // listFiles gives null when the path is not a readable directory; then only the final
        // delete is tried.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getAbsolutePath());
                } else {
                    // Each delete's result is ignored. If one fails, the folder stays non-empty
                    // and the final delete returns false.
                    file.delete();
                }
            }
        }
        return folder.delete();
    }

    public static boolean copyFile(String srcPath, String destPath) {
        try {
            // An existing destination file is replaced.
            Files.copy(new File(srcPath).toPath(), new File(destPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A new name each call: the time to the millisecond and a running number.
     */
    public static String getRandomFileName() {
        return getRandomFileName("");
    }

    public static String getRandomFileName(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
                + "_" + sCounter.incrementAndGet();
    }

    /**
     * The extension of a file name without its dot, such as mp3; empty when it has none.
     */
    public static String getSuffix(String name) {
        int dot = name.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name: "a.b/c" gives "", while
        // "c/song.mp3" gives "mp3".
        return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot + 1);
    }

    /**
     * The file's size for people, such as 1.2MB.
     */
    public static String getFileSizeToS(File file) {
        double size = file.length();
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB. For example, 1258291
        // bytes becomes 1228.8, then 1.2, giving "1.2MB", while 500 bytes stays as "500B".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + units[0] : String.format(Locale.US, "%.1f%s", size, units[unit]);
    }
}
