/*
 * Holds one channel record (CHNLD) and a list of video entries (VIDEOLIST), each built from plain
 * String fields with getters and setters. No field is initialised and no setter checks its input,
 * so every getter returns null until its setter has been called. Nothing here parses, trims or
 * validates values; callers get back exactly what was stored.
 */
package cn.evvito.solly.nmgdj.new_model;

import java.util.List;

public class VideoZhuanTiModel {
    private CHNLDBean CHNLD;
    /**
     * setVIDEOLIST keeps the caller's list reference rather than a copy. Later changes to that
     * list therefore show through getVIDEOLIST, and the reverse also holds. A null list is stored
     * as given.
     */
    private List<VIDEOLISTBean> VIDEOLIST;

    public CHNLDBean getCHNLD() {
        return CHNLD;
    }

    public void setCHNLD(CHNLDBean CHNLD) {
        this.CHNLD = CHNLD;
    }

    public List<VIDEOLISTBean> getVIDEOLIST() {
        return VIDEOLIST;
    }

    public void setVIDEOLIST(List<VIDEOLISTBean> VIDEOLIST) {
        this.VIDEOLIST = VIDEOLIST;
    }

    /**
     * A channel record made only of Strings. Ids such as CHANNELID and SITEID stay text, so any
     * numeric use needs parsing by the caller.
     */
    public static class CHNLDBean {
        private String CHNLDESC;
        private String CHNLNAME;
        private String CHANNELID;
        private String SITEID;
        /**
         * Because of the leading underscore, the accessors are get_RECURL and set_RECURL, unlike
         * the other getters in this class.
         */
        private String _RECURL;
        /**
         * EXTEND1 to EXTEND3 have no meaning inside this class. They are only stored and returned.
         */
        private String EXTEND1;
        private String EXTEND2;
        private String EXTEND3;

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
    }

    /**
     * One entry of VIDEOLIST. Each value is kept as an unparsed String, and any value that was
     * never set reads back as null.
     */
    public static class VIDEOLISTBean {
        private String DOCID;
        private String DOCTITLE;
        /**
         * DOCRELTIME is stored as text with no format check. Comparing or sorting by it compares
         * strings, not times.
         */
        private String DOCRELTIME;
        private String DOCABSTRACT;
        private String DOCSOURCENAME;
        private String DOCCHANNEL;
        /**
         * _RECURL and VIDEORECURL are separate fields with separate accessors. Setting one never
         * changes the other.
         */
        private String _RECURL;
        private String VIDEORECURL;
        /**
         * The field and its accessors share this exact spelling, so readers must call
         * getVODEOLENGTH. The length is held as text, and its unit is not fixed by this class.
         */
        private String VODEOLENGTH;
        /**
         * POSTER is returned unchanged by getPOSTER, and an entry without it yields null.
         */
        private String POSTER;
        private String EXTEND1;
        private String EXTEND2;
        private String EXTEND3;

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

        public String getVIDEORECURL() {
            return VIDEORECURL;
        }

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
    }
}
