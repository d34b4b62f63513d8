/*
 * Resolves the launcher Intent for the app's package, checks that it targets the login screen, and
 * starts that screen with the Intent. Native graphics mode lets the decor view be measured and
 * laid out at a fixed 480 by 800 pixels and drawn into a real bitmap. The bitmap is saved as a PNG
 * under target/screenshots, and the test checks only that the file is not empty.
 */
package com.brilabex.mess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as the launcher does, with the backend stand-in running, and draws its first screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherOpensTheSignInScreen() throws Exception {
        TestSupport.startServer();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Login_Activity.class.getName(), launch.getComponent().getClassName());
        // visible() attaches the window, so the decor view has content to measure and draw.
        Activity login = Robolectric.buildActivity(Login_Activity.class, launch).setup().visible().get();

        View screen = login.getWindow().getDecorView();
        // EXACTLY specs fix the size regardless of the emulated display, so every run draws the
        // same 480 by 800 area.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target/screenshots/login.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 0);
    }
}
