/*
 * Builds two shared Universal Image Loader objects, display options and a loading listener, on
 * first use. Each is kept in a static field and returned unchanged on every later call.
 */
package cn.evvito.solly.nmgdj.util;

import android.graphics.Bitmap;
import android.view.View;

import cn.evvito.solly.nmgdj.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 列表图片的显示配置
 */
public class GetDisplayImageOptions {

	private static DisplayImageOptions options;
	private static ImageLoadingListener listener;

	/**
	 * 默认图占位（加载中、地址为空、加载失败），内存和磁盘缓存
	 */
	public static DisplayImageOptions getDIO() {
		if (options == null) {
			// The same default image covers loading, an empty URI and a failure, so an image view
			// always shows something.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_image)
					.showImageForEmptyUri(R.drawable.default_image)
					.showImageOnFail(R.drawable.default_image)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return options;
	}

	/**
	 * 图片第一次显示时淡入
	 */
	public static ImageLoadingListener getILL() {
		if (listener == null) {
			listener = new SimpleImageLoadingListener() {
				// One set is shared by every view this listener serves, because a single listener
				// instance is returned to all callers.
				private final Set<String> displayed = Collections.synchronizedSet(new HashSet<String>());

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// add returns false for a URI already in the set, so each URI fades in only on
					// its first completed load; later loads of that URI, such as on scrolling
					// back, appear without animation.
					if (loadedImage != null && view != null && displayed.add(imageUri)) {
						FadeInBitmapDisplayer.animate(view, 500);
					}
				}
			};
		}
		return listener;
	}
}
