/*
 * Drives a route search end to end under Robolectric: each test fills MainActivity's start and end
 * fields, clicks search, follows the started RouteResultActivity and checks what the route server
 * returns. setUp resets settings to intro seen and Myanmar language, then starts a server and
 * points the app at it; tearDown stops that server, so every test gets its own. The failure tests
 * either remove the shadowed network or stop the server. The helpers poll the main looper until
 * the adapter or the empty view changes, because the request completes off the main thread.
 */
package com.elberio.yangonbus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.model.BusStop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import routeserver.RouteServer;

import static com.elberio.yangonbus.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Plan a trip from MainActivity and see the trips the route server plans. */
@RunWith(RobolectricTestRunner.class)
public class RouteResultActivityTest {
    /**
     * Assigned in setUp and reassigned by any test that stops it, so tearDown stops the server the
     * test started last.
     */
    RouteServer server;

    @Before
    public void setUp() throws Exception {
        // The intro is marked as shown so no first-start dialog covers MainActivity, and Myanmar
        // is chosen because the expected segment texts below are in Myanmar.
        freshSettings(true, true);
        server = server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reaches the result screen as a user would: MainActivityTest's helper fills both fields, the
     * search click queues an intent, and follow builds the activity from that intent, failing if
     * it names another class.
     */
    static RouteResultActivity search(BusStop start, BusStop end) {
        MainActivity main = startMain();
        MainActivityTest.choose(main, R.id.tvStart, start);
        MainActivityTest.choose(main, R.id.tvEnd, end);
        main.findViewById(R.id.bnSearch).performClick();
        return follow(main, RouteResultActivity.class);
    }

    /**
     * Returns only once the adapter holds at least one trip; if none arrives, waitFor fails after
     * its 1000 polling rounds of 10 ms.
     */
    static RecyclerView trips(RouteResultActivity result) throws Exception {
        waitFor(() -> result.adapter.getItemCount() > 0);
        return result.recyclerView;
    }

    /**
     * Throws if id is not found under view or names something other than a TextView.
     */
    static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void directTripAndTripWithAChange() throws Exception {
        RouteResultActivity result = search(new BusStop(1, "လှည်းတန်း", "", "", true), new BusStop(5, "ဆူးလေ", "", "", true));
        android.view.View trip = row(trips(result), 0);
        assertEquals(Arrays.asList("21"), texts(trip.findViewById(R.id.llBusList)));
        assertEquals(Arrays.asList("21", "Hledan - Sule ကားကို လှည်းတန်း မှ စီး၍ ဆူးလေ တွင် ဆင်းပါ"),
                texts(trip.findViewById(R.id.llRouteDetail)));
        // Both texts come from AppUtils formatting; the distance is shown to two decimals, as in
        // AppUtilsTest, where 6.594 becomes 6.59.
        assertEquals("24 minutes", text(trip, R.id.tvTime));
        assertEquals("4 stops / 6.59 km", text(trip, R.id.tvStopCount));

        // From stop 6 the first trip needs a change, and the bus list keeps boarding order: 36,
        // then 21.
        RouteResultActivity change = search(new BusStop(6, "အင်းစိန်", "", "", true), new BusStop(5, "ဆူးလေ", "", "", true));
        assertEquals(Arrays.asList("36", "21"), texts(row(trips(change), 0).findViewById(R.id.llBusList)));
    }

    @Test
    public void swapSearchesTheReverseTrip() throws Exception {
        RouteResultActivity result = search(new BusStop(1, "လှည်းတန်း", "", "", true), new BusStop(5, "ဆူးလေ", "", "", true));
        // The first results must be in before the swap, so that the reversed sentence checked
        // below can only come from the second request.
        trips(result);
        result.findViewById(R.id.llSwapStop).performClick();
        // The labels swap at once, but the reversed trip appears only after the new request
        // returns, which is why the last check polls.
        assertEquals("ဆူးလေ", text(result.getWindow().getDecorView(), R.id.tvStartPoint));
        assertEquals("လှည်းတန်း", text(result.getWindow().getDecorView(), R.id.tvEndPoint));
        waitFor(() -> texts(row(result.recyclerView, 0)).contains("Hledan - Sule ကားကို ဆူးလေ မှ စီး၍ လှည်းတန်း တွင် ဆင်းပါ"));
    }

    @Test
    public void withoutNetworkASnackbarOffersRetry() throws Exception {
        // The real network info is kept so that it can be restored before the retry.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the offline message is expected both in a Snackbar and in the
        // empty view.
        shadowOf(cm).setActiveNetworkInfo(null);
        RouteResultActivity result = search(new BusStop(1, "a", "", "", true), new BusStop(5, "b", "", "", true));
        String offline = result.getString(R.string.msg_no_internet_access);
        assertEquals(offline, text(result.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
        assertEquals(offline, text(result.getWindow().getDecorView(), R.id.tvEmpty));

        // With the network back, the Snackbar action searches again, and trips() then waits for
        // rows from the server.
        shadowOf(cm).setActiveNetworkInfo(network);
        result.findViewById(android.support.design.R.id.snackbar_action).performClick();
        trips(result);
    }

    @Test
    public void aFailedRequestShowsItsError() throws Exception {
        // With the server stopped the request cannot connect, and the empty view shows the generic
        // failure text.
        server.stop();
        RouteResultActivity result = search(new BusStop(1, "a", "", "", true), new BusStop(5, "b", "", "", true));
        waitFor(() -> "Unable to search routes".equals(text(result.getWindow().getDecorView(), R.id.tvEmpty)));
        // A new server is started so that tearDown has a running one to stop.
        server = server();
    }

    @Test
    public void anErrorStatusShowsAnError() throws Exception {
        // End stop 999 gets an error status from the server instead of a failed connection, and
        // the same failure text is expected.
        RouteResultActivity result = search(new BusStop(1, "a", "", "", true), new BusStop(999, "b", "", "", true));
        waitFor(() -> "Unable to search routes".equals(text(result.getWindow().getDecorView(), R.id.tvEmpty)));
    }
}
