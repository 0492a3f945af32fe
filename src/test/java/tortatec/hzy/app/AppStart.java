/*
 * Boots the app under Robolectric. The first Backend.get() starts the local backend and sets the
 * base URLs before any activity exists. The test then creates the launcher activity the manifest
 * names and uses Backend.settle to let its requests finish. Finally it prints the decor view's
 * visible texts and writes a rendered bitmap of it.
 */
package tortatec.hzy.app;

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

/**
 * The start (tools/start.sh, not part of `mvn test`): the backend stand-in with the data file named by
 * -Dhzy.start.data, then the manifest's launcher activity; prints the visible screen's texts and writes
 * a PNG of the screen to app/target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Called first so hzy.baseURL is already set when the app reads it.
        System.out.println("Backend stand-in at " + Backend.get().getBaseUrl());
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start and resume and makes the window visible, so the decor view is
        // laid out before it is read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Backend.settle(8000);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + launcher.getName() + ":");
        for (String text : Backend.texts(root)) {
            System.out.println("  " + text);
        }
        // NATIVE graphics mode makes draw() paint real pixels. The bitmap takes the decor view's
        // laid-out size, which the 360x640 dp xhdpi qualifiers fix for every run.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: " + png.getAbsolutePath());
    }
}
