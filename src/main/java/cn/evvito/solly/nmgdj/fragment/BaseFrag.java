package cn.evvito.solly.nmgdj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFrag extends Fragment {

	/**
	 * This is the process-wide singleton. Images display through it only after
	 * Main.initImageLoader has run.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
