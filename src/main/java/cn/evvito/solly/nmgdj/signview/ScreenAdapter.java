/*
 * Lazily created singleton that scales design pixels by the ratio of the current screen's width or
 * height, reading display metrics on each call.
 */
package cn.evvito.solly.nmgdj.signview;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 把设计稿（1080x1920）上的像素按屏幕宽高等比换算
 */
public class ScreenAdapter {

    private static final int DESIGN_WIDTH = 1080;
    private static final int DESIGN_HEIGHT = 1920;

    private static ScreenAdapter instance;

    public static ScreenAdapter getInstance() {
        if (instance == null) {
            instance = new ScreenAdapter();
        }
        return instance;
    }

    public int scaleW(int designPx) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Multiplying before dividing keeps integer precision. For example, 100 design px on a 720
        // px wide screen gives 100*720/1080, which is 66 after truncation.
        return designPx * dm.widthPixels / DESIGN_WIDTH;
    }

    public int scaleH(int designPx) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return designPx * dm.heightPixels / DESIGN_HEIGHT;
    }
}
