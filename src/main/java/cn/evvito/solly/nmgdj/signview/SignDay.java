/*
 * Mutable holder for one calendar day. Both fields default to 0 until set, and 0 equals
 * SignState.SIGNED's value.
 */
package cn.evvito.solly.nmgdj.signview;

/**
 * 日历中的一天：状态（SignView.SignState的值）和日期
 */
public class SignDay {

    private int state;

    private int day;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
