package com.example.fangpinhui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (mvn -B test -Dtest=StartApp; the normal test run leaves it out): the host's part of starting
 * the app. With the backend stand-in on loopback (AppTestBase), it grants the permissions the manifest asks for,
 * launches the manifest's launcher activity and follows each screen it reaches, saving a screenshot of each under
 * target/screenshots/. The user's acts (picking a city in the guide, ...) are not done for them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    /**
     * Grants every permission the manifest requests up front, as a user allowing them all would,
     * so no screen meets an ungranted one.
     */
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        shadowOf(app).grantPermissions(
                pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        File dir = new File("target/screenshots");
        dir.mkdirs();
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        // Follows screens one by one. It stops when a screen stays open, or finishes without
        // starting another. n numbers the screenshots in the order the screens were reached.
        for (int n = 1; intent != null; n++) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            for (int i = 0; i < 30; i++) { // 3 s pass, on the looper clock too: its background work comes back
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            View decor = screen.getWindow().getDecorView();
            // The decor view must already have a size: createBitmap throws on a width or height of
            // zero.
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            // For example "1-WelcomeActivity.png". A new run overwrites the files of the last one.
            File file = new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("screen " + screen.getClass().getName() + ": " + file);
            ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS); // the welcome delay passes
            // Only a screen that finished is followed. Its latest started intent becomes the next
            // screen.
            intent = screen.isFinishing() ? shadowOf(screen).getNextStartedActivity() : null;
        }
    }
}
