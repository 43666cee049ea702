/*
 * Static helpers that load, resize, rotate, recompress, convert and save Android bitmaps.
 * loadCompressedBitmap chains several of them: it reads only the image bounds, decodes with a
 * sample size, rotates using the EXIF orientation, then recompresses through JPEG toward a size
 * target. saveBitmap needs buildImagePath to fill the static saveDir and fileName fields first,
 * because createFile then reads them; these fields therefore hold the state of the most recent
 * save.
 */
package com.easemob.redpacketui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

    /**
     * Written by buildImagePath and read by saveBitmap when it opens the output file. Being
     * static, it is shared by every caller, so a save uses whatever directory the latest
     * buildImagePath call chose.
     */
    public static String saveDir;
    public static String fileName;
    /**
     * saveBitmap sets this to the built path with its spaces stripped, and returns it when the
     * JPEG write succeeds.
     */
    public static String imagePath;


    /**
     * 计算InSample大小
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        // Stays 1 when both sides already fit. Otherwise each side's ratio to its limit is rounded
        // and the smaller ratio wins, so the larger side may stay above its limit. For example,
        // 2000x1000 against 500x500 gives yScale round(2.0)=2 and xScale 4, so 2 is returned.
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > maxHeight || width > maxWidth) {
            final int yScale = Math.round((float) height/(float) maxHeight);
            final int xScale = Math.round((float) width/(float) maxWidth);
            inSampleSize = yScale < xScale ? yScale : xScale;
        }
        return inSampleSize;
    }




    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // Returns a new bitmap rotated by angle degrees with filtering on; the input bitmap is not
        // changed.
        Matrix matrix = new Matrix();

        matrix.postRotate(angle);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * 图片压缩
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int size){
        int quality = 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops in steps of 10 until the JPEG is under size kilobytes or quality reaches
        // 0, so the sequence 100, 90 … 0 allows at most ten retries. The size check uses integer
        // KB, so a size of 100 accepts up to 102399 bytes. The bytes are decoded back, so the
        // result keeps the same pixel dimensions but carries the JPEG loss.
        while (out.toByteArray().length / 1024 > size && quality > 0) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        return BitmapFactory.decodeStream(in, null, null);
    }


    /**
     * drawable转bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        final int w = drawable.getIntrinsicWidth();
        final int h = drawable.getIntrinsicHeight();
        // Drawables that aren't fully opaque get ARGB_8888 to keep alpha, while opaque ones use
        // RGB_565 at 2 bytes per pixel. The size comes from the intrinsic width and height, so the
        // drawable must report positive values.
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
                : Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * inputstream转bitmap
     */
    public static Bitmap streamToBitmap(InputStream in) throws Exception {
        // The stream is not closed here; the caller keeps ownership of it.
        return BitmapFactory.decodeStream(in);
    }

    /**
     * 压缩图片
     */
    public static Bitmap loadCompressedBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass, with inJustDecodeBounds set, only fills outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int reqWidth = 480;
        int reqHeight =800;

        // The longer side is divided by 480 when the image is landscape, or by 800 when it is
        // portrait, using integer division. For example, 1920x1080 gives 1920/480 = 4 and
        // 1080x1920 gives 1920/800 = 2. Square images, and images already within the limits,
        // decode at full size.
        if (options.outWidth > options.outHeight) {
            if (options.outWidth > reqWidth) {
                options.inSampleSize = options.outWidth / reqWidth;
            } else {
                options.inSampleSize = 1;
            }
        } else if (options.outWidth < options.outHeight) {
            if (options.outHeight > reqHeight) {
                options.inSampleSize = options.outHeight / reqHeight;
            } else {
                options.inSampleSize = 1;
            }
        } else {
            options.inSampleSize = 1;
        }

        // Keeps the sample size at least 1 before the real decode.
        options.inSampleSize = options.inSampleSize > 0 ? options.inSampleSize : 1;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        // A bitmap taller than wide is rotated by its EXIF angle, or by 90 when EXIF gives 0, so a
        // portrait with no rotation tag ends up landscape. A wider or square bitmap is rotated
        // only by its EXIF angle, which for 0 still produces a new copy.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            int angle = ImageUtils.readExifRotation(path);
            if (angle == 0) {
                angle = 90;
            }
            bitmap = ImageUtils.rotateBitmap(angle, bitmap);
        } else {
            int angle = ImageUtils.readExifRotation(path);
            bitmap = ImageUtils.rotateBitmap(angle, bitmap);
        }
        // The final pass recompresses toward about 100 KB through compressBitmap.
        bitmap = ImageUtils.compressBitmap(bitmap, 100);
        return bitmap;
    }

    /**
     * Get rotation angle
     */
    public static int readExifRotation(String filePath) {
        // Maps EXIF orientation 3, 6 and 8 to 180, 90 and 270 degrees. Any other value gives 0, as
        // does a missing tag (read as the default 1) or an IOException while opening the file.
        int result = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (orientation) {
                case 3:
                    result = 180;
                    break;
                case 6:
                    result = 90;
                    break;
                case 8:
                    result = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按目标尺寸缩放图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetSize) {
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scale = 1;

        // Landscape images wider than targetSize are fitted to targetSize wide, portraits to 80%
        // of targetSize tall, and squares to targetSize. With targetSize 500: 1000x400 scales by
        // 0.5 to 500x200, 300x600 scales by 400/600 to 200x400, and 600x600 scales by 500/600 to
        // 500x500. A bitmap already within bounds keeps scale 1 but is still copied.
        if (bWidth > bHeight && bWidth > targetSize) {
            scale = 1.0f * (targetSize / (float) bWidth);
        } else if (bHeight > bWidth && bHeight > targetSize * 0.8) {
            scale = 1.0f * (targetSize * 0.8f / (float) bHeight);
        } else if (bHeight > targetSize){
            scale = 1.0f * (targetSize / (float) bHeight);
        }
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bWidth, bHeight, matrix, true);
    }





    /**
     * Bitmap转换成Drawable
     */
    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }


    /**
     * 字节数组转Drawable
     */
    public static Drawable byteArrayToDrawable(byte[] b) {
        // A null array leaves the stream null, and that null is passed straight to
        // createFromStream.
        Drawable d = null;

        ByteArrayInputStream in = null;

        if (b != null) {
            in = new ByteArrayInputStream(b);
        }

        d = Drawable.createFromStream(in, null);

        return d;
    }


    /**
     * byte[]转换成Bitmap
     */
    public static Bitmap byteArrayToBitmap(byte[] data) {
        // An empty array yields null without any decode; a non-empty array is decoded in full.
        return data.length != 0 ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
    }


    /**
     * 存储图片
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        String path = "";
        // buildImagePath must run before createFile, because it sets saveDir and fileName, and the
        // output file is opened from those.
        path = buildImagePath(context);
        path = path.replaceAll(" ", "");
        imagePath = path;
        try {
            File boxImgFile = createFile(saveDir, fileName);
            FileOutputStream fos = new FileOutputStream(boxImgFile);
            try {
                // Writes JPEG at quality 30 and returns the path only when compress reports
                // success; the finally block closes the stream on every way out of the inner try.
                // Any exception, including a failed open, ends with the empty string.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos)) {
                    return imagePath;
                }
            } finally {
                fos.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * The file name is the current time down to milliseconds with a .png extension. On mounted
     * external storage the file goes under getPhotoDir, otherwise under a picture folder in the
     * app cache directory. Both branches store the directory and name in the static fields that
     * saveBitmap reads.
     */
    @SuppressLint("SimpleDateFormat")
    public static String buildImagePath(Context context) {
        String filePath = "";
        String temp = new SimpleDateFormat("yyyyMMddHHmmssSSS")
                .format(new Date());
        if (isSdCardMounted()) {
            filePath = getPhotoDir() + File.separator + temp + ".png";
            saveDir = getPhotoDir();
            fileName = temp + ".png";
        } else {
            String folderPath = context.getCacheDir() + "/picture";
            filePath = folderPath + File.separator + temp + ".png";
            saveDir = folderPath;
            fileName = temp + ".png";
        }
        return filePath;
    }

    /**
     * Returns the empty string when external storage isn't mounted. Otherwise it builds
     * photo/images under the external storage root and creates every missing level with mkdirs.
     */
    public static String getPhotoDir() {
        String photoDir = "";
        if (isSdCardMounted()) {
            photoDir = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + "photo" + File.separator + "images";
            File fileDir = new File(photoDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
        }
        return photoDir;
    }

    /**
     * Makes sure the directory exists, then only builds the File object; the file itself appears
     * when a stream is opened on it.
     */
    public static File createFile(String filePath, String fileName) {
        File file = null;
        ensureDirectory(filePath);
        try {
            file = new File(filePath + File.separator + fileName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return file;
    }

    /**
     * mkdir creates only the last path level, so the parent must already exist; exceptions are
     * swallowed.
     */
    public static void ensureDirectory(String dirName) {
        try {
            File file = new File(dirName);
            if (!file.exists())
                file.mkdir();
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * 将Bitmap转换成16进制字符串
     */
    @SuppressLint("DefaultLocale")
    public static String bitmapToHexString(Bitmap bitmap) {
        // Each JPEG byte becomes two uppercase hex digits. Masking with 0xff turns a negative byte
        // such as -1 into 255, which gives "FF", and a single digit is zero-padded, so 0x0A gives
        // "0A". The output is twice as long as the byte array.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imagesBytes = baos.toByteArray();
        StringBuffer buf = new StringBuffer(imagesBytes.length);
        for (int i = 0; i < imagesBytes.length; i++) {
            String hex = Integer.toHexString(imagesBytes[i] & 0xff);
            if (hex.length() < 2) {
                buf.append(0);
            }
            buf.append(hex.toUpperCase());
        }
        return buf.toString();
    }

}
