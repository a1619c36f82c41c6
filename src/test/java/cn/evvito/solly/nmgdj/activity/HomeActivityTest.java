/*
 * Robolectric tests of HomeActivity with TestServer's stub server and an initialised database. The
 * tests cover the bottom tabs, which swap the fragment in frame_container and highlight one icon
 * and label, and the drawer's toggle. They check the drawer's rows for guests and logged-in users,
 * and the screens those rows start. The share chooser, clearing the cache, the version check in
 * its three outcomes and the no-network toast are tested too. The last test covers the double back
 * press that exits. The row helpers index the drawer from 1, because position 0 is its header.
 */
package cn.evvito.solly.nmgdj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.fragment.IndexFrag;
import cn.evvito.solly.nmgdj.fragment.LearnFrag;
import cn.evvito.solly.nmgdj.fragment.MsdjFrag;
import cn.evvito.solly.nmgdj.util.CT;
import cn.evvito.solly.nmgdj.util.InitDB;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private StubServer server;
    private Context app;

    @Before
    public void setUp() {
        // The stub server is kept so that tests can change what it reports, such as the release
        // number.
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        InitDB.initDB(app);
    }

    /** Starts Home, with one extra when a key and value are given. */
    private HomeActivity start(String... extra) {
        Intent intent = new Intent(app, HomeActivity.class);
        // The extra is added only when exactly a key and a value are passed. No arguments, or any
        // other count, give a plain intent.
        if (extra.length == 2) {
            intent.putExtra(extra[0], extra[1]);
        }
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // Idling the main looper runs work the click posted before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickRow(HomeActivity home, int position) {
        ((ListView) home.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertStarted(HomeActivity home, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The titles of the drawer's rows below its header. */
    private String titles(HomeActivity home) {
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        String titles = "";
        // Starts at child 1 to skip the header row.
        for (int i = 1; i < drawer.getChildCount(); i++) {
            titles += ((TextView) drawer.getChildAt(i).findViewById(R.id.tv_nav_title)).getText() + " ";
        }
        return titles.trim();
    }

    private void assertTab(HomeActivity home, Class<?> fragment, int tab) {
        // The given fragment class must occupy frame_container.
        assertTrue(fragment.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.frame_container)));
        int[] icons = { R.id.home_iv, R.id.dj_iv, R.id.learn_iv };
        int[] texts = { R.id.home_tv, R.id.dj_tv, R.id.learn_tv };
        int[] plain = { R.drawable.icon_home, R.drawable.icon_star, R.drawable.icon_learn };
        int[] active = { R.drawable.icon_home_active, R.drawable.icon_star_active, R.drawable.icon_learn_active };
        // For each of the three tabs, the icon must come from its active drawable and the label
        // must have the theme colour, only when it is the active tab. For example, with tab 1 only
        // the star icon is active.
        for (int i = 0; i < 3; i++) {
            ImageView icon = (ImageView) home.findViewById(icons[i]);
            assertEquals(i == tab ? active[i] : plain[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            int color = ((TextView) home.findViewById(texts[i])).getCurrentTextColor();
            assertEquals(i == tab, color == home.getResources().getColor(R.color.theme_color));
        }
    }

    @Test
    public void bottomTabsSwitchTheFragmentAndHighlightTheActiveTab() {
        HomeActivity home = start("from", "welcome");
        assertTab(home, IndexFrag.class, 0);
        click(home, R.id.ll_dj);
        assertTab(home, MsdjFrag.class, 1);
        click(home, R.id.ll_learn);
        assertTab(home, LearnFrag.class, 2);
        click(home, R.id.ll_home);
        assertTab(home, IndexFrag.class, 0);

        // A "frag" extra of "ms" opens on the second tab.
        assertTab(start("frag", "ms"), MsdjFrag.class, 1);
    }

    @Test
    public void personalCentreTogglesTheDrawer() {
        HomeActivity home = start();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.content_drawer);
        ListView left = (ListView) home.findViewById(R.id.left_drawer);
        // Two passes of the same tap: the drawer must be open after the first and closed after the
        // second.
        for (boolean open : new boolean[] { true, false }) {
            click(home, R.id.iv_personal_center);
            // the drawer slides while the screen draws its frames
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Drawing one frame into a bitmap lets the slide animation complete before the state
            // is read.
            home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(open, drawer.isDrawerOpen(left));
        }
    }

    @Test
    public void guestDrawerOffersLoginAndFiveRows() {
        HomeActivity home = start();
        assertEquals("分享应用 我的收藏 清除缓存 版本更新 关于我们", titles(home));
        click(home, R.id.ll_login);
        assertStarted(home, LoginActivity.class);
        // Row 2 opens the collection and row 5 opens about, for the five rows a guest sees.
        clickRow(home, 2);
        assertStarted(home, CollectionActivity.class);
        clickRow(home, 5);
        assertStarted(home, AboutActivity.class);
    }

    @Test
    public void loggedInDrawerGreetsTheUserAndOpensTheirScreens() {
        // A logged-in user sees seven rows, so the same screens shift to rows 4 and 7.
        CT.saveUserInfo(app, "7", "abcdefghij", "13800000000");
        HomeActivity home = start();
        assertEquals("分享应用 阅读记录 个人资料 我的收藏 清除缓存 版本更新 关于我们", titles(home));
        // A ten-character name shows its first six characters followed by "...".
        assertEquals("abcdef...，欢迎登录", ((TextView) home.findViewById(R.id.tv_wel_text)).getText().toString());
        click(home, R.id.btn_modify_password);
        assertStarted(home, ModifyPaswordActivity.class);
        clickRow(home, 2);
        assertStarted(home, ReadingHistoryActivity.class);
        clickRow(home, 3);
        assertStarted(home, UserInfoActivity.class);
        clickRow(home, 4);
        assertStarted(home, CollectionActivity.class);
        clickRow(home, 7);
        assertStarted(home, AboutActivity.class);

        CT.saveUserInfo(app, "8", "abcde", "13800000001");
        home = start();
        // A five-character name is shown in full.
        assertEquals("abcde，欢迎登录", ((TextView) home.findViewById(R.id.tv_wel_text)).getText().toString());
    }

    @Test
    public void logoutClearsTheUserAndRestartsHome() {
        CT.saveUserInfo(app, "7", "abc", "13800000000");
        HomeActivity home = start();
        click(home, R.id.btn_logout);
        assertFalse(CT.isLogin(app));
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // The restarted Home carries FLAG_ACTIVITY_CLEAR_TOP.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(home.isFinishing());
    }

    @Test
    public void shareRowOpensTheShareChooser() {
        HomeActivity home = start();
        clickRow(home, 1);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("北疆先锋移动客户端", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://share.example/h5d/index.html"));
    }

    @Test
    public void clearCacheRowDeletesTheCacheAndToastsTheSize() throws Exception {
        // External storage must be mounted for the external cache directory to be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(app.getCacheDir(), "imageloader");
        dir.mkdirs();
        // One file goes in the image cache directory and one in the external cache. At 1536 bytes
        // each, they add up to 3072 bytes, which the toast reports as 3K.
        File[] files = { new File(dir, "a.png"), new File(app.getExternalCacheDir(), "b.png") };
        for (File file : files) {
            FileOutputStream out = new FileOutputStream(file);
            out.write(new byte[1536]);
            out.close();
        }
        HomeActivity home = start();
        clickRow(home, 3);
        // The imageloader directory itself must be removed, not only its file.
        assertFalse(files[0].exists() || dir.exists() || files[1].exists());
        assertEquals("清除缓存3K", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionCheckOffersTheDownloadOfANewerRelease() {
        // Releases up to 1 count as current, as the later toast shows V1, so release 2 triggers
        // the download offer.
        server.setRelease(2);
        HomeActivity home = start();
        clickRow(home, 4);
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本V2，请下载并安装！", shadowOf(dialog).getMessage().toString());
        // Accepting opens the APK download URL in a view intent and finishes Home.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(home.getString(R.string.apk_download_url), download.getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void versionCheckReportsUpToDateOrANetworkError() {
        HomeActivity home = start();
        clickRow(home, 4);
        // The version check answers asynchronously, so the test waits for a toast.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前版本\" V1 \"， 已是最新版本！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // the server cannot be reached
        ShadowToast.reset();
        // TestServer.start() returns the stub server, and marking it down makes the next check
        // fail with the network-error toast.
        TestServer.start().setDown(true);
        clickRow(home, 4);
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接错误，请稍后再试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkShowsItsToastAndStillOpensTheTab() {
        HomeActivity online = start();
        // Records that a Home with a connection does not show the no-network toast, so the later
        // toast cannot be left over from it.
        assertNotEquals(online.getString(R.string.noNet), ShadowToast.getTextOfLatestToast());
        // With no active network, the next Home must show the no-network toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity home = start();
        assertEquals(home.getString(R.string.noNet), ShadowToast.getTextOfLatestToast());
        assertTab(home, IndexFrag.class, 0);
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() throws Exception {
        HomeActivity home = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        assertEquals(home.getString(R.string.exitApp), ShadowToast.getTextOfLatestToast());
        // A real 3.3 s sleep passes the three-second window, so the next press counts as a first
        // press again.
        Thread.sleep(3300);
        ShadowToast.reset();
        home.dispatchKeyEvent(back);
        assertEquals(home.getString(R.string.exitApp), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // This press comes within the window of the previous one, so Home finishes.
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
    }
}
