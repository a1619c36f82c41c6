/*
 * Gson target for a news list page. The newsList array fills NewsListBean items, and each item
 * also implements MultiItemEntity, so a multi-layout adapter asks getItemType which row layout to
 * use. Both nested classes are static, so they can be created without a NewsModel instance.
 */
package cn.evvito.solly.nmgdj.new_model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 新闻列表页数据 {newsList:[..], bannerList:[..]}，由Gson填充
 */
public class NewsModel {

    /**
     * This is null when the JSON has no newsList key.
     */
    private List<NewsListBean> newsList;

    public List<NewsListBean> getNewsList() {
        return newsList;
    }

    public static class NewsListBean implements MultiItemEntity {

        private String newsid;
        private String title;
        private String date;
        private String source;
        private String url;
        private String img;

        public String getNewsid() {
            return newsid;
        }

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public String getSource() {
            return source;
        }

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }

        /**
         * NewsAdapter的布局类型：0 无图，1 有图
         */
        @Override
        public int getItemType() {
            // Blank means null or whitespace only. An img of " " gives 0, the text-only layout;
            // any other non-empty value gives 1.
            if (img == null || img.trim().length() == 0) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * bannerList中的一项（GridChangeMsAdapter显示）
     */
    public static class BannerListBean {

        private String title;
        private String img;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }
    }
}
