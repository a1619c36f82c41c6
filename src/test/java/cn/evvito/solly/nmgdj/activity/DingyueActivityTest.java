/*
 * Tests subscribing to columns. The test starts from HomeActivity, taps its subscribe entry, and
 * expects DingyueActivity to start while Home finishes. In DingyueActivity the fixed columns in
 * the shown group ignore taps. Tapping a hidden column moves it to the end of the shown group, and
 * tapping an added column moves it back to the end of the hidden group. The result is checked both
 * in the views and in the columns table. Its back button restarts Home and finishes.
 */
package cn.evvito.solly.nmgdj.activity;

import static cn.evvito.solly.nmgdj.fragment.IndexFragTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.util.InitDB;

@RunWith(RobolectricTestRunner.class)
public class DingyueActivityTest {

    private static void tap(ViewGroup group, String name) {
        // Every child is taken as a TextView, and only the first child with matching text is
        // clicked.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (name.contentEquals(((TextView) group.getChildAt(i)).getText())) {
                group.getChildAt(i).performClick();
                return;
            }
        }
        // The assertion error carries the missing name, so a failed lookup shows which column was
        // absent.
        throw new AssertionError(name);
    }

    @Test
    public void subscribesColumnsAndGoesBackHome() {
        TestServer.start();
        InitDB.initDB(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.dingyue).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DingyueActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());

        DingyueActivity dingyue = Robolectric.buildActivity(DingyueActivity.class, next).setup().get();
        ViewGroup shown = (ViewGroup) dingyue.findViewById(R.id.dingyue_listview);
        ViewGroup hidden = (ViewGroup) dingyue.findViewById(R.id.dingyue_listview2);
        assertEquals("[区内要闻, 国内要闻, 图片新闻]", names(shown));
        assertEquals("[远程教育, 组织工作, 干部工作, 人才工作]", names(hidden));
        // The fixed first column has no click listener, so it cannot be removed.
        assertFalse(shown.getChildAt(0).hasOnClickListeners()); // the fixed columns stay
        // Moves the second and then the first hidden column into the shown group. Tapping the
        // first of these again moves it back to the end of the hidden group.
        tap(hidden, "组织工作");
        tap(hidden, "远程教育");
        tap(shown, "远程教育");
        assertEquals("[区内要闻, 国内要闻, 图片新闻, 组织工作]", names(shown));
        assertEquals("[干部工作, 人才工作, 远程教育]", names(hidden));
        SQLiteDatabase db = dingyue.openOrCreateDatabase("nmgdj.db", 0, null);
        // Rows after the first three ids hold the added columns. Only one URL remains, so the
        // column that was moved back no longer has a row.
        assertEquals("djgz/zzgz/", DatabaseUtils.stringForQuery(db, "select group_concat(url) from columns where _id > 3", null));
        db.close();

        dingyue.findViewById(R.id.dingyue_back).performClick();
        Intent back = shadowOf(dingyue).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(dingyue.isFinishing());
    }
}
