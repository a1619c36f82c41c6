package cn.evvito.solly.nmgdj.model;

import java.util.ArrayList;

/**
 * Pairs the list of ReadingHistoryModel entries, held in pd, with a result string. Both fields are
 * null until set.
 */
public class ReadingHistoryListModel {

    /**
     * The setter stores the caller's list as it is, so changes made through getPd show up in this
     * object.
     */
    private ArrayList<ReadingHistoryModel> pd;
    private String                         result;

    public ArrayList<ReadingHistoryModel> getPd() {
        return pd;
    }

    public void setPd(ArrayList<ReadingHistoryModel> pd) {
        this.pd = pd;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

}
