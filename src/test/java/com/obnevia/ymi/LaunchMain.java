/*
 * Walks the app the way a phone's launcher would. It asks the package manager for the activity in
 * this package that answers MAIN with the LAUNCHER category, builds it under Robolectric and lets
 * the main looper run for a while. It then prints the visible texts of the window, saves a PNG of
 * it and follows the activity that screen started, for at most four screens. idle, print and save
 * each act on one screen, and the loop chains screens through the intent each activity's shadow
 * recorded.
 */
package com.obnevia.ymi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program as a phone would: the manifest's launcher activity, then each screen it opens, under Robolectric.
 * Prints what each screen shows and saves a picture of it as target/screen-N.png.
 * Run: mvn test -Dtest=LaunchMain (the README's start command); not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchMain {

    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // When several activities answer the launcher intent, only the first match is used.
        String launcher = found.isEmpty() ? null : found.get(0).activityInfo.name;
        System.out.println("launcher: " + launcher);
        Class<? extends Activity> cls;
        try {
            // asSubclass fails with a ClassCastException when the named class is not an Activity.
            cls = Class.forName(launcher).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher " + launcher + " is not built yet: README.md, 'Not yet built', says what it lacks.");
            return;
        }
        Intent next = new Intent(RuntimeEnvironment.getApplication(), cls);
        // The walk ends after four screens or as soon as a screen starts nothing, so screens that
        // keep opening others still stop.
        for (int screen = 1; next != null && screen <= 4; screen++) {
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            // Waits for the wall-clock time in the system property launch.waitMs, 4000 ms by
            // default, so answers posted to the main looper arrive before the screen is read.
            idle(Integer.getInteger("launch.waitMs", 4000));
            View root = activity.getWindow().getDecorView();
            System.out.println("== screen " + screen + ": " + activity.getClass().getName());
            print(root, "  ");
            save(root, new File("target/screen-" + screen + ".png"));
            // Takes the oldest intent the activity started. An intent without a component, such as
            // an implicit one for a system screen, also ends the walk.
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        }
    }

    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Each pass advances the paused main looper by 100 ms and then sleeps 50 ms of real
            // time, so other threads can post their results; with the default 4000 ms that is at
            // most about 80 passes.
            shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static void print(View v, String indent) {
        // A hidden or gone view is skipped together with all its children, so only what the screen
        // shows is printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            // Children keep the same indent, so the output is a flat list in tree order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    private static void save(View root, File file) throws Exception {
        // Before layout the root can still have zero size, so each side falls back on its own; a
        // 0x0 root gives a 480x800 picture.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getPath());
    }
}
