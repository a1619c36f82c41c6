/*
 * The class has no setters, so values arrive only by reflective filling, and a key missing from
 * the JSON leaves that getter null.
 */
package cn.evvito.solly.nmgdj.model;

/**
 * 一条视频，由Gson按字段名填充：url为视频流地址，img为封面，recurl为视频页面地址
 */
public class VideoModel {

    private String newsid;

    private String title;

    private String date;

    private String source;

    private String url;

    private String img;

    /**
     * VideoListGridFragment passes this as the last argument when it opens the video screen.
     */
    private String recurl;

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

    public String getRecurl() {
        return recurl;
    }
}
