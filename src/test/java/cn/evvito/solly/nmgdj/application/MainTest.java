/*
 * Checks how the application's location client sets the current-city row in nmgdj.db. The database
 * is seeded first. locate then puts a city name and city code into system properties, starts the
 * client and idles the main looper before reading the single currms row. Calls to locate build on
 * each other, because each one reads the row the previous call left behind.
 */
package cn.evvito.solly.nmgdj.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evvito.solly.nmgdj.util.InitDB;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @After
    public void tearDown() {
        // Both properties are cleared after each test, so a reported city cannot leak into later
        // tests that run in the same JVM.
        System.clearProperty("baidu.location.city");
        System.clearProperty("baidu.location.citycode");
    }

    /** The location device reports a city; returns the current city as name and url. */
    private static String locate(Main app, String city, String code) {
        System.setProperty("baidu.location.city", city);
        System.setProperty("baidu.location.citycode", code);
        app.mLocationClient.start();
        // Idling the main looper runs any work that start() posted, so the row is read only after
        // that work has run.
        shadowOf(Looper.getMainLooper()).idle();
        SQLiteDatabase db = app.openOrCreateDatabase("nmgdj.db", 0, null);
        Cursor c = db.rawQuery("select name, url from currms", null);
        // Exactly one row must exist, so a located city replaces the current one and is never
        // added beside it.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String current = c.getString(0) + " " + c.getString(1);
        c.close();
        db.close();
        return current;
    }

    @Test
    public void locatedCityOfTheRegionBecomesTheCurrentCity() {
        Main app = (Main) RuntimeEnvironment.getApplication();
        InitDB.initDB(app);
        String msdj = "http://4g.news-portal.example/pub/bjxfw/msdj/";
        // The first call reports a city outside the region, and the seeded 呼和浩特市 row must survive
        // it. The second call reports 包头市, which must replace that row with its own url under the
        // same msdj base.
        assertEquals("呼和浩特市 " + msdj + "hhhts/", locate(app, "北京市", "131")); // outside the list: kept
        assertEquals("包头市 " + msdj + "bts/", locate(app, "包头市", "229"));
    }
}
