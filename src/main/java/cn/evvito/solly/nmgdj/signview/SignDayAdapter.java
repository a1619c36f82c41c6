/*
 * Wraps a day list for SignView, which reads only the count and items by index. The list is stored
 * by reference, not copied.
 */
package cn.evvito.solly.nmgdj.signview;

import java.util.List;

/**
 * 签到日历的数据：第i项是本月第i+1天
 */
public class SignDayAdapter {

    private List<SignDay> days;

    public SignDayAdapter(List<SignDay> days) {
        this.days = days;
    }

    public int getCount() {
        return days.size();
    }

    public SignDay getItem(int position) {
        return days.get(position);
    }
}
