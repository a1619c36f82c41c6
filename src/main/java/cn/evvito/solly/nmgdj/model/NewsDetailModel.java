/*
 * The class has no constructor arguments and no setters, so its six strings get values only by
 * reflective filling. A key missing from the JSON leaves that getter returning null.
 */
package cn.evvito.solly.nmgdj.model;

/**
 * 一条新闻（列表项或轮播项），由Gson按字段名填充：{newsid,title,date,source,url,img}
 */
public class NewsDetailModel {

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
}
