/*
 * Decodes images scaled down towards a requested width and height so large sources do not take
 * full-size memory. Each decode method first reads only the bounds, picks a power-of-two sample
 * size with calculateInSampleSize, lets addInBitmapOptions offer a reusable bitmap from the cache
 * on Honeycomb and later, and then decodes for real with the same options. The requested size
 * lives in reqWidth and reqHeight, set by the constructors or setSize, and processBitmap uses it
 * for resource images.
 */
package com.obnevia.ymi.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import java.io.FileDescriptor;

/**
 * 通用图片类
 */
public class ImageResizer extends ImageWorker {

    private static final String TAG = "ImageResizer";
    protected int reqWidth;
    protected int reqHeight;

    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        super(context);
        // The sizes are limits, not an exact output: the image keeps its aspect ratio, is scaled
        // only by the sample size and may stay larger than them.
        setSize(imageWidth, imageHeight);
    }

    public ImageResizer(Context context, int squareSize) {
        super(context);
        setSquareSize(squareSize);
    }

    /**
     * 设置最大宽高

     */
    public void setSize(int width, int height) {
        reqWidth = width;
        reqHeight = height;
    }

    /**
     * 设置图片大小

     */
    public void setSquareSize(int size) {
        setSize(size, size);
    }

    /**
     * 处理图片
     */
    private Bitmap processBitmap(int resId) {
        return decodeSampledResource(resources, resId, reqWidth, reqHeight, getImageCache());
    }

    @Override
    protected Bitmap createVideoThumbnail(Object data) {
        // The data object is used as a file path, and a micro-size thumbnail is taken from that
        // video; a video that cannot be read gives null.
        return ThumbnailUtils.createVideoThumbnail(String.valueOf(data), MediaStore.Images.Thumbnails.MICRO_KIND);
    }


    /**
      * 解码图片并根据指定的参数裁剪图片尺寸以节省内存
      */
    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight, ImageCache cache) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight, which calculateInSampleSize reads next.
        BitmapFactory.decodeResource(res, resId, options);
        // 调用上边定义的方法计算inSampleSize值

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片

        if (SdkUtils.hasHoneycomb()) {
            addInBitmapOptions(options, cache);
        }
        // Must be cleared before the second decode, or that call would again return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * 解码图片并根据指定的参数裁剪图片尺寸以节省内存
     */
    public static Bitmap decodeSampledFile(String filename, int reqWidth, int reqHeight, ImageCache cache) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        if (SdkUtils.hasHoneycomb()) {
            addInBitmapOptions(options, cache);
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     *  解码图片并根据指定的参数裁剪图片尺寸以节省内存
     */
    public static Bitmap decodeSampledDescriptor(
            FileDescriptor fd, int reqWidth, int reqHeight, ImageCache cache) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        if (SdkUtils.hasHoneycomb()) {
            addInBitmapOptions(options, cache);
        }
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    /**
     * 复用缓存中的内存
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void addInBitmapOptions(BitmapFactory.Options options, ImageCache cache) {
        // 将inMutable设置为true，并从缓存中寻找可复用的Bitmap
        options.inMutable = true;
        // inMutable is set either way, because only mutable bitmaps can be reused later; a bitmap
        // from the cache, when one fits, replaces a new allocation.
        if (cache != null) {
            // 如果已经找到则设置inBitmap
            Bitmap inBitmap = cache.getReusableBitmap(options);
            if (inBitmap != null) {
                options.inBitmap = inBitmap;
            }
        }
    }

    /**
     * 解析图片尺寸并计算缩放比例

     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 获取图片原始尺寸

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within both limits keeps a sample size of 1 and is decoded at full
        // size.
        if (height > reqHeight || width > reqWidth) {

            // 取原始宽高的一半

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 按照2的幂次方进行缩小

            // 直到数值缩小到要求尺寸以内

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                // Doubles while both halved sides still exceed the limits; e.g. 4000x3000 with
                // limits 400x300 has halves 2000 and 1500, steps 1, 2 and 4 pass (1500/4 is 375,
                // above 300), and at 8 the height half gives 187, so the loop stops at 8.
                inSampleSize *= 2;
            }

            // 当前缩放比例下的像素总数

            long totalPixels = (long) width * height / ((long) inSampleSize * inSampleSize);

            // 防止其值过大

            final long totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Continuing that example, totalPixels is 12,000,000 / 64 = 187,500 against a cap of
            // 400*300*2 = 240,000, so the step stays at 8.
            while (totalPixels > totalReqPixelsCap) {
                // The pixel cap can raise the step when one limit is small: 4000x3000 with limits
                // 1000x100 stops the first loop at 2, since 1000 is not above 1000, leaving
                // 3,000,000 pixels against a cap of 200,000; doubling to 4 gives 750,000 and to 8
                // gives 187,500, so 8 is returned. Each doubling halves both sides, hence the
                // division by 4.
                inSampleSize *= 2;
                totalPixels /= 4;
            }
        }
        return inSampleSize;
    }
}
