/* Stand-in for the UMeng share SDK (com.umeng.socialize): a share image given by URL or by
 * drawable id. The stand-in ShareAction sends text only, so the image is just kept. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private String url;
    private int resId;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
