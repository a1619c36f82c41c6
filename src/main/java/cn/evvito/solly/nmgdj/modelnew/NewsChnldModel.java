/*
 * Pairs one ChnldModel with the NewsItemModel entries in NEWSLIST. The class holds only these two
 * fields, whether the object is built through the constructor or changed later through the
 * setters.
 */
package cn.evvito.solly.nmgdj.modelnew;

import java.util.List;

public class NewsChnldModel {
    // PICNEWSLIST is accepted but not stored
    public NewsChnldModel(ChnldModel CHNLD, List<NewsItemModel> PICNEWSLIST, List<NewsItemModel> NEWSLIST) {
        this.CHNLD = CHNLD;
        this.NEWSLIST = NEWSLIST;
    }

    @Override
    public String toString() {
        return "PicChnldModel{" +
                "CHNLD=" + CHNLD +
                ", NEWSLIST=" + NEWSLIST +
                '}';
    }

    /**
     * CHNLD and NEWSLIST are the only state. toString prints both of them, and the NEWSLIST part
     * expands every nested item.
     */
    private ChnldModel CHNLD;


    public ChnldModel getCHNLD() {
        return CHNLD;
    }

    public void setCHNLD(ChnldModel CHNLD) {
        this.CHNLD = CHNLD;
    }

    private List<NewsItemModel> NEWSLIST;

    public List<NewsItemModel> getNEWSLIST() {
        return NEWSLIST;
    }

    public void setNEWSLIST(List<NewsItemModel> NEWSLIST) {
        this.NEWSLIST = NEWSLIST;
    }

}
