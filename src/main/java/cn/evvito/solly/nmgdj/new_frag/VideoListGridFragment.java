/*
 * Fetches a channel's videos off the main thread in one of two JSON shapes, then shows them in a
 * two-column grid or in an error view with retry. With no type, GetListData parses the page into
 * VideoModel items. With a type, HttpGet fetches the raw page and Gson parses it into
 * VideoZhuanTiModel, whose VIDEOLIST items are a different class. The same type test picks the
 * loader, the adapter in showGrid and the cast in the click handler, so all three must agree.
 */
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
import cn.evvito.solly.nmgdj.fragment.BaseFrag;
import cn.evvito.solly.nmgdj.communicate.GetListData;
import cn.evvito.solly.nmgdj.model.VideoListModel;
import cn.evvito.solly.nmgdj.model.VideoModel;
import cn.evvito.solly.nmgdj.net.HttpGet;
import cn.evvito.solly.nmgdj.new_adapter.VideoGridAdapter;
import cn.evvito.solly.nmgdj.new_adapter.VideoGridZTAdapter;
import cn.evvito.solly.nmgdj.new_model.VideoZhuanTiModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.List;

/**
 * Two-column video grid of the channel whose page URL comes in the "newsid" argument. Without a
 * "type" argument the page is a video list ({videoList}); with one it is a special topic (专题,
 * {CHNLD, VIDEOLIST}). A tap plays the video.
 */
public class VideoListGridFragment extends Fragment {
    private LinearLayout viewContainer;
    private String channelUrl;
    /**
     * Null selects the list shape; any non-null value, whatever its text, selects the topic shape.
     */
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_szyw, container, false);
        viewContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        channelUrl = getArguments().getString("newsid");
        type = getArguments().getString("type");
        new LoadTask().execute();
        return view;
    }

    /**
     * The result is a raw List because it holds VideoModel or VIDEOLISTBean elements depending on
     * type.
     */
    private class LoadTask extends AsyncTask<Void, Void, List> {
        @Override
        protected List doInBackground(Void... params) {
            try {
                if (type == null) {
                    VideoListModel model = GetListData.getVideoListData(channelUrl);
                    return model == null ? null : model.getVideoModels();
                }
                // HttpGet gives null on any failure, so that is checked before parsing. Malformed
                // JSON makes Gson throw, and the catch below turns that into null.
                String result = HttpGet.httpGet(channelUrl);
                return result == null ? null : new Gson().fromJson(result, VideoZhuanTiModel.class).getVIDEOLIST();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List videos) {
            if (getActivity() == null) {
                return;
            }
            // Null and empty results both show the error view, whose retry runs a fresh task.
            if (videos != null && videos.size() > 0) {
                showGrid(videos);
            } else {
                BaseFrag.showError(viewContainer, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new LoadTask().execute();
                    }
                });
            }
        }
    }

    private void showGrid(final List videos) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Both adapters use the same cell layout; the adapter must match the element class that
        // type selected at load.
        BaseQuickAdapter adapter = type == null ? new VideoGridAdapter(R.layout.item_video_grid, videos)
                : new VideoGridZTAdapter(R.layout.item_video_grid, videos);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (type == null) {
                    // This cast holds only because the same null type made the loader return
                    // VideoModel items.
                    VideoModel video = (VideoModel) videos.get(position);
                    VideoListFragment.playVideo(VideoListGridFragment.this, video.getNewsid(), video.getUrl(),
                            video.getImg(), video.getTitle(), video.getDate(), video.getRecurl());
                    return;
                }
                VideoZhuanTiModel.VIDEOLISTBean video = (VideoZhuanTiModel.VIDEOLISTBean) videos.get(position);
                // the stream is played over http instead of rtmp
                VideoListFragment.playVideo(VideoListGridFragment.this, video.getDOCID(),
                        video.getVIDEORECURL().replaceAll("rtmp", "http"), video.getPOSTER(),
                        video.getDOCTITLE(), video.getDOCRELTIME(), video.get_RECURL());
            }
        });
        recyclerView.setAdapter(adapter);
        // Clearing removes the error view or an earlier grid before the new grid is added.
        viewContainer.removeAllViews();
        viewContainer.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
