/*
 * Fragment hosting a WebView that opens a fixed mobile page, keeps link navigation inside the view
 * and shows a horizontal ProgressDialog while pages load. The chrome client's progress reports
 * drive the dialog: any value below 100 creates or updates it, and 100 dismisses it. The WebView's
 * pause, resume and destroy follow the fragment's lifecycle, and onDestroy also clears any dialog
 * left open.
 */
package cn.evvito.solly.nmgdj.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.evvito.solly.nmgdj.R;

public class HdjlFrag extends Fragment {
    private WebView mWebview;
    private LinearLayout mlayout;
    private String mUrl = "http://www.nmg.gov.cn/nmgmobile/cssp/";
    private ProgressDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mlayout=(LinearLayout)inflater.inflate(R.layout.fragment_hdjl, container, false);
        initWebView();
        return mlayout;
    }
    private void initWebView() {
        mWebview=(WebView) mlayout.findViewById(R.id.webView);
        mWebview.loadUrl(mUrl);
        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading here and returning true keeps every clicked link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings settings=mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        // Cached copies are used whenever they exist, even if stale. The network is used only when
        // nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(newProgress==100){
                    closeDialog();
                }else{
                    openDialog(newProgress);
                }
            }

            private void closeDialog() {
                // Also clears a dialog cancelled with Back, so the next load shows a fresh one;
                // repeated 100 reports are harmless.
                if(mDialog!=null){
                    mDialog.dismiss();
                    mDialog=null;
                }
            }

            private void openDialog(int newProgress) {
                // mDialog doubles as the open flag, so each load creates one dialog and later
                // reports only move its bar. Example: reports of 10, 60 and 100 create the dialog
                // at 10, move it to 60, then dismiss it.
                if(mDialog==null){
                    mDialog=new ProgressDialog(getActivity());
                    mDialog.setTitle("正在加载");
                    mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mDialog.setProgress(newProgress);
                    mDialog.show();
                }else{
                    mDialog.setProgress(newProgress);
                }
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        mWebview.onPause();//暂停网页中正在执行的动画等操作
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebview.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebview.destroy();
        // A page still loading leaves its dialog showing; it goes with the fragment.
        if(mDialog!=null){
            mDialog.dismiss();
            mDialog=null;
        }
    }
}
