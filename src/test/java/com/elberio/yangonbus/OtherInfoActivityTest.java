package com.elberio.yangonbus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.utility.StartSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import routeserver.RouteServer;

import static com.elberio.yangonbus.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Information images from the route server, opened one by one. */
@RunWith(RobolectricTestRunner.class)
public class OtherInfoActivityTest {
    RouteServer server;

    @Before
    public void setUp() throws Exception {
        freshSettings(true, true);
        server = server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static OtherInfoActivity open() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_information);
        return follow(main, OtherInfoActivity.class);
    }

    @Test
    public void listsTheImagesAndOpensOne() throws Exception {
        OtherInfoActivity info = open();
        waitFor(() -> info.adapter.getItemCount() == 2);
        row(info.recyclerView, 1).performClick();
        InfoDetailActivity detail = follow(info, InfoDetailActivity.class);
        assertEquals(server.url() + "info/timetable.png", detail.getIntent().getStringExtra("com.elberio.yangonbus.EXTRA_IL"));
        assertNotNull(detail.findViewById(R.id.ivInfo));
    }

    @Test
    public void offlineOffersRetryAndPullingRefreshes() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        OtherInfoActivity info = open();
        assertEquals(info.getString(R.string.msg_no_internet_access),
                ((TextView) info.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertEquals(0, info.adapter.getItemCount());

        shadowOf(cm).setActiveNetworkInfo(network);
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(info.swipeRefresh, "mListener");
        pull.onRefresh();
        waitFor(() -> info.adapter.getItemCount() == 2);
    }

    @Test
    public void anErrorStatusShowsAnError() throws Exception {
        StartSettings.pointRouteServerAt(server.url() + "missing/");
        OtherInfoActivity info = open();
        waitFor(() -> "Unable to get information".equals(((TextView) info.findViewById(R.id.tvEmpty)).getText().toString()));
    }
}
