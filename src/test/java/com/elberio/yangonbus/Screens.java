/*
 * Helpers shared by the activity tests: resetting settings, starting the route server and pointing
 * the app at it, starting activities from intents as the system would, and pumping Robolectric's
 * main looper while background work finishes. start and follow idle the looper once after setup,
 * so work posted during startup is done before the assertions run; waitFor repeats idling until a
 * condition holds. row lays a list out at a fixed size first, because a RecyclerView that has not
 * been laid out has no view holders to find.
 */
package com.elberio.yangonbus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elberio.yangonbus.utility.AppSettings;
import com.elberio.yangonbus.utility.StartSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import routeserver.RouteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts screens as the app does and waits for the work they hand to other threads.
 */
public class Screens {

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fresh settings; the first-start dialog is taken as seen unless a test asks for it. */
    public static void freshSettings(boolean introShown, boolean myanmar) {
        // Settings are forgotten first, then commit writes synchronously, so both flags exist
        // before any activity reads them.
        StartSettings.forgetSettings();
        android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean("is_show_l", introShown).putBoolean("key_language", myanmar).commit();
    }

    /** Starts the route server stand-in and points the app at it. */
    public static RouteServer server() throws Exception {
        RouteServer server = RouteServer.start();
        StartSettings.pointRouteServerAt(server.url());
        return server;
    }

    public static void idle() {
        // Runs the tasks already queued on the main looper, including results posted back by
        // background threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles and then checks, up to 1000 times with 10 ms sleeps (about ten seconds plus run time),
     * then fails with "timed out"; a condition that is already true returns on the first round.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // would.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static MainActivity startMain() {
        return start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), MainActivity.class.getName()));
    }

    /** Starts the activity that the given one asked for, checking that it is of that type. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next queued intent off the shadow, so repeated calls see successive starts;
        // with none queued, the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    public static void layout(View view) {
        // An exact 480 by 2000 pixel size, tall enough to lay out several rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    public static View row(RecyclerView list, int position) {
        layout(list);
        // If the position was not laid out, the holder is null and this line throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of every TextView under the view, in order. */
    public static ArrayList<String> texts(View view) {
        // Depth first in child order: a TextView adds its own text, a ViewGroup adds its
        // children's texts, and any other view adds nothing. Visibility is not checked, so hidden
        // TextViews count too.
        ArrayList<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static boolean myanmar() {
        return AppSettings.getInstance(app()).isMyanmarLanguage();
    }
}
