/*
 * Tests CollectionActivity against the local nmgdj.db. An article is inserted with raw SQL into
 * the collection table, and a video is saved through CollectedDoc. The test checks that both rows
 * are listed in order. Tapping a row must finish the list and start either NewsTextDetail or
 * VideoActivity, with extras copied from the stored fields. An empty collection shows its hint,
 * and back closes the list.
 */
package cn.evvito.solly.nmgdj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.util.InitDB;
import model.CollectedDoc;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The database is created before every test, so each test starts from InitDB's schema.
        InitDB.initDB(app);
    }

    private CollectionActivity start() {
        return Robolectric.buildActivity(CollectionActivity.class).setup().get();
    }

    /**
     * Taps the row at position, asserts that the list closes, and returns the intent it started.
     */
    private Intent open(CollectionActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.lv_collection);
        list.performItemClick(list.getChildAt(position), position, position);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    private String title(CollectionActivity activity, int position) {
        View row = ((ListView) activity.findViewById(R.id.lv_collection)).getChildAt(position);
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    private String extras(Intent intent, String... keys) {
        // Joins each key's string extra, in the order given, with spaces. A missing extra appears
        // as "null", and the trailing space is trimmed.
        String values = "";
        for (String key : keys) {
            values += intent.getStringExtra(key) + " ";
        }
        return values.trim();
    }

    @Test
    public void listsCollectedArticlesAndVideosAndOpensThem() {
        // an article as NewsTextDetail collects it, a video as VideoActivity collects it
        SQLiteDatabase db = app.openOrCreateDatabase("nmgdj.db", 0, null);
        db.execSQL("insert into collection (title, date, source, url, newsid, poster) values (?,?,?,?,?,?)",
                new Object[] { "Article", "2017-03-01", "Source", "a.html", "11", "a.png" });
        db.close();
        CollectedDoc video = new CollectedDoc();
        video.type = "video";
        video.docTitle = "Video";
        video.recUrl = "v.html";
        video.docId = "22";
        video.docPubUrl = "v.mp4";
        video.posterUrl = "v.png";
        video.docPubDate = "2017-03-02";
        video.save();

        CollectionActivity activity = start();
        // Both stored kinds appear in a single list, article first, then video.
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_collection)).getCount());
        assertEquals("Article", title(activity, 0));
        assertEquals("Video", title(activity, 1));

        Intent article = open(activity, 0);
        assertEquals(NewsTextDetail.class.getName(), article.getComponent().getClassName());
        // The expected string follows the key order: newsid, url, title, date, source, image, then
        // the collection marker.
        assertEquals("11 a.html Article 2017-03-01 Source a.png collection",
                extras(article, "newsid", "url", "title", "date", "source", "image", "activity"));

        // A new activity is started because open() left the first one finishing.
        Intent clip = open(start(), 1);
        assertEquals(VideoActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals("22 Video v.mp4 v.png 2017-03-02 v.html collection",
                extras(clip, "DOC_ID", "DOC_TITLE", "DOC_PUBURL", "POSTER_URL", "DOC_PUBDATE", "RECURL", "activity"));
    }

    @Test
    public void anEmptyCollectionShowsItsHintAndBackCloses() {
        CollectionActivity activity = start();
        // With nothing collected, the empty hint is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
