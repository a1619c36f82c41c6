/*
 * Holds the two lists of NewsDetailModel entries for a news screen, a news list and a banner list.
 * Both start null until their setter runs, and each setter keeps the reference it is given.
 */
package cn.evvito.solly.nmgdj.model;

import java.util.ArrayList;

public class NewsListModel {


    /**
     * Any of these lists may be null, so a caller must check before iterating.
     */
    private ArrayList<NewsDetailModel> newsList;

    private ArrayList<NewsDetailModel> bannerList;

    public ArrayList<NewsDetailModel> getNewsList() {
        return newsList;
    }

    public void setNewsList(ArrayList<NewsDetailModel> newsList) {
        this.newsList = newsList;
    }

    public ArrayList<NewsDetailModel> getBannerList() {
        return bannerList;
    }

    public void setBannerList(ArrayList<NewsDetailModel> bannerList) {
        this.bannerList = bannerList;
    }
}
