/*
 * Loads a sized thumbnail for a video path on a background thread and hands it to a callback on
 * the main thread. Each request runs a ThumbnailTask. The task tries the image loader's memory
 * cache, then a JPEG under the app cache directory's panke folder, and only then decodes a frame
 * from the video. New results are written to disk and put in memory. The shared cacheDir field is
 * reset by each task's constructor.
 */
package com.obnevia.ymi.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoThumbnailLoader {

	private static final String TAG = "VideoThumbnailLoader";
	/**
	 * Created eagerly, so the image loader's memory cache is fetched when the class is first
	 * loaded.
	 */
	private static VideoThumbnailLoader INSTANCE = new VideoThumbnailLoader();
	private com.nostra13.universalimageloader.cache.memory.MemoryCache cache = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache();
	private String cacheDir;

	private VideoThumbnailLoader() {

	}

	public static VideoThumbnailLoader getInstance() {
		return INSTANCE;
	}

	public interface ThumbnailCallback {

		void onThumbnailLoaded(String filePath, ImageView imageView,
							   Bitmap bitmap);
	}

	public void loadThumbnail(Context mContext, String videoPath,
							  ImageView imageView, int width, int height, ThumbnailCallback callback) {
		// The thread pool executor lets several thumbnails load in parallel rather than one after
		// another.
		new ThumbnailTask(mContext, videoPath, imageView, width, height, callback)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {

		private Context context;

		private String path;

		private ImageView imageView;

		private int width;

		private int height;

		private ThumbnailCallback callback;

		public ThumbnailTask(Context context, String path, ImageView imageView, int width,
							 int height, ThumbnailCallback callback) {
			super();
			this.context = context;
			this.path = path;
			this.imageView = imageView;
			this.width = width;
			this.height = height;
			this.callback = callback;
			cacheDir = context.getCacheDir().getPath() + File.separator;

		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return decodeThumbnail(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			deliverBitmap(result);
		}

		/**
		 * For /sdcard/v/a.mp4 the key is a.mp4_ and the disk file is a.mp4_.jpg. A recycled bitmap
		 * in memory counts as a miss, and an empty path returns null.
		 */
		protected Bitmap decodeThumbnail(Void... params) {
			Bitmap result = null;
			if (!TextUtils.isEmpty(path)) {
				String cacheKey = getCacheKey(path);
				result = cache.get(cacheKey);
				if (result == null || result.isRecycled()) {
					String fileName = cacheKey + ".jpg";
					File file =    new File(cacheDir + "panke", fileName);
					if(file!=null && file.exists()){
						result = BitmapFactory.decodeFile(file.getPath());

						// A cached file that fails to decode is replaced by a freshly created
						// thumbnail.
						if(result == null){
							result = createVideoThumbnail(path, width, height,
									MediaStore.Images.Thumbnails.MICRO_KIND);
							saveBitmap(result,cacheDir + "panke",
									fileName);
						}
					}else{
						result = createVideoThumbnail(path, width, height,
								MediaStore.Images.Thumbnails.MICRO_KIND);

						if(result != null){
							saveBitmap(result,cacheDir + "panke",
									fileName);
						}
					}


					if (result != null) {
						cache.put(cacheKey, result);
					}
				}
			}
			return result;
		}

		protected void deliverBitmap(Bitmap result) {
			super.onPostExecute(result);
			// Runs on the main thread. callback must be non-null, and result is null when no
			// thumbnail could be made.
			callback.onThumbnailLoaded(path, imageView, result);
		}

	}

	private void saveBitmap(Bitmap bitmap, String path, String fileName) {
		// a thumbnail that could not be created is not written
		if (bitmap == null) {
			return;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(dir, fileName);
		try {
			file.createNewFile();
			FileOutputStream fos = null;
			fos = new FileOutputStream(file);
			try {
				// JPEG at quality 80. Write errors are only printed, so the caller still gets the
				// bitmap.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Bitmap createVideoThumbnail(String filePath, int width,
			int height, int kind) {
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
		// Scales and crops the micro frame to width by height and recycles the frame.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	private String getCacheKey(String path) {
		// Without a slash, lastIndexOf gives -1 and the whole path is used. Same-named files in
		// different folders share a key.
		String cacheKey = path.substring(path.lastIndexOf("/") + 1, path.length());
		cacheKey = cacheKey + "_";
		return cacheKey;
	}
}
