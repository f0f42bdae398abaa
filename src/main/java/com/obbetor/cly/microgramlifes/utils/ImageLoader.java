/*
 * Loads remote images into ImageViews through three levels: a memory cache, then a file in the
 * app's cache directory, then the network. DisplayImage answers from memory right away; otherwise
 * it shows a loading drawable and queues a background task. That task reads the file cache or
 * downloads to it, adds the bitmap to the memory cache, and posts it to the main thread. There the
 * bitmap is set only if the view still wants that URL. The cache, view map, thread pool and
 * handler are static and shared by all instances; only cacheDir belongs to each instance.
 */
package com.obbetor.cly.microgramlifes.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.obbetor.cly.microgramlifes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载: 内存缓存, 文件缓存(应用缓存目录), 网络
 */
public class ImageLoader {
	/**
	 * The capacity is one eighth of the maximum heap, counted in bytes because sizeOf returns each
	 * bitmap's byte count. A 256 MB heap allows 32 MB.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	// 每个ImageView当前要显示的url
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * No more than five images download or decode at the same time.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Bound to the main looper, so results are set on views from the UI thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before any return, so a task started earlier for this view sees a different URL
		// and drops its result.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.loading);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				// On a failed load, the loading drawable stays in place.
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Handles recycled list rows: the bitmap is set only if this URL is still
						// the latest one requested for this view.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// The file name is the decimal form of the URL's hashCode, which may be negative, such as
		// -12345.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			byte[] buffer = new byte[8192];
			// Copies the response into the cache file in 8 KB chunks.
			for (int n; (n = is.read(buffer)) != -1;) {
				os.write(buffer, 0, n);
			}
			os.close();
			is.close();
			conn.disconnect();
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Exception e) {
			// Deletes a partial file so a later call does not decode a truncated download from the
			// cache.
			f.delete();
			e.printStackTrace();
			return null;
		}
	}

}
