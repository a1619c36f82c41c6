/*
 * Base fragment providing a shared ImageLoader handle and a static helper. The helper swaps a
 * container's content for a network-error page whose reload button shows a loading view before
 * calling back.
 */
package cn.evvito.solly.nmgdj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.evvito.solly.nmgdj.R;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFrag extends Fragment {

	/**
	 * The initialiser runs for each instance, but getInstance returns the one process-wide loader
	 * configured in Main.initImageLoader.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Replaces the container's content with the network error page; its reload button shows the
	 * loading view and runs reload.
	 */
	public static void showError(final LinearLayout container, final View.OnClickListener reload) {
		View errorView = LayoutInflater.from(container.getContext()).inflate(R.layout.page_store_net_erro, container, false);
		errorView.findViewById(R.id.reload_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first leaves the loading view as the container's only child, replacing
				// the error page before the reload callback starts.
				container.removeAllViews();
				container.addView(LayoutInflater.from(container.getContext()).inflate(R.layout.loading_view, container, false));
				reload.onClick(v);
			}
		});
		container.removeAllViews();
		container.addView(errorView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
