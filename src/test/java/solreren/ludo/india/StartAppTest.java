/*
 * Asks the package manager which activity answers the launcher intent and checks that it is
 * SplashScreen. It then runs that activity through Robolectric and drains the main looper, checks
 * one button label, and draws the window into a PNG file. A local ProfileServer is started before
 * each test and stopped after it, and ServerConfig.baseUrl points the app's requests at that
 * server.
 */
package solreren.ludo.india;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import profileserver.ProfileServer;
import solreren.ludo.india.board.ServerConfig;
import solreren.ludo.india.ui.activity.SplashScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the manifest's launcher activity in Robolectric, with the profile server stand-in on
 * 127.0.0.1, drawn to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
    private ProfileServer server;

    @Before
    public void startServer() throws Exception {
        server = ProfileServer.start();
        // Set before the activity is built, so requests made during startup already go to this
        // server.
        ServerConfig.baseUrl = server.url();
    }

    @After
    public void stopServer() {
        // Runs after each test even when an assertion fails, so the server is not left running
        // into the next test.
        server.stop();
    }

    @Test
    public void launcherShowsTheHomeScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("solreren.ludo.india");
        // If no launcher activity matches, get(0) throws IndexOutOfBoundsException before the
        // assertEquals is reached.
        String launcher = GameApplication.getInstance().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(SplashScreen.class.getName(), launcher);

        // setup takes the activity through create, start and resume and makes it visible.
        ActivityController<?> controller = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup();
        // Runs work posted to the main looper during startup, so the button and the layout are in
        // place before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = controller.get().getWindow().getDecorView();
        assertEquals("Play vs Computer", ((Button) decor.findViewById(R.id.btnLudoVsComp)).getText().toString());

        // createBitmap throws if either dimension is zero, so this step needs the decor view to
        // have been laid out.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file is the only check made on the drawn picture.
        assertTrue(file.length() > 0);
    }
}
