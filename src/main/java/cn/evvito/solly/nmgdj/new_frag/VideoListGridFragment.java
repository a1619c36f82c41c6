package cn.evvito.solly.nmgdj.new_frag;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.net.HttpGet;
import cn.evvito.solly.nmgdj.new_adapter.VideoGridZTAdapter;
import cn.evvito.solly.nmgdj.new_model.VideoZhuanTiModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.List;

/**
 * Two-column video grid of the channel whose page URL ({CHNLD, VIDEOLIST}) comes in the "newsid"
 * argument. A tap plays the video.
 */
public class VideoListGridFragment extends Fragment {
    private LinearLayout viewContainer;
    private String channelUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_szyw, container, false);
        viewContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        channelUrl = getArguments().getString("newsid");
        new LoadTask().execute();
        return view;
    }

    private class LoadTask extends AsyncTask<Void, Void, VideoZhuanTiModel> {
        @Override
        protected VideoZhuanTiModel doInBackground(Void... params) {
            try {
                String result = HttpGet.httpGet(channelUrl);
                return result == null ? null : new Gson().fromJson(result, VideoZhuanTiModel.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(VideoZhuanTiModel model) {
            if (getActivity() == null) {
                return;
            }
            if (model != null && model.getVIDEOLIST() != null && model.getVIDEOLIST().size() > 0) {
                showGrid(model.getVIDEOLIST());
            } else {
                VideoListFragment.showError(viewContainer, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new LoadTask().execute();
                    }
                });
            }
        }
    }

    private void showGrid(final List<VideoZhuanTiModel.VIDEOLISTBean> videos) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        VideoGridZTAdapter adapter = new VideoGridZTAdapter(R.layout.item_video_grid, videos);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoZhuanTiModel.VIDEOLISTBean video = videos.get(position);
                // the stream is played over http instead of rtmp
                VideoListFragment.playVideo(VideoListGridFragment.this, video.getDOCID(),
                        video.getVIDEORECURL().replaceAll("rtmp", "http"), video.getPOSTER(),
                        video.getDOCTITLE(), video.getDOCRELTIME(), video.get_RECURL());
            }
        });
        recyclerView.setAdapter(adapter);
        viewContainer.removeAllViews();
        viewContainer.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
