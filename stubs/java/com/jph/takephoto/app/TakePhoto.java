// Stand-in for TakePhoto (com.jph.takephoto.app), which no registry serves. It picks a photo
// through the system's picker or captures one through the system's camera, has the system's crop
// screen cut it to the CropOptions size, then scales, turns upright (TakePhotoOptions) and
// compresses it (CompressConfig) into the app's cache, and hands the result to the activity's
// takeSuccess; a missing app or an unreadable photo goes to takeFail, a cancel to takeCancel.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakePhoto {

    static final int REQUEST_PICK = 0x7a01;
    static final int REQUEST_CAPTURE = 0x7a02;
    static final int REQUEST_CROP = 0x7a03;

    private final TakePhotoActivity activity;
    private CompressConfig compressConfig;
    private TakePhotoOptions takePhotoOptions;
    private CropOptions cropOptions;
    private Uri captureUri;
    private File cropFile;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored in this stub, so no progress dialog appears while
        // compressing, unlike TakePhoto, which shows one when it is true.
        compressConfig = config;
    }

    public void setTakePhotoOptions(TakePhotoOptions options) {
        takePhotoOptions = options;
    }

    /** The system's picker hands back one photo; the code asks for one. */
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        cropOptions = options;
        // The limit argument is ignored here, unlike TakePhoto, whose own gallery lets the user
        // select up to that many photos.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        start(intent, REQUEST_PICK);
    }

    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        cropOptions = options;
        captureUri = outPutUri;
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), REQUEST_CAPTURE);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            activity.takeCancel();
        } else if (requestCode == REQUEST_PICK) {
            if (data == null || data.getData() == null) {
                activity.takeFail(new TResult(), "no photo picked");
            } else {
                crop(data.getData());
            }
        } else if (requestCode == REQUEST_CAPTURE) {
            crop(captureUri);
        } else {
            compress();
        }
    }

    private void crop(Uri source) {
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        cropFile = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra("crop", "true")
                .putExtra("aspectX", cropOptions.getOutputX())
                .putExtra("aspectY", cropOptions.getOutputY())
                .putExtra("outputX", cropOptions.getOutputX())
                .putExtra("outputY", cropOptions.getOutputY())
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        start(intent, REQUEST_CROP);
    }

    private void compress() {
        String path = cropFile.getAbsolutePath();
        int maxPixel = compressConfig == null ? 0 : compressConfig.getMaxPixel();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (maxPixel > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxPixel) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            activity.takeFail(new TResult(), "cannot read the photo");
            return;
        }
        try {
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (maxPixel > 0 && longer > maxPixel) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxPixel / longer,
                        bitmap.getHeight() * maxPixel / longer, true);
            }
            if (takePhotoOptions != null && takePhotoOptions.isCorrectImage()) {
                bitmap = upright(bitmap, path);
            }
            int quality = 90;
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
            while (compressConfig != null && jpeg.size() > compressConfig.getMaxSize() && quality > 10) {
                quality -= 10;
                jpeg.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
            }
            File dir = new File(activity.getCacheDir(), "takephoto");
            dir.mkdirs();
            File out = new File(dir, "compress_" + cropFile.getName());
            FileOutputStream fos = new FileOutputStream(out);
            jpeg.writeTo(fos);
            fos.close();
            if (compressConfig != null && !compressConfig.isReserveRaw()) {
                cropFile.delete();
            }
            activity.takeSuccess(new TResult(new TImage(out.getAbsolutePath())));
        } catch (IOException e) {
            activity.takeFail(new TResult(), e.getMessage());
        }
    }

    private static Bitmap upright(Bitmap bitmap, String path) throws IOException {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            activity.takeFail(new TResult(), "no app for " + intent.getAction());
        }
    }
}
