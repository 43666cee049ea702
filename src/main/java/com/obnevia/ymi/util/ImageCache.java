/*
 * Keeps soft references to bitmaps whose memory a later decode may reuse as inBitmap. The lookup
 * walks the set, drops entries that were collected or are immutable, and removes and returns the
 * first one big enough.
 */
package com.obnevia.ymi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 图片缓存：保存可供解码复用内存的Bitmap
 */
public class ImageCache {

    private final Set<SoftReference<Bitmap>> reusableBitmaps =
            Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());

    /**
     * 找一张可作为inBitmap的Bitmap，没有则返回null
     */
    public Bitmap getReusableBitmap(BitmapFactory.Options options) {
        // The synchronized set still needs its lock held while iterating.
        synchronized (reusableBitmaps) {
            Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();
            while (iterator.hasNext()) {
                Bitmap item = iterator.next().get();
                if (item == null || !item.isMutable()) {
                    iterator.remove();
                } else if (fits(item, options)) {
                    // Removed so the same bitmap is never handed to two decodes.
                    iterator.remove();
                    return item;
                }
            }
        }
        return null;
    }

    // 按缩放后的尺寸计算所需内存，复用的Bitmap不能比它小
    private static boolean fits(Bitmap candidate, BitmapFactory.Options options) {
        int sample = Math.max(1, options.inSampleSize);
        // Assumes four bytes per pixel and treats a sample size of 0 or less as 1. Example:
        // 1000x800 with inSampleSize 2 needs 500*400*4 = 800000 bytes.
        long bytes = (long) (options.outWidth / sample) * (options.outHeight / sample) * 4;
        return bytes <= candidate.getAllocationByteCount();
    }
}
