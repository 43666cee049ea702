/*
 * Reports and clears the app's image caches: getCacheSize walks the image_catch folder under the
 * app cache directory with getFolderSize and formats the byte total with formatFileSize, while
 * clearCacheDirectory empties that folder through deleteRecursive. The two Glide methods act on
 * Glide's own disk and memory caches, and each chooses its thread by comparing the caller's Looper
 * with the main one. Every path reaches the folder or Glide through AppContext, so that instance
 * must exist before any call. Most failures are caught and printed rather than thrown.
 */
package com.obnevia.ymi.util;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.obnevia.ymi.AppContext;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存管理 
 */

public class CacheManager {

    private static CacheManager instance;

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    
     // 获取图片缓存大小

    public String getCacheSize() {
        String cacheSize;
        try {
            File imageCacheFile = new File(AppContext.getInstance().getCacheDir() + "/" + CacheConfig.imageCacheDir);
            // If the folder is missing, listFiles returns null and getFolderSize catches the
            // resulting exception itself, so the text returned is "0.0Byte" rather than the
            // failure text.
            long imageCacheSize = getFolderSize(imageCacheFile);
            cacheSize = formatFileSize(imageCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
            cacheSize = "获取失败";
        }
        return cacheSize;
    }

  
     // 清空图片缓存内容（文件）

    public boolean clearCacheDirectory() {
        String imageCacheDirPath = AppContext.getInstance().getCacheDir() + "/" + CacheConfig.imageCacheDir;
        // Passing true lets the folder itself be deleted once it is empty, so image_catch goes
        // too, not only its files.
        return deleteRecursive(imageCacheDirPath, true);
    }

    /**
     * 清除缓存（磁盘）

     */
    public boolean clearDiskCache2() {
        boolean result = true;

        try {
            // Glide's clearDiskCache must not run on the main thread, so there it moves to a new
            // thread; true is then returned at once, before clearing ends, and an error in that
            // thread is not caught here.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(AppContext.getInstance()).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(AppContext.getInstance()).clearDiskCache();
            }
        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * 清除缓存（内存）

     */
    public boolean clearMemoryCache() {
        boolean result = false;
        try {
            //只有在UI线程才能调用clearMemory()

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(AppContext.getInstance()).clearMemory();
                result = true;
            }
        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 取得缓存的总大小

     */
    private long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // A missing or unreadable folder gives a null list; iterating it throws, the catch
            // logs it and the sum so far is returned, so one bad subfolder adds nothing instead of
            // failing the whole total.
            File[] fileList = file.listFiles();
            for (File fileItem : fileList) {
                // 如果下面还有文件 

                if (fileItem.isDirectory()) {
                    size = size + getFolderSize(fileItem);
                } else {
                    size = size + fileItem.length();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return size;
    }

    /**
     * Divides by 1024 per step and keeps the first unit whose value is at least 1, rounded half-up
     * to two places; e.g. 1,572,864 bytes gives kb 1536 and mb 1.5, so "1.50MB", while 500 bytes
     * gives "500.0Byte" because the double is joined as is.
     */
    private static String formatFileSize(double size) {
        double kb = size / 1024;
        String cacheSize;
        if (kb < 1) {
            cacheSize = (size) + "Byte";
        } else {
            double mb = kb / 1024;
            if (mb < 1) {
                cacheSize = new BigDecimal(Double.toString(kb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            } else {
                double gb = mb / 1024;
                if (gb < 1) {
                    cacheSize = new BigDecimal(Double.toString(mb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
                } else {
                    double tb = gb / 1024;
                    if (tb < 1) {
                        cacheSize = new BigDecimal(Double.toString(gb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
                    } else {
                        cacheSize = new BigDecimal(tb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
                    }
                }
            }
        }
        return cacheSize;
    }

    // 递归删除指定文件或文件夹

    private boolean deleteRecursive(String tempPath, boolean isDeleteSelf) {
        // Only an exception at this level makes the result false; child results and the return
        // value of delete() are ignored, so a file that stayed on disk still yields true.
        boolean result = true;
        try {
            File file = new File(tempPath);
            if (file.isDirectory()) {
                File[] fileList = file.listFiles();
                for (File fileItem : fileList) {
                    deleteRecursive(fileItem.getAbsolutePath(), true);
                }
            }
            if (isDeleteSelf) {
                if (!file.isDirectory()) {
                    file.delete();
                } else if (file.listFiles().length == 0) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }
}
