package com.elberio.yangonbus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.elberio.yangonbus.model.BusStop;
import com.elberio.yangonbus.utility.StartSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import routeserver.RouteServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as the launcher does, with the route server stand-in, and saves
 * pictures of its screens under target/start/:
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        RouteServer server = RouteServer.start();
        StartSettings.pointRouteServerAt(server.url());
        // Unlike Screens.freshSettings, no intro flag is written afterwards, so the main screen is
        // drawn as on a first start.
        StartSettings.forgetSettings();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.elberio.mmradio", MainActivity.class.getName());
            Activity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            save(main, "1-main.png");

            // a trip from Hledan to Botahtaung: line 21, a walk from Sule to City Hall, line 61
            Intent trip = new Intent(main, RouteResultActivity.class)
                    .putExtra("com.elberio.yangonbus.EXTRA_SPOT", new BusStop(1, "Hledan", "Insein Road", "Kamayut", false))
                    .putExtra("com.elberio.yangonbus.EXTRA_EPOT", new BusStop(14, "Botahtaung", "Strand Road", "Botahtaung", false));
            RouteResultActivity result = Robolectric.buildActivity(RouteResultActivity.class, trip).setup().get();
            // Polls up to 500 times, with 20 ms sleeps, for trips; unlike waitFor it never fails,
            // so the picture shows whatever has arrived.
            for (int i = 0; i < 500 && result.adapter.getItemCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            save(result, "2-trips.png");

            // Zero measure specs are unspecified; the layout then places rows in a 480 by 800 box,
            // so the first holder exists to be clicked.
            result.recyclerView.measure(0, 0);
            result.recyclerView.layout(0, 0, 480, 800);
            result.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Clicking the trip queues the detail intent, which is then built as its own activity.
            Intent detail = shadowOf(result).getNextStartedActivity();
            save(Robolectric.buildActivity(RouteDetailActivity.class, detail).setup().get(), "3-trip-map.png");

            Intent line = new Intent(main, BusLineDetailActivity.class)
                    .putExtra("com.elberio.yangonbus.EXTRA_BID", 1).putExtra("com.elberio.yangonbus.EXTRA_BN", 21);
            save(Robolectric.buildActivity(BusLineDetailActivity.class, line).setup().get(), "4-line-map.png");
        } finally {
            server.stop();
        }
    }

    static void save(Activity activity, String name) throws Exception {
        // Idling before measuring finishes pending startup work; the second idle runs whatever
        // layout posted before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        // A full-colour bitmap the size of the laid-out window; PNG is lossless, so the quality
        // argument of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        // target/start is created relative to the working directory if it is missing.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(dir, name).getAbsolutePath());
    }
}
