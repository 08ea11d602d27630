/*
 * Launches the app from the manifest's launch intent under Robolectric on a 360×740 dp screen,
 * accepts the agreement on the first screen, follows the activity it starts, and saves a PNG of
 * both screens. launch() builds whichever activity class an intent names, so no activity class is
 * written into the test. save() draws the window's decor view into a bitmap and writes it to a
 * file. The server is started before launch and stopped in finally, even if a step fails.
 */
package com.drarotix.erhuyueqi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start: launches the app as Android does, from the launcher activity of the manifest, with
 * the stand-in server running, and saves a PNG of each screen to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandIn.start();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.drarotix.erhuyueqi");
            Activity splash = launch(launch);
            save(splash, "1-agreement.png");

            // The check box is tapped before the agree button, then the test waits until the
            // splash has started the next activity.
            splash.findViewById(R.id.activity_splash_check).performClick();
            splash.findViewById(R.id.activity_splash_agree).performClick();
            Idle.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Activity main = launch(shadowOf(splash).getNextStartedActivity());
            Idle.until(() -> true);
            save(main, "2-main-tuner.png");
        } finally {
            StandIn.stop(server);
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Needs an intent with an explicit component; getComponent() is null otherwise and this
        // line throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At xhdpi the 360×740 dp qualifiers come to about 720×1480 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; a file with the same name is replaced.
        File dir = new File("target/start");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
