/*
 * Loads a channel's video list off the main thread, then fills the container with either a
 * one-column list or an error view with retry. onCreateView reads the channel URL and starts
 * LoadTask. LoadTask fetches in doInBackground and, back on the main thread, passes a non-empty
 * list to showList or else shows the error. playVideo is static and package-visible, so
 * VideoListGridFragment reuses it to open the same video screen.
 */
package cn.evvito.solly.nmgdj.new_frag;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.activity.VideoActivity;
import cn.evvito.solly.nmgdj.communicate.GetListData;
import cn.evvito.solly.nmgdj.fragment.BaseFrag;
import cn.evvito.solly.nmgdj.modelnew.VideoChnldModel;
import cn.evvito.solly.nmgdj.modelnew.VideoItemModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import com.bumptech.glide.Glide;

/**
 * Video list of the channel whose page URL comes in the "newsid" argument. A tap plays the video.
 */
public class VideoListFragment extends Fragment {
    private LinearLayout viewContainer;
    private String channelUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_szyw, container, false);
        viewContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        // Arguments must be set before the fragment is shown; without them getArguments() returns
        // null and this line throws.
        channelUrl = getArguments().getString("newsid");
        // Because the load starts here, every recreation of the view, for example on return from
        // the back stack, fetches again.
        new LoadTask().execute();
        return view;
    }

    /**
     * As an inner class, the task reads channelUrl and calls showList on the fragment that started
     * it.
     */
    private class LoadTask extends AsyncTask<Void, Void, VideoChnldModel> {
        @Override
        protected VideoChnldModel doInBackground(Void... params) {
            // Any exception becomes null, so there is only one failure path, and onPostExecute
            // handles it.
            try {
                return GetListData.getVideoChnldData(channelUrl);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(VideoChnldModel model) {
            // The fragment may have been detached during the fetch; with no activity there is
            // nothing to build views with, so the result is dropped.
            if (getActivity() == null) {
                return;
            }
            // A null model, a null list and an empty list all lead to the error view; only a list
            // with at least one item is shown.
            if (model != null && model.getVIDEOLIST() != null && model.getVIDEOLIST().size() > 0) {
                showList(model.getVIDEOLIST());
            } else {
                BaseFrag.showError(viewContainer, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry needs a new task because an AsyncTask instance can be executed
                        // only once.
                        new LoadTask().execute();
                    }
                });
            }
        }
    }

    private void showList(final List<VideoItemModel> videos) {
        // A fresh RecyclerView is built for each successful load, so the container holds either
        // this list or the error view.
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        BaseQuickAdapter adapter = new BaseQuickAdapter(R.layout.item_video, videos) {
            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                VideoItemModel video = (VideoItemModel) item;
                helper.setText(R.id.tv_title, video.getDOCTITLE());
                // The placeholder and the error image are the same, so a missing or failing poster
                // looks just like one still loading.
                Glide.with(mContext).load(video.getPOSTER()).placeholder(R.drawable.default_image_big)
                        .error(R.drawable.default_image_big).into((ImageView) helper.getView(R.id.iv_img));
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions match videos because the adapter was built from this same list.
                VideoItemModel video = videos.get(position);
                // getVIDEORECURL already gives the stream over http instead of rtmp
                playVideo(VideoListFragment.this, video.getDOCID(), video.getVIDEORECURL(), video.getPOSTER(),
                        video.getDOCTITLE(), video.getDOCRELTIME(), video.get_RECURL());
            }
        });
        recyclerView.setAdapter(adapter);
        // Clearing first removes the error view or any earlier list before the new list goes in.
        viewContainer.removeAllViews();
        viewContainer.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Opens the video screen with the extras it reads.
     */
    static void playVideo(Fragment from, String docId, String pubUrl, String posterUrl, String title,
                          String pubDate, String recUrl) {
        // from must still be attached, because getActivity() is used both for the intent and for
        // the transition.
        from.startActivity(VideoActivity.newIntent(from.getActivity(), docId, pubUrl, posterUrl, title, pubDate, recUrl));
        from.getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }
}
