package com.obnevia.ymi.util;

/**
 * 缓存目录配置
 */
public class CacheConfig {

    /**
     * 图片加载缓存
     */
    public static final String imageCacheDir = ("image_catch"); // 路径：/data/data/包名/cache/
    /**
     * 缓存文件大小 
     */
    public static final int maxCacheSize = 150000000;
}
