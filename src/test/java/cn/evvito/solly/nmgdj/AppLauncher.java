/*
 * Boots the app under Robolectric from WelcomeActivity, follows the first activity it starts, and
 * runs the main looper for about three seconds. It then renders that screen's window into a PNG
 * and prints every visible text. If the launcher starts no activity, the test fails with an
 * exception.
 */
package cn.evvito.solly.nmgdj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.evvito.solly.nmgdj.activity.WelcomeActivity;

/**
 * Starts the app on the host (README: "Start"): the launcher activity, then the screen it opens,
 * lets it load from the running stand-in server, writes target/screen.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed on so the screen gets the extras the launcher put in it.
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // 60 rounds of a 50 ms sleep plus idling the main looper give background work about 3 s to
        // post its results.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // With the xhdpi qualifier, density 2, these pixels equal the configured 360 by 640 dp.
        int width = 720;
        int height = 1280;
        // The window is measured and laid out at exactly that size before drawing, because draw
        // only paints the current layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("screen: " + activity.getClass().getSimpleName() + ", screenshot: " + out.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Walks the view tree depth-first, skips invisible or gone subtrees, and prints the nonempty
     * text of every TextView, including subclasses such as buttons and edit fields.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
