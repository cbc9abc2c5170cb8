/*
 * Persists serializable objects as files under an app cache tree and reads them back. Every path
 * helper derives from getRootDirectory, which checks storage state again on each call, so paths
 * can change between calls if storage changes. save and get resolve a bare file name inside the
 * data cache directory and hand off to serializeObject and unSerializeObject, which report failure
 * as false or null instead of throwing.
 */
package com.obronor.edit.uitils;

import android.content.Context;
import android.os.Environment;

import com.obronor.edit.app.AppApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class FileCache {
    public static final String APK_DIR = "apk";
    public static final String PAPER_DOWNLOAD_DIR = "paper_download";
    public static final String COMMENT_PRAISE_DIR = "comment_praise";
    public static final String SURVEY_DIR = "survey";

    /**
     * Picks the root on each call: external storage plus /Android/data/<package>/cache3/ when
     * mounted and writable, the internal cache dir plus only a separator when mounted but not
     * writable, or the internal cache dir plus /cache3/ when unmounted. For example, package p on
     * /sdcard gives /sdcard/Android/data/p/cache3/.
     */
    private static String getRootDirectory() {
        Context context = AppApplication.getAppContext();
        String cacheDir = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            cacheDir = "/Android/data/" + context.getPackageName()
                    + "/cache3/";
            File externalDir = Environment.getExternalStorageDirectory();
            if (externalDir != null && externalDir.canWrite()){
                cacheDir = Environment.getExternalStorageDirectory().getPath()
                        + cacheDir;
            } else {
                cacheDir = context.getCacheDir().toString() + File.separator;
            }
        } else {
            String name = context.getCacheDir().toString();
            cacheDir = name + "/cache3/";
        }
        return cacheDir;
    }

    public static String getAppCacheDirectory() {
        return getRootDirectory() + "data/";
    }

    public static String getAppMediaCacheDirectory() {
        return getRootDirectory() + "media";
    }

    public static String getAppDataCacheDirectory() {
        return getAppCacheDirectory() + "data_cache/";
    }

    public static String getPaperDownloadPath(){
        return getAppDataCacheDirectory() + PAPER_DOWNLOAD_DIR + File.separator;
    }

    public static String getPraiseCommentPath(){
        return getAppDataCacheDirectory() + COMMENT_PRAISE_DIR + File.separator;
    }

    public static String getSurveyPath(){
        return getAppDataCacheDirectory() + SURVEY_DIR + File.separator;
    }

    /**
     * Unlike the other paths, this is rooted in the app-specific external files directory rather
     * than getRootDirectory, and it is empty when external storage is not mounted.
     */
    public static String getApkPath(Context context){
        String apkPath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            String par = "/cache3/" + "data/data_cache/" + APK_DIR + File.separator;
            apkPath = context.getExternalFilesDir(null).getPath() + par;
        }
        return apkPath;
    }

    public static void save(String fileName,
                            Object object) {
        // Creates the directory and an empty target file first; failures here are only printed,
        // and serializeObject then reports its own failure.
        File saveFile = new File(getAppDataCacheDirectory());
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }
        File savedSearch = new File(saveFile.getPath() + File.separator
                + fileName);
        if (!savedSearch.exists()) {
            try {
                savedSearch.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        serializeObject(savedSearch.getPath(), object);
    }

    public static Object get(String fileName) {
        // getAppDataCacheDirectory already ends with a separator, so the name is appended
        // directly.
        File savedSearch = new File(getAppDataCacheDirectory() + fileName);
        return unSerializeObject(savedSearch.getPath());
    }

    /**
     * Writes with standard Java serialization, overwriting any existing file. The finally block
     * runs after the return, and its false replaces the true when close throws, so true means both
     * the write and the close succeeded.
     */
    public static boolean serializeObject(String fileName, Object object) {
        ObjectOutputStream outputStream = null;
        FileOutputStream fileStream = null;
        try {
            try {
                fileStream = new FileOutputStream(fileName);
                outputStream = new ObjectOutputStream(fileStream);
                outputStream.writeObject(object);
                return true;
            } catch (FileNotFoundException e) {
                return false;
            } catch (IOException e) {
                // Remove the partially written file
                File fileDel = new File(fileName);
                if (fileDel.exists() && fileDel.isFile()) {
                    fileDel.delete();
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        } finally {
            try {
                // Closing the object stream also closes the file stream it wraps, so only one is
                // closed.
                if (outputStream != null)
                    outputStream.close();
                else if (fileStream != null)
                    fileStream.close();
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Returns null both for a missing file and for one that cannot be read, including one rejected
     * by the class filter; an unreadable file is deleted first, so the next call sees it as
     * missing.
     */
    public static Object unSerializeObject(String fileName) {
        File savedSearch = new File(fileName);
        if (!savedSearch.exists()) {
            return null;
        } else {
            ObjectInputStream inputStream = null;
            FileInputStream fileStream = null;
            try {
                try {
                    fileStream = new FileInputStream(fileName);
                    inputStream = new CacheObjectInputStream(fileStream);
                    return inputStream.readObject();
                } catch (Exception e) {
                    // Unreadable cache entry: drop it
                    savedSearch.delete();
                    return null;
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                } else if (fileStream != null) {
                    try {
                        fileStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Reads back only the app's own classes and the strings, numbers, dates, arrays and
     * collections of java.lang and java.util; a file naming any other class is unreadable.
     */
    private static class CacheObjectInputStream extends ObjectInputStream {
        CacheObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            if (!desc.getName().matches("\\[+[ZBCSIJFD]|(\\[+L)?(java\\.lang|java\\.util|com\\.obronor\\.edit|com\\.zenmero)\\..*")) {
                throw new InvalidClassException(desc.getName(), "not a cache class");
            }
            return super.resolveClass(desc);
        }
    }
}
