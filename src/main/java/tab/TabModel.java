package tab;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A news channel tab (table "TabDBModel" of TabDatabase): chosen tabs are shown in ascending order.
 */
public class TabModel extends BaseModel {
    public String title;
    public boolean chosen;
    public int order;
}
