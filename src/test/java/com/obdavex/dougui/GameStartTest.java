/*
 * Runs the game's start under Robolectric with native graphics on a 360 by 640 dp xhdpi screen,
 * with SDK requests sent to the StubServer. The test builds MainActivity, waits until the
 * callbacks TextView shows the init callback, clicks the products and exit buttons, and waits for
 * the exit callback. It then prints the callback text, checks that init came first with status 0,
 * and draws the window into a PNG file.
 */
package com.obdavex.dougui;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.brivania.core.base.FYAPPProvider;
import com.brivania.core.manager.FYCUrlService;
import com.brivania.stubserver.StubServer;
import com.brivania.testutil.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The game's start against the stand-in server: GameApplication, then the launcher MainActivity,
 * which inits the SDK. Prints each callback the game gets and saves the screen to
 * target/start-screenshot.png. Run: mvn test -Dtest=GameStartTest
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameStartTest.StartApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartTest {

    /** GameApplication with FYAPPProvider created before onCreate, as a device does and Robolectric does not. */
    public static class StartApplication extends GameApplication {
        @Override
        public void onCreate() {
            new FYAPPProvider().attachInfo(this, null);
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        // These must be set before the activity is built, because setup() runs MainActivity's
        // creation, which inits the SDK.
        FYCUrlService.getInstance().setEnvironmentType("dev");
        FYCUrlService.getInstance().setDevURLMap(StubServer.get().devUrlMap());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView callbacks = activity.findViewById(R.id.tv_callbacks);
        Wait.until(() -> callbacks.getText().toString().contains("initCallback"));
        // Products gets no wait of its own; the test waits for the exit callback next, so anything
        // products adds before then is printed too.
        activity.findViewById(R.id.btn_products).performClick();
        activity.findViewById(R.id.btn_exit).performClick();
        Wait.until(() -> callbacks.getText().toString().contains("exitGameCallback"));
        System.out.print(callbacks.getText());
        assertTrue(callbacks.getText().toString().startsWith("initCallback {\"status\":0,"));

        View screen = activity.getWindow().getDecorView();
        // The decor view has been laid out by setup(). At xhdpi the 360 by 640 dp screen is 720 by
        // 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target", "start-screenshot.png");
        // mkdirs creates the target directory when no build step has made it yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
