/*
 * Collects the lists that make up one aggregated content response: the channel list xxz, picture
 * channels, news channels, audio channels and video channels. AUDIOLIST uses the same
 * NewsChnldModel type as CHNLDLIST. Each entry nests a ChnldModel and its item lists, so this
 * object is the root of the whole tree.
 */
package cn.evvito.solly.nmgdj.modelnew;

import java.util.List;

public class LxyzModel {

    /**
     * Calling toString on each list calls toString on every nested element, so the output walks
     * the whole tree down to each item. A null list prints as null.
     */
    @Override
    public String toString() {
        return "LxyzModel{" +
                "xxz=" + xxz +
                ", PICCHNLDLIST=" + PICCHNLDLIST +
                ", CHNLDLIST=" + CHNLDLIST +
                ", AUDIOLIST=" + AUDIOLIST +
                ", VIDEOLIST=" + VIDEOLIST +
                '}';
    }

    /**
     * The five lists are stored by reference in this parameter order, and no null checks are made.
     */
    public LxyzModel(List<ChnldModel> xxz, List<PicChnldModel> PICCHNLDLIST, List<NewsChnldModel> CHNLDLIST, List<NewsChnldModel> AUDIOLIST, List<VideoChnldModel> VIDEOLIST) {
        this.xxz = xxz;
        this.PICCHNLDLIST = PICCHNLDLIST;
        this.CHNLDLIST = CHNLDLIST;
        this.AUDIOLIST = AUDIOLIST;
        this.VIDEOLIST = VIDEOLIST;
    }

    public List<ChnldModel> getXxz() {
        return xxz;
    }

    public void setXxz(List<ChnldModel> xxz) {
        this.xxz = xxz;
    }

    public List<PicChnldModel> getPICCHNLDLIST() {
        return PICCHNLDLIST;
    }

    public void setPICCHNLDLIST(List<PicChnldModel> PICCHNLDLIST) {
        this.PICCHNLDLIST = PICCHNLDLIST;
    }

    public List<NewsChnldModel> getCHNLDLIST() {
        return CHNLDLIST;
    }

    public void setCHNLDLIST(List<NewsChnldModel> CHNLDLIST) {
        this.CHNLDLIST = CHNLDLIST;
    }

    public List<NewsChnldModel> getAUDIOLIST() {
        return AUDIOLIST;
    }

    public void setAUDIOLIST(List<NewsChnldModel> AUDIOLIST) {
        this.AUDIOLIST = AUDIOLIST;
    }

    public List<VideoChnldModel> getVIDEOLIST() {
        return VIDEOLIST;
    }

    public void setVIDEOLIST(List<VideoChnldModel> VIDEOLIST) {
        this.VIDEOLIST = VIDEOLIST;
    }

    /**
     * The list fields are declared after the accessors, and nothing here makes a defensive copy of
     * them.
     */
    private List<ChnldModel> xxz;
    private List<PicChnldModel> PICCHNLDLIST;
    private List<NewsChnldModel> CHNLDLIST;
    private List<NewsChnldModel> AUDIOLIST;
    private List<VideoChnldModel> VIDEOLIST;
}
