/*
 * Pairs a drawer menu title with an icon resource id; both are fixed at construction and read only
 * through getters.
 */
package cn.evvito.solly.nmgdj.model;

/**
 * 侧边栏菜单项：标题和图标资源id
 */
public class NavDrawerItem {

    private String title;

    private int icon;

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
