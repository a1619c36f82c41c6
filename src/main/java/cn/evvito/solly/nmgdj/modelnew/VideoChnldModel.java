/*
 * Pairs one ChnldModel with a list of VideoItemModel entries in VIDEOLIST. LxyzModel keeps these
 * pairs in its VIDEOLIST, which gives the tree channel, then videos, then item.
 */
package cn.evvito.solly.nmgdj.modelnew;

import java.util.List;

public class VideoChnldModel {
    /**
     * Both values are stored by reference and are not checked for null.
     */
    public VideoChnldModel(ChnldModel CHNLD, List<VideoItemModel> VIDEOLIST) {
        this.CHNLD = CHNLD;
        this.VIDEOLIST = VIDEOLIST;
    }

    @Override
    public String toString() {
        return "VideoChnldModel{" +
                "CHNLD=" + CHNLD +
                ", VIDEOLIST=" + VIDEOLIST +
                '}';
    }

    private ChnldModel CHNLD;

    public ChnldModel getCHNLD() {
        return CHNLD;
    }

    public void setCHNLD(ChnldModel CHNLD) {
        this.CHNLD = CHNLD;
    }

    public List<VideoItemModel> getVIDEOLIST() {
        return VIDEOLIST;
    }

    public void setVIDEOLIST(List<VideoItemModel> VIDEOLIST) {
        this.VIDEOLIST = VIDEOLIST;
    }

    private List<VideoItemModel> VIDEOLIST;
}
