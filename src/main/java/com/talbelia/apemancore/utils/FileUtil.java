package com.talbelia.apemancore.utils;

import android.content.Context;
import android.os.Environment;

import com.obtafen.platformapi.tools.ByteUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {

    private Context context;

    public FileUtil() {
    }

    /** A FileUtil that makes files in the app's own picture folder (see createFile). */
    public FileUtil(Context context) {
        this.context = context;
    }

    /**
     * Creates (replacing any old one) the file fileName in the app's external pictures folder, or
     * in its files folder when there is no external storage, and returns it; null without a
     * Context or when it cannot be created.
     */
    public File createFile(String fileName) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        File file = new File(dir, fileName);
        return createFileByDeleteOldFile(file.getAbsolutePath()) ? file : null;
    }

    /**
     * MD5 of the file's content as 32 lowercase hex digits, or null when it cannot be read.
     */
    public static String getFileMD5Str(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return ByteUtil.bytes2Hex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes whatever is at filePath, makes its parent folders and creates it as a new empty
     * file. False when the file could not be created.
     */
    public static boolean createFileByDeleteOldFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies source to destDir + fileName, replacing any file there. destDir is used as given, so
     * it must end with a separator; missing folders are made. False when source is not a readable
     * file or the copy fails.
     */
    public static boolean copyFile(File source, String destDir, String fileName) {
        if (source == null || !source.isFile()) {
            return false;
        }
        File dest = new File(destDir + fileName);
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(dest, false)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
