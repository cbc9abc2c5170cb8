package com.obronor.edit.uitils;

import android.content.Context;
import android.os.Environment;

import com.obronor.edit.app.AppApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileCache {
    public static final String APK_DIR = "apk";
    public static final String PAPER_DOWNLOAD_DIR = "paper_download";
    public static final String COMMENT_PRAISE_DIR = "comment_praise";
    public static final String SURVEY_DIR = "survey";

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
                cacheDir = context.getCacheDir().toString();
            }
        } else {
            String name = context.getCacheDir().toString();
            cacheDir = name + "cache3/";
        }
        return cacheDir;
    }

    public static String getAppCacheDirectory() {
        String cache = getRootDirectory() + "data/";
        return cache;
    }

    public static String getAppMediaCacheDirectory() {
        String cacheDir = getRootDirectory() + "media";
        return cacheDir;
    }

    public static String getAppDataCacheDirectory() {
        String totalCaCheDir = getAppCacheDirectory() + "data_cache/";
        return totalCaCheDir;
    }

    public static String getPaperDownloadPath(){
        String cachePath = getAppDataCacheDirectory() + PAPER_DOWNLOAD_DIR + File.separator;
        return cachePath;
    }

    public static String getPraiseCommentPath(){
        String cachePath = getAppDataCacheDirectory() + COMMENT_PRAISE_DIR + File.separator;
        return cachePath;
    }

    public static String getSurveyPath(){
        String cachePath = getAppDataCacheDirectory() + SURVEY_DIR + File.separator;
        return cachePath;
    }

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
        Object object = null;
        File savedSearch = new File(getAppDataCacheDirectory() + fileName);
        object = unSerializeObject(savedSearch.getPath());
        return object;
    }

    public static boolean serializeObject(String fileName, Object object) {
        ObjectOutputStream outputStream = null;
        try {
            try {
                outputStream = new ObjectOutputStream(new FileOutputStream(
                        fileName));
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
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception e) {
                return false;
            }
        }
    }

    public static Object unSerializeObject(String fileName) {
        File savedSearch = new File(fileName);
        if (!savedSearch.exists()) {
            return null;
        } else {
            ObjectInputStream inputStream = null;
            try {
                try {
                    inputStream = new ObjectInputStream(new FileInputStream(
                            fileName));
                    Object object = inputStream.readObject();
                    return object;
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
                }
            }
        }
    }
}
