/*
 * Shows the stops of a Route, passed as a Parcelable argument, as a vertical list through
 * StopAdapter2. It acts as the adapter's click listener and opens StopBusLineDialogFragment for
 * the tapped stop number.
 */
package com.elberio.yangonbus.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.adapter.StopAdapter2;
import com.elberio.yangonbus.model.Route;

public class RouteDetailFragment extends Fragment implements StopAdapter2.OnStopClickListener{
    Route route;
    RecyclerView recyclerView;

    /**
     * Keeping the route in the arguments lets it survive the fragment being recreated.
     */
    public static RouteDetailFragment newInstance(Route route) {
        RouteDetailFragment fragment = new RouteDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("com.elberio.yangonbus.EXTRA_ROT", route);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onStopClick(int stopId) {
        StopBusLineDialogFragment.newInstance(stopId).show(getFragmentManager(), "lineInfo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arg = getArguments();
        // Read here so route is set before onViewCreated builds the adapter from it.
        route = arg.getParcelable("com.elberio.yangonbus.EXTRA_ROT");

        return inflater.inflate(R.layout.fragment_route_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView)view.findViewById(R.id.rvRoute);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        StopAdapter2 adapter = new StopAdapter2(getContext(), route);
        recyclerView.setAdapter(adapter);
        adapter.setOnStopClickListener(this);
    }
}
