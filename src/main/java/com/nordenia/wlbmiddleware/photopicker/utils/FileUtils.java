/*
 * Works out where picker photos go: under the external storage root when it is mounted, otherwise
 * in the app cache directory. File names are the current time to the second, so two calls within
 * one second give the same name.
 */
package com.nordenia.wlbmiddleware.photopicker.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具类
 *
 */
public class FileUtils {
    private static final String PATTERN = "yyyyMMdd_HHmmss";


    /**
     * filePath is appended straight onto the external root, so it must start with a separator:
     * "/photos" gives <root>/photos/<timestamp>.jpg. When storage is not mounted, filePath is
     * ignored and the file goes in the cache directory.
     */
    public static File createLocalFile(Context context,String filePath) {
        String timeSt = new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
        String state = Environment.getExternalStorageState();
        File cacheDir;
        File localFile;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory() + filePath);
            if (!cacheDir.exists()) cacheDir.mkdirs();
            localFile = new File(cacheDir + "/" + timeSt + ".jpg");
        } else {
            cacheDir = context.getCacheDir();
            localFile = new File(cacheDir, timeSt + ".jpg");
        }
        return localFile;
    }

    /**
     * Makes sure the folder under external storage exists and holds an empty .nomedia file, which
     * keeps the Android media scanner from listing its contents. Does nothing when storage is not
     * mounted.
     */
    public static void createFile(String filePath) {
        String state = Environment.getExternalStorageState();
        File cacheDir;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory() + filePath);
            if (!cacheDir.exists())cacheDir.mkdirs();
            File filenomedia=new File(cacheDir,".nomedia");//在该文件下新建 nomedia 文件
            if (!filenomedia.exists()){
                try {
                    filenomedia.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getFilePath(Context context) {
        String pathStirng = "";
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            pathStirng = Environment.getExternalStorageDirectory().getPath();
        } else {
            pathStirng = context.getCacheDir().getAbsolutePath();
        }
        return pathStirng;
    }

    /**
     * Only computes <root><filePath>/crop/<timestamp>.jpg; the crop folder must exist before
     * anything writes there.
     */
    public static File getCorpFile(String filePath) {
        String timeSt = new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
        return new File(Environment.getExternalStorageDirectory() + filePath+"/crop/" + timeSt + ".jpg");
    }
}
