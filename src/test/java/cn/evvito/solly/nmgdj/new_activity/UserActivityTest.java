/*
 * Robolectric tests of UserActivity, covering the logged-out and logged-in states and the screens
 * its name and grid open. Logging in is simulated with CT.saveUserInfo followed by pause and
 * resume, after which the same views show the user's name and a longer grid. The second test sends
 * an unfinished drag from the left edge of the window, then checks that back is ignored during it
 * and that back otherwise finishes the activity with a slide-out-right exit.
 */
package cn.evvito.solly.nmgdj.new_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.activity.CollectionActivity;
import cn.evvito.solly.nmgdj.activity.LoginActivity;
import cn.evvito.solly.nmgdj.activity.ReadingHistoryActivity;
import cn.evvito.solly.nmgdj.util.CT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    @Test
    public void showsTheUserAndOpensTheDrawersScreens() {
        // The controller is kept to drive pause and resume later.
        ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class).setup();
        UserActivity activity = controller.get();
        TextView name = (TextView) activity.findViewById(R.id.tv_user_name);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_me);
        // Logged out, the name prompts to log in and the grid has two entries.
        assertEquals("点击登录", name.getText().toString());
        assertEquals("[我的收藏, 关于我们]", titles(grid).toString());
        // Logged out, tapping the name opens LoginActivity.
        name.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Position 0 is 我的收藏 here, so the tap opens CollectionActivity.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(CollectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        CT.saveUserInfo(activity, "7", "巴特尔", "13800000000");
        // Pause then resume makes the activity show the saved user; the same TextView and grid are
        // checked, so they update in place.
        controller.pause().resume();
        assertEquals("巴特尔", name.getText().toString());
        assertEquals("[阅读记录, 个人资料, 我的收藏, 关于我们]", titles(grid).toString());
        // Logged in, two entries come first, so position 0 is now 阅读记录 and opens
        // ReadingHistoryActivity.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ReadingHistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backIsIgnoredWhileSwipingAndOtherwiseLeaves() {
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        // a drag from the left edge is under way
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 100}}) {
            long now = SystemClock.uptimeMillis();
            // Events go to the decor view at y 300 with x 1, 60 and 100; no up is sent, so the
            // drag is still in progress when back is pressed.
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], step[1], 300, 0));
        }
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // A fresh activity that was never touched, so back is not held off.
        UserActivity other = Robolectric.buildActivity(UserActivity.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
        // Leaving with back sets slide_out_right as the pending exit animation.
        assertEquals(android.R.anim.slide_out_right, shadowOf(other).getPendingTransitionExitAnimationResourceId());
    }

    private static List<String> titles(RecyclerView grid) {
        // Idles so the grid's rows are bound before their view holders are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }
}
