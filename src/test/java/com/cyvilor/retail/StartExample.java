/*
 * Starts the app's launcher activity under Robolectric, screenshots each guide page, clicks the
 * visible experience button, then starts and screenshots the activity that click launched. Every
 * screenshot is drawn from the window's decor view into target/screens after the main looper has
 * had about a second to settle.
 */
package com.cyvilor.retail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app from its launcher under Robolectric, screenshots in target/screens (see README "Start") */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is resolved from the package's launch intent, so the test follows
        // whatever activity the manifest marks as launcher.
        Activity guide = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Switches pages without animation, so each screenshot shows the settled page.
            pager.setCurrentItem(page, false);
            shot(guide, "guide" + (page + 1));
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.experience_btn);
            // Only the page whose button is visible gets clicked.
            if (button.getVisibility() == View.VISIBLE) button.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next; // the first started may be the system's permission screen
        // Started intents without a component are skipped until an explicit one arrives to build.
        do next = shadowOf(guide).getNextStartedActivity(); while (next.getComponent() == null);
        Activity weex = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shot(weex, "weex");
    }

    private static void shot(Activity activity, String name) throws Exception {
        // Twenty rounds of idling and 50 ms sleeps, about one second in total, let posted work and
        // background loads reach the views before drawing.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View v = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's measured size, so it matches what the window laid out.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
