/*
 * Describes one channel with eight String fields: description, name, channel id, site id, _RECURL
 * and three EXTEND slots. Its only constructor fills all eight fields at once. Getters and setters
 * expose each field, and toString prints them all. PicChnldModel, NewsChnldModel, VideoChnldModel
 * and the xxz list in LxyzModel each embed instances of this type.
 */
package cn.evvito.solly.nmgdj.modelnew;

public class ChnldModel {

    private String CHNLDESC;
    private String CHNLNAME;
    private String CHANNELID;
    private String SITEID;

    /**
     * The fields are printed in the same order as the constructor parameters, each in single
     * quotes. A null field prints as 'null', because string concatenation turns null into that
     * text.
     */
    @Override
    public String toString() {
        return "ChnldModel{" +
                "CHNLDESC='" + CHNLDESC + '\'' +
                ", CHNLNAME='" + CHNLNAME + '\'' +
                ", CHANNELID='" + CHANNELID + '\'' +
                ", SITEID='" + SITEID + '\'' +
                ", _RECURL='" + _RECURL + '\'' +
                ", EXTEND1='" + EXTEND1 + '\'' +
                ", EXTEND2='" + EXTEND2 + '\'' +
                ", EXTEND3='" + EXTEND3 + '\'' +
                '}';
    }

    /**
     * This is the only constructor, so every instance must be built with all eight values. Each
     * argument position maps to the field of the same name, so swapping two String arguments
     * compiles but stores the values in the wrong fields.
     */
    public ChnldModel(String CHNLDESC, String CHNLNAME, String CHANNELID, String SITEID, String _RECURL, String EXTEND1, String EXTEND2, String EXTEND3) {
        this.CHNLDESC = CHNLDESC;
        this.CHNLNAME = CHNLNAME;
        this.CHANNELID = CHANNELID;
        this.SITEID = SITEID;
        this._RECURL = _RECURL;
        this.EXTEND1 = EXTEND1;
        this.EXTEND2 = EXTEND2;
        this.EXTEND3 = EXTEND3;
    }

    public String getCHNLDESC() {
        return CHNLDESC;
    }

    public void setCHNLDESC(String CHNLDESC) {
        this.CHNLDESC = CHNLDESC;
    }

    public String getCHNLNAME() {
        return CHNLNAME;
    }

    public void setCHNLNAME(String CHNLNAME) {
        this.CHNLNAME = CHNLNAME;
    }

    public String getCHANNELID() {
        return CHANNELID;
    }

    public void setCHANNELID(String CHANNELID) {
        this.CHANNELID = CHANNELID;
    }

    public String getSITEID() {
        return SITEID;
    }

    public void setSITEID(String SITEID) {
        this.SITEID = SITEID;
    }

    public String get_RECURL() {
        return _RECURL;
    }

    public void set_RECURL(String _RECURL) {
        this._RECURL = _RECURL;
    }

    /**
     * This field is declared among the accessors, but it is still one of the eight fields the
     * constructor and toString handle.
     */
    private String _RECURL;

    public String getEXTEND1() {
        return EXTEND1;
    }

    public void setEXTEND1(String EXTEND1) {
        this.EXTEND1 = EXTEND1;
    }

    public String getEXTEND2() {
        return EXTEND2;
    }

    public void setEXTEND2(String EXTEND2) {
        this.EXTEND2 = EXTEND2;
    }

    public String getEXTEND3() {
        return EXTEND3;
    }

    public void setEXTEND3(String EXTEND3) {
        this.EXTEND3 = EXTEND3;
    }

    /**
     * The three EXTEND fields are plain strings that this class never reads or interprets. They
     * are only stored, returned and printed.
     */
    private String EXTEND1;
    private String EXTEND2;
    private String EXTEND3;
}
