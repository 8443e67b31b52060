/*
 * Searches bus routes between two chosen stops and lists them, opening RouteDetailActivity for the
 * route the user picks. The stops come from the intent or saved state, and loadRoutes runs at
 * creation, on pull-to-refresh, on the swap control and on a snackbar retry. A successful search
 * turns pull-to-refresh off, and an error turns it back on so the user can try again.
 */
package com.elberio.yangonbus;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.adapter.RouteAdapter;
import com.elberio.yangonbus.model.BusStop;
import com.elberio.yangonbus.model.Route;
import com.elberio.yangonbus.utility.ApiUtility;
import com.elberio.yangonbus.view.EmptyRecyclerView;

import java.util.ArrayList;

public class RouteResultActivity extends BaseActivity {

    RouteAdapter adapter;
    EmptyRecyclerView recyclerView;
    AppCompatTextView startPointText, endPointText, emptyText;
    /**
     * Read by readStops and swapped in place by loadRoutes, so saved state keeps the direction the
     * user last searched.
     */
    BusStop startStop, endStop;
    SwipeRefreshLayout swipeRefresh;
    Snackbar snackbar;

    void setupViews() {
        initBaseViews();
        emptyText = (AppCompatTextView) findViewById(R.id.tvEmpty);
        startPointText = (AppCompatTextView) findViewById(R.id.tvStartPoint);
        endPointText = (AppCompatTextView) findViewById(R.id.tvEndPoint);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.rvRoute);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.srfLoading);

        setupRefreshLayout(swipeRefresh);

        // The stops must be loaded before this point; onCreate calls readStops before setupViews
        // for that reason.
        startPointText.setText(startStop.name);
        endPointText.setText(endStop.name);

        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        adapter = new RouteAdapter(this, null);
        adapter.setListener(new RouteAdapter.OnRouteSelectListener() {
            @Override
            public void onRouteSelect(Route selectedRoute) {
                //When a route is selected,
                //Start Bus Line Detail Activity
                Intent intent = new Intent(RouteResultActivity.this
                        , RouteDetailActivity.class);
                // RouteDetailActivity reads the route from this same extra key.
                intent.putExtra("com.elberio.yangonbus.EXTRA_ROT", selectedRoute);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(findViewById(R.id.emptyView));

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh searches the current direction again without swapping.
                loadRoutes(false);
            }
        });
        findViewById(R.id.llSwapStop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap reverses the direction: start A and end B become start B and end A, and
                // the search then runs from B to A.
                loadRoutes(true);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_result);

        setupToolbar();
        // The stops are read first, because setupViews writes their names into the header.
        readStops(savedInstanceState);
        setupViews();

        //Read and search pre-selected bus stops
        loadRoutes(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the current fields keeps any swap the user made across recreation.
        outState.putParcelable("com.elberio.yangonbus.EXTRA_SPOT", startStop);
        outState.putParcelable("com.elberio.yangonbus.EXTRA_EPOT", endStop);
    }

    void readStops(Bundle savedInstanceState) {
        //Read selected Bus Stops
        startStop = (BusStop) (savedInstanceState != null ?
                savedInstanceState.getParcelable("com.elberio.yangonbus.EXTRA_SPOT") :
                getIntent().getParcelableExtra("com.elberio.yangonbus.EXTRA_SPOT"));
        endStop = (BusStop) (savedInstanceState != null ?
                savedInstanceState.getParcelable("com.elberio.yangonbus.EXTRA_EPOT") :
                getIntent().getParcelableExtra("com.elberio.yangonbus.EXTRA_EPOT"));
    }


    /**
     * Search Routes between selected start and end stops
     * <ol>
     * <li>Check Internet connection
     * <li>Search routes for the selected Bus Stops
     * <li>Send route list to <code>RecyclerView</code>
     * </ol>
     *
     * @param swap: Swap start and end point before searching
     */
    void loadRoutes(final boolean swap) {
        if (!ApiUtility.isOnline(this)) {
            //No Internet access
            if (snackbar != null) snackbar.dismiss();
            // Any earlier snackbar is dismissed first, so only one retry bar is shown at a time.
            snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout), R.string.msg_no_internet_access, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.action_retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry repeats the same swap flag, so a swap tapped while offline takes
                    // effect on the first retry that finds a connection.
                    loadRoutes(swap);
                }
            });
            snackbar.show();
            emptyText.setText(R.string.msg_no_internet_access);
            // Stops a spinner that a pull may have started before the offline check.
            swipeRefresh.setRefreshing(false);
            return;
        }

        // The swap happens only after the online check passes, so an offline tap changes neither
        // the fields nor the labels.
        if (swap) {
            BusStop tmp = startStop;
            startStop = endStop;
            endStop = tmp;
            startPointText.setText(startStop.name);
            endPointText.setText(endStop.name);
        }
        emptyText.setText(R.string.msg_searching);
        swipeRefresh.setRefreshing(true);
        //Start searching for routes
        ApiUtility.searchRoutes(startStop, endStop, new ApiUtility.RouteListener() {
            @Override
            public void onRoutesFound(final ArrayList<Route> routes) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Send route list to adapter
                        emptyText.setText(R.string.msg_no_route_found);
                        adapter.setRoutes(routes);
                        swipeRefresh.setRefreshing(false);
                        // Turning the refresh layout off after a success means a new search can
                        // only come from the swap control.
                        swipeRefresh.setEnabled(false);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //An error occurred
                        emptyText.setText(error);
                        // Clearing the adapter shows the empty view with the error text.
                        adapter.setRoutes(null);
                        swipeRefresh.setRefreshing(false);
                        // Re-enabled so the user can pull to try again after an error.
                        swipeRefresh.setEnabled(true);
                    }
                });
            }

        });
    }

}
