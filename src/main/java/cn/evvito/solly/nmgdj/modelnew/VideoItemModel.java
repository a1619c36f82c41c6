/*
 * Describes one video item with thirteen String fields, including a video address, a length and a
 * poster. VideoChnldModel holds lists of these items. Every field is filled by the only
 * constructor. Most getters return the stored value unchanged. getVIDEORECURL is the exception: it
 * rewrites the stored address and logs the result each time it is called.
 */
package cn.evvito.solly.nmgdj.modelnew;

import android.util.Log;

public class VideoItemModel {


    /**
     * The length parameter is spelled VODEOLENGTH, and that spelling is kept throughout the class.
     * VIDEORECURL sits between _RECURL and VODEOLENGTH, so all thirteen String arguments must
     * follow this exact order.
     */
    public VideoItemModel(String DOCID, String DOCTITLE, String DOCRELTIME, String DOCABSTRACT, String DOCSOURCENAME, String DOCCHANNEL, String _RECURL, String VIDEORECURL, String VODEOLENGTH, String POSTER, String EXTEND1, String EXTEND2, String EXTEND3) {
        this.DOCID = DOCID;
        this.DOCTITLE = DOCTITLE;
        this.DOCRELTIME = DOCRELTIME;
        this.DOCABSTRACT = DOCABSTRACT;
        this.DOCSOURCENAME = DOCSOURCENAME;
        this.DOCCHANNEL = DOCCHANNEL;
        this._RECURL = _RECURL;
        this.VIDEORECURL = VIDEORECURL;
        this.VODEOLENGTH = VODEOLENGTH;
        this.POSTER = POSTER;
        this.EXTEND1 = EXTEND1;
        this.EXTEND2 = EXTEND2;
        this.EXTEND3 = EXTEND3;
    }

    /**
     * toString reads the VIDEORECURL field directly rather than calling its getter. It therefore
     * prints the address as stored, without the rewrite, and it does not log.
     */
    @Override
    public String toString() {
        return "VideoItemModel{" +
                "DOCID='" + DOCID + '\'' +
                ", DOCTITLE='" + DOCTITLE + '\'' +
                ", DOCRELTIME='" + DOCRELTIME + '\'' +
                ", DOCABSTRACT='" + DOCABSTRACT + '\'' +
                ", DOCSOURCENAME='" + DOCSOURCENAME + '\'' +
                ", DOCCHANNEL='" + DOCCHANNEL + '\'' +
                ", _RECURL='" + _RECURL + '\'' +
                ", VIDEORECURL='" + VIDEORECURL + '\'' +
                ", VODEOLENGTH='" + VODEOLENGTH + '\'' +
                ", POSTER='" + POSTER + '\'' +
                ", EXTEND1='" + EXTEND1 + '\'' +
                ", EXTEND2='" + EXTEND2 + '\'' +
                ", EXTEND3='" + EXTEND3 + '\'' +
                '}';
    }

    private String DOCID;

    public String getDOCID() {
        return DOCID;
    }

    public void setDOCID(String DOCID) {
        this.DOCID = DOCID;
    }

    public String getDOCTITLE() {
        return DOCTITLE;
    }

    public void setDOCTITLE(String DOCTITLE) {
        this.DOCTITLE = DOCTITLE;
    }

    public String getDOCRELTIME() {
        return DOCRELTIME;
    }

    public void setDOCRELTIME(String DOCRELTIME) {
        this.DOCRELTIME = DOCRELTIME;
    }

    public String getDOCABSTRACT() {
        return DOCABSTRACT;
    }

    public void setDOCABSTRACT(String DOCABSTRACT) {
        this.DOCABSTRACT = DOCABSTRACT;
    }

    public String getDOCSOURCENAME() {
        return DOCSOURCENAME;
    }

    public void setDOCSOURCENAME(String DOCSOURCENAME) {
        this.DOCSOURCENAME = DOCSOURCENAME;
    }

    public String getDOCCHANNEL() {
        return DOCCHANNEL;
    }

    public void setDOCCHANNEL(String DOCCHANNEL) {
        this.DOCCHANNEL = DOCCHANNEL;
    }

    public String get_RECURL() {
        return _RECURL;
    }

    public void set_RECURL(String _RECURL) {
        this._RECURL = _RECURL;
    }

    // The stream URL is served over http instead of rtmp
    public String getVIDEORECURL() {
        // VIDEORECURL must not be null, because calling replaceAll on null throws
        // NullPointerException before anything is logged. The rewritten value is built once here
        // at error level under the tag video, then built again for the return.
        Log.e("video", VIDEORECURL.replaceAll("rtmp", "http"));
        return VIDEORECURL.replaceAll("rtmp", "http");
    }

    /**
     * The setter stores the address unchanged, so the rewrite happens only when getVIDEORECURL
     * reads it.
     */
    public void setVIDEORECURL(String VIDEORECURL) {
        this.VIDEORECURL = VIDEORECURL;
    }

    public String getVODEOLENGTH() {
        return VODEOLENGTH;
    }

    public void setVODEOLENGTH(String VODEOLENGTH) {
        this.VODEOLENGTH = VODEOLENGTH;
    }

    public String getPOSTER() {
        return POSTER;
    }

    public void setPOSTER(String POSTER) {
        this.POSTER = POSTER;
    }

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

    private String DOCTITLE;
    private String DOCRELTIME;
    private String DOCABSTRACT;
    private String DOCSOURCENAME;
    private String DOCCHANNEL;
    private String _RECURL;
    /**
     * This field always keeps the raw stored address. Only the getter's return value is rewritten.
     */
    private String VIDEORECURL;
    /**
     * The length is kept as text and never parsed here, so callers must convert it before doing
     * arithmetic.
     */
    private String VODEOLENGTH;
    private String POSTER;
    private String EXTEND1;
    private String EXTEND2;
    private String EXTEND3;
}
