package cn.evvito.solly.nmgdj.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evvito.solly.nmgdj.util.InitDB;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void startSetsUpImagesAndMakesTheLocatedCityCurrent() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ImageLoader.getInstance().isInited());

        // the location device reports 包头市 (code 229), which becomes the current city
        InitDB.initDB(app);
        System.setProperty("baidu.location.city", "包头市");
        System.setProperty("baidu.location.citycode", "229");
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("baidu.location.city");
            System.clearProperty("baidu.location.citycode");
        }
        SQLiteDatabase db = app.openOrCreateDatabase("nmgdj.db", 0, null);
        Cursor city = db.rawQuery("select name from currms", null);
        assertTrue(city.moveToFirst());
        assertEquals("包头市", city.getString(0));
        assertEquals(1, city.getCount());
        city.close();
        db.close();
    }
}
