/*
 * Tests the stop search opened from MainActivity's start field: typing into the search box,
 * letting the delayed search run, and reading the filtered list. Choosing a row finishes the
 * screen with a result that is handed back to MainActivity, and that stop then sorts first in a
 * later search. A separate test shows that Zawgyi input is converted before the search, and one
 * checks BusStop's text form.
 */
package com.elberio.yangonbus;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.model.BusStop;
import com.elberio.yangonbus.view.EmptyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.elberio.yangonbus.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Find a stop from MainActivity's start field. */
@RunWith(RobolectricTestRunner.class)
public class SearchStopActivityTest {

    @Before
    public void setUp() {
        // English is chosen, so the rows show the English stop texts asserted below.
        freshSettings(true, false);
    }

    static SearchStopActivity openFromStart(MainActivity main) {
        main.findViewById(R.id.tvStart).performClick();
        return follow(main, SearchStopActivity.class);
    }

    /**
     * Setting the text and then moving the looper clock 600 ms lets any search delayed after
     * typing run. The list is then awaited to hold exactly rows entries, so a wrong count ends in
     * a timeout rather than an assertion message.
     */
    static EmptyRecyclerView type(SearchStopActivity search, String text, int rows) throws Exception {
        ((EditText) search.findViewById(R.id.etSearch)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        EmptyRecyclerView list = (EmptyRecyclerView) search.findViewById(R.id.rvStops);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    static String stopNo(EmptyRecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvStopNo)).getText().toString();
    }

    @Test
    public void typedNameFindsTheStopWhichGoesBackAndComesFirstNextTime() throws Exception {
        MainActivity main = startMain();
        SearchStopActivity search = openFromStart(main);
        assertEquals(main.getString(R.string.hint_start_stop), search.getTitle().toString());

        EmptyRecyclerView list = type(search, "sul", 1);
        assertEquals("Sule (Sule Pagoda Road, Kyauktada)",
                ((TextView) row(list, 0).findViewById(R.id.tvStopMm)).getText().toString());
        row(list, 0).performClick();

        // Choosing a row finishes the screen with RESULT_OK; Robolectric does not deliver the
        // result on its own, so receiveResult hands it to MainActivity.
        assertTrue(search.isFinishing());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        shadowOf(main).receiveResult(search.getIntent(), Activity.RESULT_OK, result);
        assertEquals("Sule (Sule Pagoda Road, Kyauktada)", ((TextView) main.findViewById(R.id.tvStart)).getText().toString());
        assertEquals(5, main.startStop.id);

        // Kyauktada's stops are City Hall, Pansodan and Sule by name; the stop chosen last comes first
        EmptyRecyclerView again = type(openFromStart(main), "Kyauktada", 3);
        // By name, Sule would come last, so stop 5 at the top shows the earlier choice; the other
        // two keep name order, with City Hall as 12.
        assertEquals("5", stopNo(again, 0));
        assertEquals("12", stopNo(again, 1));
    }

    @Test
    public void zawgyiInputIsConvertedBeforeTheSearch() throws Exception {
        // False selects Zawgyi input; SettingsActivityTest shows the same key turning
        // isUnicodeInput false.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean("key_input_type", false).commit();
        // Zawgyi keeps the vowel sign before its consonant: "ေလ" is Unicode "လေ", found only in Sule
        EmptyRecyclerView list = type(openFromStart(startMain()), "\u1031\u101c", 1);
        assertEquals("5", stopNo(list, 0));
    }

    @Test
    public void shortNameKeepsMyanmarTextWithItsComma() {
        // Built from Myanmar name, road and township, the text is the name followed by road and
        // township in brackets, separated by the Myanmar section sign rather than an ASCII comma.
        assertEquals("ဆူးလေ (ဆူးလေဘုရားလမ်း၊ ကျောက်တံတား)",
                new BusStop(5, "ဆူးလေ", "ဆူးလေဘုရားလမ်း", "ကျောက်တံတား", true).toString());
    }
}
