/*
 * Checks the home tab built by HomeActivity. It must show three fixed tabs followed by one tab per
 * row of the columns table, each tab backed by a page in the content pager. Switching to another
 * bottom tab must release those pages. names is public and casts each child of the group to
 * TextView, so any child of another type makes it throw.
 */
package cn.evvito.solly.nmgdj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.activity.HomeActivity;
import cn.evvito.solly.nmgdj.util.InitDB;

@RunWith(RobolectricTestRunner.class)
public class IndexFragTest {

    /** The texts of the group's children, as a list. */
    public static String names(ViewGroup group) {
        List<CharSequence> names = new ArrayList<CharSequence>();
        for (int i = 0; i < group.getChildCount(); i++) {
            names.add(((TextView) group.getChildAt(i)).getText());
        }
        return names.toString();
    }

    @Test
    public void showsOneTabPerColumnRow() {
        TestServer.start();
        InitDB.initDB(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("nmgdj.db", 0, null);
        // The row is added after the seed and before Home is built, and the expected tab list ends
        // with its name.
        db.execSQL("insert into columns (name, url) values ('组织工作', 'djgz/zzgz/')");
        db.close();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("[区内要闻, 国内要闻, 图片新闻, 组织工作]", names(tabs));
        // Clicking the fourth tab, at index 3, must move the pager to item 3. The pager's first
        // item must stay a SzywFrag.
        tabs.getChildAt(3).performClick();
        ViewPager pager = (ViewPager) home.findViewById(R.id.content_pager);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof SzywFrag);
        // For a position that already has a page, the adapter's instantiateItem returns that page,
        // so the test reads the fragment the pager shows.
        Fragment fourth = (Fragment) pager.getAdapter().instantiateItem(pager, 3);
        // The list appears only once the page's news has loaded, so the test waits for it before
        // reading the first row.
        TestServer.waitFor(() -> fourth.getView().findViewById(R.id.news_list) != null);
        ListView list = (ListView) fourth.getView().findViewById(R.id.news_list);
        assertEquals("组织工作满意度调查启动", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void leavingTheTabReleasesItsPages() {
        TestServer.start();
        InitDB.initDB(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // ll_dj switches the bottom bar away from this tab. After the looper runs, the manager
        // must hold one fragment, so the pager's pages went away with the tab.
        home.findViewById(R.id.ll_dj).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(f -> f != null).count());
    }
}
