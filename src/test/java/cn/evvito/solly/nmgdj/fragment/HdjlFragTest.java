/*
 * Checks HdjlFrag's web page. It must load a fixed start page into its WebView, keep followed
 * links inside that view, and show a progress dialog while a page loads. The shadow WebView
 * exposes the clients the fragment installed, so the test calls them directly instead of loading
 * real pages.
 */
package cn.evvito.solly.nmgdj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import cn.evvito.solly.nmgdj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HdjlFragTest {

    /** Nothing hosts HdjlFrag in the tree: a bare activity does, as a home screen would. */
    @Test
    public void showsThePageKeepsLinksInsideAndShowsProgress() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HdjlFrag()).commitNow();
        WebView web = (WebView) activity.findViewById(R.id.webView);
        assertEquals("http://www.nmg.gov.cn/nmgmobile/cssp/", shadowOf(web).getLastLoadedUrl());

        // Returning true means the WebView does not handle the link itself. The client must load
        // the url into the same view instead, which the last-loaded url then shows.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.nmg.gov.cn/a.html"));
        assertEquals("http://www.nmg.gov.cn/a.html", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        // A progress of 40 must show a dialog, taken here as the most recently created one. A
        // progress of 100 must dismiss that same dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(progress.isShowing());
    }
}
