package com.elberio.yangonbus;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.model.BusStop;
import com.elberio.yangonbus.utility.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import routeserver.RouteServer;

import static com.elberio.yangonbus.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** First start and language, history, and MainActivity's start screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        freshSettings(true, true);
    }

    static void choose(MainActivity main, int field, BusStop stop) {
        main.findViewById(field).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchStopActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(main).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("com.elberio.yangonbu.EXTRA_SEST", stop));
    }

    static BusStop stop(int id, String name) {
        return new BusStop(id, name, "road", "township", true);
    }

    @Test
    public void launcherOpensTheStartScreen() {
        MainActivity main = startMain();
        assertNotNull(main.findViewById(R.id.tvStart));
        assertNotNull(main.findViewById(R.id.tvEnd));
        assertNotNull(main.findViewById(R.id.bnSearch));
        assertNotNull(main.findViewById(R.id.rvHistory));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("language"));
    }

    @Test
    public void firstStartAsksForTheLanguageOnceAndEnglishRestarts() {
        freshSettings(false, true);
        MainActivity main = startMain();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("language");
        assertNotNull(dialog);
        assertFalse(dialog.isCancelable());
        assertNull(startMain().getSupportFragmentManager().findFragmentByTag("language"));

        ((RadioButton) dialog.getDialog().findViewById(R.id.rbEnglish)).setChecked(true);
        dialog.getDialog().findViewById(R.id.bnOk).performClick();
        idle();
        assertFalse(AppSettings.getInstance(main).isMyanmarLanguage());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // the restarted screen shows data in English
        MainActivity english = start(MainActivity.class, restart);
        choose(english, R.id.tvStart, stop(1, "Hledan"));
        choose(english, R.id.tvEnd, stop(5, "Sule"));
        english.findViewById(R.id.bnSearch).performClick();
        MainActivity again = startMain();
        assertEquals("Hledan (Insein Road, Kamayut)",
                ((TextView) row((RecyclerView) again.findViewById(R.id.rvHistory), 0).findViewById(R.id.tvStart)).getText().toString());
    }

    @Test
    public void searchNeedsBothStops() {
        MainActivity main = startMain();
        choose(main, R.id.tvStart, stop(1, "Hledan"));
        main.findViewById(R.id.bnSearch).performClick();
        assertEquals(main.getString(R.string.msg_choose_stops), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void historyKeepsOneRowAPairNewestFirstAndRepeatsATrip() throws Exception {
        RouteServer server = server();
        MainActivity main = startMain();
        RecyclerView history = (RecyclerView) main.findViewById(R.id.rvHistory);
        choose(main, R.id.tvStart, stop(1, "Hledan"));
        choose(main, R.id.tvEnd, stop(5, "Sule"));
        main.findViewById(R.id.bnSearch).performClick();
        shadowOf(main).getNextStartedActivity();
        Thread.sleep(1100); // search dates are kept to the second
        choose(main, R.id.tvStart, stop(6, "Insein"));
        main.findViewById(R.id.bnSearch).performClick();
        shadowOf(main).getNextStartedActivity();
        Thread.sleep(1100);
        choose(main, R.id.tvStart, stop(1, "Hledan"));
        main.findViewById(R.id.bnSearch).performClick();
        shadowOf(main).getNextStartedActivity();
        waitFor(() -> history.getAdapter().getItemCount() == 2);

        assertEquals("လှည်းတန်း (အင်းစိန်လမ်း၊ ကမာရွတ်)",
                ((TextView) row(history, 0).findViewById(R.id.tvStart)).getText().toString());
        assertEquals("အင်းစိန် (အင်းစိန်လမ်း၊ အင်းစိန်)",
                ((TextView) row(history, 1).findViewById(R.id.tvStart)).getText().toString());

        row(history, 0).performClick();
        RouteResultActivity result = follow(main, RouteResultActivity.class);
        assertEquals(1, result.startStop.id);
        assertEquals(5, result.endStop.id);
        server.stop();
    }
}
