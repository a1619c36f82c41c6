/*
 * Checks DjFrag hosted in a plain FragmentActivity. Its tab strip must show three tabs, each tab
 * must load its own news from the test server, and replacing the fragment must leave no child
 * fragments behind. The texts helper walks the view tree and collects the text of each shown
 * TextView. The tests use it both to read the tab names and to poll the content until the news
 * arrives.
 */
package cn.evvito.solly.nmgdj.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DjFragTest {

    /** Nothing hosts DjFrag in the tree: a bare activity does, as a home screen would. */
    @Test
    public void threePartyWorkTabsEachWithItsNews() {
        TestServer.start();
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DjFrag()).commitNow();
        // The tabs view holds a single strip as its first child, and the tab views themselves sit
        // inside that strip.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("[组织工作, 干部工作, 人才工作]", texts(tabs).toString());
        // Instead of asserting at once, the test polls until the first tab's headline appears
        // anywhere under the content view.
        TestServer.waitFor(() -> texts(activity.findViewById(android.R.id.content)).contains("组织工作满意度调查启动"));

        // Clicking the second tab switches the shown page, and that tab's own headline must then
        // appear.
        tabs.getChildAt(1).performClick();
        TestServer.waitFor(() -> texts(activity.findViewById(android.R.id.content)).contains("年轻干部培养选拔工作"));
    }

    @Test
    public void replacedItReleasesItsPages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DjFrag()).commitNow();
        // The looper is idled so that pages DjFrag sets up have been added before the replace.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).commitNow();
        // After the replace, only the new empty Fragment may remain. Null slots the support
        // manager can leave in its list are filtered out before counting.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f != null).count());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Views for which isShown() is false are skipped, which covers views that are hidden
        // themselves or sit under a hidden ancestor. Pages that are off screen therefore add no
        // text.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
