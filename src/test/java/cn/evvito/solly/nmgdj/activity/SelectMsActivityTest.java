/*
 * Tests the city picker that is opened from the home screen's "ms" tab. The picker loads a grid of
 * cities from the stub server. A tap stores the chosen city in the local currms table and sends
 * the user back to HomeActivity on that tab. Before each test, setUp seeds the app database
 * through InitDB so the current city is known. The waitForCities helper polls until the grid has
 * an adapter, then idles the main looper so the children exist. It also checks that there are
 * three cities. The second test starts with the server down, then uses the reload button.
 */
package cn.evvito.solly.nmgdj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.util.InitDB;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SelectMsActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        InitDB.initDB(RuntimeEnvironment.getApplication()); // current city: 呼和浩特市
    }

    /**
     * The helper returns only after the grid has an adapter and has laid out exactly three child
     * views. getChildAt returns nothing useful before layout, which is why the looper is idled
     * first.
     */
    private static GridView waitForCities(final Activity select) {
        TestServer.waitFor(() -> select.findViewById(R.id.column_list) != null
                && ((GridView) select.findViewById(R.id.column_list)).getAdapter() != null);
        GridView grid = (GridView) select.findViewById(R.id.column_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lay the grid out
        assertEquals(3, grid.getChildCount());
        return grid;
    }

    @Test
    public void tappingACityMakesItCurrentAndOpensItsNewsOnTab2() {
        Intent tab2 = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("frag", "ms");
        Activity home = Robolectric.buildActivity(HomeActivity.class, tab2).setup().get();
        home.findViewById(R.id.iv_change_ms).performClick();
        // Reuses the intent that home actually started, so the picker receives whatever extras the
        // tab passed to it.
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectMsActivity.class.getName(), pick.getComponent().getClassName());

        Activity select = Robolectric.buildActivity(SelectMsActivity.class, pick).setup().get();
        GridView grid = waitForCities(select);
        // Child 1 is the second city in the order the server returned.
        TextView city = (TextView) grid.getChildAt(1).findViewById(R.id.tv_column_name);
        assertEquals("包头市", city.getText().toString());
        grid.getChildAt(1).performClick();

        // Opens the same database file the app writes. Exactly one currms row means the tap
        // replaced the current city rather than adding a second one.
        SQLiteDatabase db = select.openOrCreateDatabase("nmgdj.db", 0, null);
        Cursor c = db.rawQuery("select name, url from currms", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("包头市", c.getString(0));
        assertEquals("http://4g.news-portal.example/pub/bjxfw/msdj/bts/", c.getString(1));
        c.close();
        db.close();
        Intent back = shadowOf(select).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("ms", back.getStringExtra("frag"));
        // CLEAR_TOP makes Android drop any activities above an existing HomeActivity instead of
        // stacking a new one on top.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(select.isFinishing());

        final Activity newHome = Robolectric.buildActivity(HomeActivity.class, back).setup().get();
        assertEquals("包头市", ((TextView) newHome.findViewById(R.id.tv_ms)).getText().toString());
        TestServer.waitFor(() -> newHome.findViewById(R.id.news_list) != null);
        // The news list is expected to hold four rows, written as 1 + 3, once the new city's page
        // has loaded.
        assertEquals(1 + 3, ((ListView) newHome.findViewById(R.id.news_list)).getCount());
    }

    @Test
    public void failedFetchShowsTheErrorViewAndReloadShowsTheCities() {
        // With the server down, the first city fetch fails and the screen shows its error view.
        // The wait below is for that view's reload button.
        server.setDown(true);
        final Activity select = Robolectric.buildActivity(SelectMsActivity.class).setup().get();
        TestServer.waitFor(() -> select.findViewById(R.id.reload_btn) != null);

        server.setDown(false);
        select.findViewById(R.id.reload_btn).performClick();
        GridView grid = waitForCities(select);
        ViewGroup container = (ViewGroup) select.findViewById(R.id.ll_container);
        // After a successful reload the grid must be the container's only child.
        assertEquals(1, container.getChildCount()); // no loading view left over the grid
        assertSame(grid, container.getChildAt(0));
    }
}
