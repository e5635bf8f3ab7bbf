/*
 * Loads bitmaps for ImageViews through a two-tier cache and fills misses on a background thread.
 * memoryCache is an LRU sized in kilobytes; entries it drops by replacement or removal move into
 * imageCache as weak references, while entries trimmed for size are dropped. loadBitmap returns a
 * cached bitmap at once or returns null and later delivers the result through ImageCallback on the
 * calling thread's Looper. display tags the view with its URL so that a late result is applied
 * only if the view still shows that URL. Only the three-argument constructor creates the caches.
 */
package com.custom.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class AsyncImageLoader {
	/**
	 * One eighth of the maximum heap in kilobytes, matching sizeOfEntry's unit; a 64 MB heap gives
	 * 65,536 / 8 = 8,192 KB.
	 */
	private final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
	/**
	 * Second tier: bitmaps stay reachable here only while something else still holds them.
	 */
	private Map<String, WeakReference<Bitmap>> imageCache;
	private LruCache<String, BitmapDrawable> memoryCache;

	private int reqWidth;
	private int reqHeight;
	
	

	public AsyncImageLoader() {
	}

	public AsyncImageLoader(Context ctx, int reqWidth, int reqHeight) {
		if (imageCache == null) {
			imageCache = new WeakHashMap<String, WeakReference<Bitmap>>();
		}
		if (memoryCache == null) {
			memoryCache = new LruCache(cacheSize) {

				protected int sizeOfEntry(String key, BitmapDrawable value) {
					// Counted in KB with a floor of 1 so tiny bitmaps still use capacity; a
					// 100×100 ARGB_8888 bitmap is 40,000 bytes, giving 39.
					int size = sizeOf2(value) / 1024;
					return size == 0 ? 1 : size;
				}

				protected void entryEvicted(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
					// evicted is true when LruCache trims for size or runs evictAll, and false
					// when an entry is replaced by put or removed.
					if (evicted) {
						if (oldValue != null) {
							Bitmap bitmap = oldValue.getBitmap();
							if (bitmap != null) {
								// 图片可能仍在显示中，不在此处 recycle，交由 GC 回收
							}
						}
					} else {
						try {
							// Replaced or removed bitmaps are kept weakly so that loadBitmap can
							// still find them while some view holds them.
							imageCache.put(key, new WeakReference<Bitmap>(oldValue.getBitmap()));
						} catch (Exception e) {
							AppLog.logTest("AsyncImageLoader imageCache.put: " + e.getMessage());
						}
					}
				}

				@Override
				protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {

					entryEvicted(evicted, (String) key, (BitmapDrawable) oldValue, (BitmapDrawable) newValue);
				}

				@Override
				protected int sizeOf(Object key, Object value) {
					return sizeOfEntry((String) key, (BitmapDrawable) value);
				}

			};
		}
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
	}

	@TargetApi(12)
	public static int sizeOf2(BitmapDrawable bd) {
		Bitmap value = bd.getBitmap();
		if (value != null) {
			if (isAtLeastApi12()) {
				return value.getByteCount();
			} else {
				return value.getRowBytes() * value.getHeight();
			}
		} else {
			return 0;
		}
	}


	/**
	 * 加载指定图片，缓存中没有时异步加载并通过callback返回
	 * 
	 * @param url
	 *            图片地址
	 * @param callback
	 *            用来显示图片的callback接口
	 */
	@SuppressLint("HandlerLeak")
	private synchronized Bitmap loadBitmap(final String url, final ImageCallback callback, final int reqWidth,
			final int reqHeight) {
		// The key includes the requested size, so one URL at two sizes is cached twice.
		final String cacheKey = StorageUtils.buildCacheName(url, reqWidth, reqHeight);
		if (memoryCache != null) {
			BitmapDrawable w = memoryCache.get(cacheKey);
			if (w != null) {
				AppLog.logTest("AsyncImageLoader 内存中拿图片 MemoryCache:" + cacheKey);
				return w.getBitmap();
			}
		}
		if (imageCache != null) {
			if (imageCache.containsKey(cacheKey)) {
				WeakReference<Bitmap> w = imageCache.get(cacheKey);
				// The entry can outlive its bitmap once the weak reference is cleared; the code
				// then falls through to a fresh load.
				Bitmap bitmap = w.get();
				if (bitmap != null) {
					AppLog.logTest("AsyncImageLoader 内存中拿图片 imageCache:" + cacheKey);
					return bitmap;
				}
			}
		}

		// The Handler binds to the calling thread's Looper, so the callback runs there and the
		// caller must have a Looper.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				switch (message.what) {
				case 0:
					callback.onBitmapLoaded((Bitmap) message.obj, cacheKey);
					break;
				}
			}
		};
		Thread thread = new Thread() {
			public void run() {
				try {
					// Waits 100 ms before loading; an interrupt only cuts the wait short.
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				try {
					Bitmap bitmap = ImageUtil.loadImage(url, reqWidth, reqHeight);
					// The bitmap is cached before the message is sent, so a call made after
					// delivery hits memoryCache. Any exception is logged and no callback follows.
					memoryCache.put(cacheKey, new BitmapDrawable(bitmap));
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
				} catch (Exception e) {
					AppLog.logTest("AsyncImageLoader MemoryCache：" + e.getMessage());
				}

			}
		};
		thread.start();
		// Null means "pending": the bitmap will arrive through callback.
		return null;
	}

	public static boolean isAtLeastApi12() {
		return Build.VERSION.SDK_INT >= 12;
	}
	
	public interface ImageCallback {
		public void onBitmapLoaded(Bitmap bitmap, String cacheKey);
	}

	public void clearCache() {
		// Recycles every weakly held bitmap that is still alive, then sets imageCache to null,
		// after which lookups skip the weak tier.
		if (imageCache != null && imageCache.size() > 0) {
			Set<String> sets = this.imageCache.keySet();
			for (String key : sets) {
				Bitmap bitmap = imageCache.get(key).get();
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			this.imageCache.clear();
			imageCache = null;
		}
		if (memoryCache != null) {
			// evictAll reports each entry as evicted, so these bitmaps are neither moved to
			// imageCache nor recycled.
			memoryCache.evictAll();
		}
	}

	public void display(final ImageView imageView, final String url, AsyncImageLoader imageLoader, Context context) {
		// Uses the sizes given to the constructor.
		display(imageView, url, imageLoader, context, reqWidth, reqHeight);
	}
	
	public void display(final ImageView imageView, final String url, AsyncImageLoader imageLoader, Context context,
			final int reqWidth, final int reqHeight) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		imageView.setTag(url);// 防止列表项复用导致图片闪烁
		// Caching and loading happen in imageLoader, which may be a different instance from this
		// one.
		Bitmap bitmap = imageLoader.loadBitmap(url, new ImageCallback() {
			@Override
			public void onBitmapLoaded(Bitmap b, String cacheKey) {
				try {
					// The key is rebuilt from the view's current tag; if the view was rebound, for
					// example from "a.jpg" to "b.jpg", the key no longer matches and the late
					// bitmap is dropped.
					if (b != null && imageView.getTag() != null
							&& !TextUtils.isEmpty(imageView.getTag().toString())
							&& StorageUtils.buildCacheName(imageView.getTag().toString(), reqWidth, reqHeight)
									.equals(cacheKey)) {
						imageView.setImageBitmap(b);
					}
				} catch (OutOfMemoryError e) {
					// On OutOfMemoryError the image is skipped and only a collection is requested.
					System.gc();
				}
			}
		}, reqWidth, reqHeight);
		if (bitmap != null) {
			try {
				imageView.setImageBitmap(bitmap);
			} catch (OutOfMemoryError e) {
				System.gc();
			}
		}
	}
}
