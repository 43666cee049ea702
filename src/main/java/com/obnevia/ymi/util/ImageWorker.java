/*
 * Base class for image loaders that keeps the context's resources and leaves video thumbnail
 * creation to subclasses.
 */
package com.obnevia.ymi.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * 图片加载基类：持有应用资源和可复用内存的图片缓存
 */
public abstract class ImageWorker {

    private ImageCache imageCache;
    protected Resources resources;

    /**
     * Only the Resources are stored, not the context itself.
     */
    protected ImageWorker(Context context) {
        resources = context.getResources();
    }

    /**
     * 图片缓存，未设置时为null
     */
    public ImageCache getImageCache() {
        return imageCache;
    }

    /**
     * 生成视频缩略图
     */
    protected abstract Bitmap createVideoThumbnail(Object data);
}
