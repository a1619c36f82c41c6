/*
 * Caches the screen width and height in pixels and the density in static fields; they stay zero
 * until init has run with a Context.
 */
package cn.evvito.solly.nmgdj.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息
 */
public class LocalDisplay {

	public static int SCREEN_WIDTH_PIXELS;
	public static int SCREEN_HEIGHT_PIXELS;
	public static float SCREEN_DENSITY;

	/**
	 * 读取并保存屏幕宽高（像素）和密度
	 */
	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		SCREEN_WIDTH_PIXELS = dm.widthPixels;
		SCREEN_HEIGHT_PIXELS = dm.heightPixels;
		SCREEN_DENSITY = dm.density;
	}
}
