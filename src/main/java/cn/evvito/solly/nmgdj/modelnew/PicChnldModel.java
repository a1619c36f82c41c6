/*
 * Groups one ChnldModel with two lists of NewsItemModel entries: PICNEWSLIST and NEWSLIST. All
 * three are set together in the constructor and can be replaced one at a time through the setters.
 */
package cn.evvito.solly.nmgdj.modelnew;

import java.util.List;

public class PicChnldModel {

    /**
     * Unlike NewsChnldModel, which has the same three parameters, this constructor keeps all three
     * values. The two lists are stored without copying, so later changes the caller makes to them
     * show up here.
     */
    public PicChnldModel(ChnldModel CHNLD, List<NewsItemModel> PICNEWSLIST, List<NewsItemModel> NEWSLIST) {
        this.CHNLD = CHNLD;
        this.PICNEWSLIST = PICNEWSLIST;
        this.NEWSLIST = NEWSLIST;
    }

    @Override
    public String toString() {
        return "PicChnldModel{" +
                "CHNLD=" + CHNLD +
                ", PICNEWSLIST=" + PICNEWSLIST +
                ", NEWSLIST=" + NEWSLIST +
                '}';
    }

    private ChnldModel CHNLD;
    private List<NewsItemModel> PICNEWSLIST;

    public ChnldModel getCHNLD() {
        return CHNLD;
    }

    public void setCHNLD(ChnldModel CHNLD) {
        this.CHNLD = CHNLD;
    }

    public List<NewsItemModel> getPICNEWSLIST() {
        return PICNEWSLIST;
    }

    public void setPICNEWSLIST(List<NewsItemModel> PICNEWSLIST) {
        this.PICNEWSLIST = PICNEWSLIST;
    }

    public List<NewsItemModel> getNEWSLIST() {
        return NEWSLIST;
    }

    public void setNEWSLIST(List<NewsItemModel> NEWSLIST) {
        this.NEWSLIST = NEWSLIST;
    }

    /**
     * NEWSLIST is declared last, but toString prints it after PICNEWSLIST.
     */
    private List<NewsItemModel> NEWSLIST;
}
