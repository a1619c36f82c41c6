/*
 * Wraps one list of VideoModel entries. The accessors are named getVideoModels and setVideoModels,
 * but the field behind them is videoList.
 */
package cn.evvito.solly.nmgdj.model;

import java.util.ArrayList;

public class VideoListModel {

    private ArrayList<VideoModel> videoList;

    public ArrayList<VideoModel> getVideoModels() {
        return videoList;
    }

    public void setVideoModels(ArrayList<VideoModel> videoModels) {
        this.videoList = videoModels;
    }

}
