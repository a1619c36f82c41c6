/*
 * Holds a column's name, page URL and icon URL; the three values are set only by the constructor
 * and read back through getters.
 */
package cn.evvito.solly.nmgdj.model;

/**
 * 栏目：名称、栏目地址、图标地址
 */
public class ColumnModel2 {

    private String name;

    private String url;

    private String logo;

    public ColumnModel2(String name, String url, String logo) {
        this.name = name;
        this.url = url;
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getLogo() {
        return logo;
    }
}
