/*
 * Robolectric tests of ChooseTabActivity, where tabs move between a chosen list (rv_mine) and an
 * unchosen list (rv_unchoose), chosen tabs are reordered by dragging, and leaving saves the
 * result. Before each test, eight TabModel rows are written and a fresh activity is built, so
 * every test starts from six chosen tabs and two unchosen ones. The tests drive the lists with
 * synthetic touches through tap and touch, read them back through titles, and then check the saved
 * rows with DBFlow queries through saved. Each helper idles the main looper first, so adapter
 * changes are bound before any row is looked up.
 */
package cn.evvito.solly.nmgdj.new_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tab.TabModel;
import tab.TabModel_Table;

@RunWith(RobolectricTestRunner.class)
public class ChooseTabActivityTest {

    /**
     * Built anew for each test only after the rows are seeded, so the screen reads them at
     * creation.
     */
    private ChooseTabActivity activity;

    /** The screen that opens this one is not in the tree: the rows are written as it would, through TabModel. */
    @Before
    public void seedTabs() {
        String[] titles = {"要闻", "党建", "学习", "视频", "盟市", "理论", "图片", "专题"};
        for (int i = 0; i < titles.length; i++) {
            TabModel tab = new TabModel();
            tab.title = titles[i];
            // The first six rows (要闻 to 理论) are chosen, which leaves 图片 and 专题 for the unchosen
            // list.
            tab.chosen = i < 6;
            // Each order equals the index, so both lists start in array order.
            tab.order = i;
            tab.save();
        }
        // setup() runs the activity through create, start and resume, so the seeded rows must
        // already be saved at this point.
        activity = Robolectric.buildActivity(ChooseTabActivity.class).setup().get();
    }

    @Test
    public void tapsMoveTabsDragReordersAndBackSavesWithResult1980() {
        RecyclerView mine = (RecyclerView) activity.findViewById(R.id.rv_mine);
        RecyclerView others = (RecyclerView) activity.findViewById(R.id.rv_unchoose);
        assertEquals("[要闻, 党建, 学习, 视频, 盟市, 理论]", titles(mine).toString());
        assertEquals("[图片, 专题]", titles(others).toString());

        // Tapping 图片 in the unchosen list appends it to the chosen one: [要闻, 党建, 学习, 视频, 盟市, 理论,
        // 图片].
        tap(others, 0);
        tap(mine, 0); // one of the first four: stays
        // Position 4 is 盟市; it leaves the chosen list and goes to the end of the unchosen one,
        // after 专题.
        tap(mine, 4);
        assertEquals("[要闻, 党建, 学习, 视频, 理论, 图片]", titles(mine).toString());
        assertEquals("[专题, 盟市]", titles(others).toString());

        // drag 图片 over 学习 (one of the first four: nothing moves), then over 理论
        View dragged = at(mine, 5);
        // A down at the dragged row comes before the long click, so the drag has a touch point to
        // start from.
        touch(mine, dragged, MotionEvent.ACTION_DOWN);
        dragged.performLongClick();
        // The move aims 1.2 times the offset toward row 2, which lands past that row's centre.
        touch(mine, dragged, MotionEvent.ACTION_MOVE, at(mine, 2));
        assertEquals("[要闻, 党建, 学习, 视频, 理论, 图片]", titles(mine).toString());
        touch(mine, dragged, MotionEvent.ACTION_MOVE, at(mine, 4));
        touch(mine, dragged, MotionEvent.ACTION_UP, at(mine, 4));
        // Lets the drop settle for a second before the order is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[要闻, 党建, 学习, 视频, 图片, 理论]", titles(mine).toString());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Waits for the activity to be finishing before the result code and the database are read.
        TestServer.waitFor(() -> activity.isFinishing());
        assertEquals(1980, shadowOf(activity).getResultCode());
        assertEquals("[要闻, 党建, 学习, 视频, 图片, 理论]", saved());
        // Only 专题 and 盟市 are left unchosen.
        assertEquals(2, SQLite.select().from(TabModel.class).where(TabModel_Table.chosen.eq(false)).queryList().size());
    }

    @Test
    public void addedTabsAreSavedInTheOrderShown() {
        RecyclerView others = (RecyclerView) activity.findViewById(R.id.rv_unchoose);
        // 专题 (position 1) is tapped before 图片, so the chosen list ends 专题, 图片: tap order, not seed
        // order.
        tap(others, 1);
        tap(others, 0);
        assertEquals("[要闻, 党建, 学习, 视频, 盟市, 理论, 专题, 图片]", titles((RecyclerView) activity.findViewById(R.id.rv_mine)).toString());
        // The back icon leaves the same way the back key does, and the save must keep the order
        // shown.
        activity.findViewById(R.id.iv_back).performClick();
        TestServer.waitFor(() -> activity.isFinishing());
        assertEquals("[要闻, 党建, 学习, 视频, 盟市, 理论, 专题, 图片]", saved());
    }

    @Test
    public void unchosenTabsAreSavedAfterTheChosenOnes() {
        // Moves 图片 into the chosen list, so 专题 is the only unchosen row.
        tap((RecyclerView) activity.findViewById(R.id.rv_unchoose), 0);
        activity.findViewById(R.id.iv_back).performClick();
        TestServer.waitFor(() -> activity.isFinishing());
        Set<Integer> orders = new HashSet<Integer>();
        for (TabModel tab : SQLite.select().from(TabModel.class).queryList()) {
            orders.add(tab.order);
        }
        // Eight distinct values mean no two rows share an order after the save.
        assertEquals(8, orders.size());
        // The single unchosen row gets 7, the last order, after the seven chosen ones at 0 to 6.
        assertEquals(7, SQLite.select().from(TabModel.class).where(TabModel_Table.chosen.eq(false)).querySingle().order);
    }

    /** The chosen tabs as saved, in their order. */
    private static String saved() {
        List<String> saved = new ArrayList<String>();
        // The true argument sorts by order ascending, so the list reads in display order.
        for (TabModel tab : SQLite.select().from(TabModel.class).where(TabModel_Table.chosen.eq(true))
                .orderBy(TabModel_Table.order, true).queryList()) {
            saved.add(tab.title);
        }
        return saved.toString();
    }

    @Test
    public void backWithoutChangesLeavesWithoutResult() {
        // With nothing changed, back finishes at once, so no wait is needed, and the result code
        // stays 0.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getResultCode());
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<String>();
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so pending
        // updates are bound first and every row must fit on screen.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View child = list.findViewHolderForAdapterPosition(i).itemView;
            // A row may be a TextView itself, or may hold its title in title_tv.
            TextView text = (TextView) (child instanceof TextView ? child : child.findViewById(R.id.title_tv));
            titles.add(text.getText().toString());
        }
        return titles;
    }

    private static void tap(RecyclerView list, int position) {
        // A down and an up at the same centre make a tap; at() is fetched again in case the row
        // view changed between events.
        touch(list, at(list, position), MotionEvent.ACTION_DOWN);
        touch(list, at(list, position), MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View at(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void touch(RecyclerView list, View child, int action) {
        // With the child as its own target the offset is zero, so the touch lands on the child's
        // centre.
        touch(list, child, action, child);
    }

    /** A touch a little past the target's centre, seen from the child's centre (as a drag goes). */
    private static void touch(RecyclerView list, View child, int action, View target) {
        // getLeft and getTop are relative to the list, so these are list coordinates: a child at
        // left 0 and width 100 gives x 50.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        // With that child and a target at left 200, x becomes 50 + 240 = 290, past the target's
        // centre at 250.
        x += (target.getLeft() - child.getLeft()) * 1.2f;
        y += (target.getTop() - child.getTop()) * 1.2f;
        long now = SystemClock.uptimeMillis();
        // The down time equals the event time, and metaState is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        // Returns the event to the pool once the list has handled it.
        event.recycle();
    }
}
