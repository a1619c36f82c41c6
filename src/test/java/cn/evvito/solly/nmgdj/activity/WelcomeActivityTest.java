/*
 * Checks that starting WelcomeActivity on a fresh install seeds the nmgdj.db database and then
 * hands off to HomeActivity. The test runs the activity through its full setup, reads the tables
 * through its own connection, and then checks the intent the activity started.
 */
package cn.evvito.solly.nmgdj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void firstRunCreatesTheDatabaseAndOpensHome() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // Opening the same file name from the activity's context reaches the database the activity
        // created. The seed must hold three column rows and exactly one current-city row.
        SQLiteDatabase db = activity.openOrCreateDatabase("nmgdj.db", 0, null);
        Cursor columns = db.rawQuery("select name from columns", null);
        assertEquals(3, columns.getCount());
        columns.close();
        Cursor city = db.rawQuery("select url from currms", null);
        assertEquals(1, city.getCount());
        city.close();
        // Rows in the collection table are not checked; the query only has to succeed, which it
        // can only do if the table exists.
        db.rawQuery("select * from collection", null).close();
        db.close();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("welcome", next.getStringExtra("from"));
        // After starting Home, the welcome screen must also be finishing.
        assertTrue(activity.isFinishing());
    }
}
