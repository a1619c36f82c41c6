/*
 * Holds one reading-history record, made entirely of String fields with upper-case names. Each
 * field has a matching getter and setter that keep that upper-case form, for example getDOC_ID for
 * DOC_ID.
 */
package cn.evvito.solly.nmgdj.model;

public class ReadingHistoryModel {

    /**
     * Dates are kept as raw text and are not parsed in this class.
     */
    private String DOC_PUBDATE;

    private String DOC_PUBURL;

    private String USER_ID;
    private String DOC_ID;
    private String USER_PHONE;
    /**
     * VOD_LENGTH and VOD_PROGRESS are strings as well, so a caller that compares or computes with
     * them must convert them to numbers first.
     */
    private String VOD_LENGTH;
    private String DOC_TITLE;
    private String DOC_TYPE;
    private String APPREADRECORD_ID;

    private String DOC_STATUS;

    private String VOD_PROGRESS;
    /**
     * Every field starts null and stays null until its setter is called, because the class has no
     * constructor of its own.
     */
    private String READ_DATE;

    public String getDOC_PUBDATE() {
        return DOC_PUBDATE;
    }

    public void setDOC_PUBDATE(String DOC_PUBDATE) {
        this.DOC_PUBDATE = DOC_PUBDATE;
    }

    public String getDOC_PUBURL() {
        return DOC_PUBURL;
    }

    public void setDOC_PUBURL(String DOC_PUBURL) {
        this.DOC_PUBURL = DOC_PUBURL;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public String getDOC_ID() {
        return DOC_ID;
    }

    public void setDOC_ID(String DOC_ID) {
        this.DOC_ID = DOC_ID;
    }

    public String getUSER_PHONE() {
        return USER_PHONE;
    }

    public void setUSER_PHONE(String USER_PHONE) {
        this.USER_PHONE = USER_PHONE;
    }

    public String getVOD_LENGTH() {
        return VOD_LENGTH;
    }

    public void setVOD_LENGTH(String VOD_LENGTH) {
        this.VOD_LENGTH = VOD_LENGTH;
    }

    public String getDOC_TITLE() {
        return DOC_TITLE;
    }

    public void setDOC_TITLE(String DOC_TITLE) {
        this.DOC_TITLE = DOC_TITLE;
    }

    public String getDOC_TYPE() {
        return DOC_TYPE;
    }

    public void setDOC_TYPE(String DOC_TYPE) {
        this.DOC_TYPE = DOC_TYPE;
    }

    public String getAPPREADRECORD_ID() {
        return APPREADRECORD_ID;
    }

    public void setAPPREADRECORD_ID(String APPREADRECORD_ID) {
        this.APPREADRECORD_ID = APPREADRECORD_ID;
    }

    public String getDOC_STATUS() {
        return DOC_STATUS;
    }

    public void setDOC_STATUS(String DOC_STATUS) {
        this.DOC_STATUS = DOC_STATUS;
    }

    public String getVOD_PROGRESS() {
        return VOD_PROGRESS;
    }

    public void setVOD_PROGRESS(String VOD_PROGRESS) {
        this.VOD_PROGRESS = VOD_PROGRESS;
    }

    public String getREAD_DATE() {
        return READ_DATE;
    }

    public void setREAD_DATE(String READ_DATE) {
        this.READ_DATE = READ_DATE;
    }

}
