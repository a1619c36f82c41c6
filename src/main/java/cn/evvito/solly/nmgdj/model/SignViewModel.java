/*
 * Holds INTEGRAL_NUM, GRADE_NO and a DAY list of strings, each with a plain getter and setter.
 */
package cn.evvito.solly.nmgdj.model;

import java.util.List;

public class SignViewModel {

    private String INTEGRAL_NUM;
    private List<String> DAY;
    private String GRADE_NO;

    public String getINTEGRAL_NUM() {
        return INTEGRAL_NUM;
    }

    public void setINTEGRAL_NUM(String INTEGRAL_NUM) {
        this.INTEGRAL_NUM = INTEGRAL_NUM;
    }

    public List<String> getDAY() {
        return DAY;
    }

    /**
     * Keeps the caller's list reference itself, so later edits to that list show through getDAY.
     */
    public void setDAY(List<String> DAY) {
        this.DAY = DAY;
    }

    public String getGRADE_NO() {
        return GRADE_NO;
    }

    public void setGRADE_NO(String GRADE_NO) {
        this.GRADE_NO = GRADE_NO;
    }
}
