/*
 * Lists the stops of one bus line whose id arrives in the fragment arguments. A CursorLoader
 * queries the app's content provider at "route/<id>" and each finished load is handed to
 * StopAdapter, which closes its cursor when the loader resets. Tapping a stop opens
 * StopBusLineDialogFragment for that stop id.
 */
package com.elberio.yangonbus.dialog;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.adapter.StopAdapter;
import com.elberio.yangonbus.utility.DBProvider;

public class BusLineDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{
    int busId;

    RecyclerView recyclerView;
    StopAdapter adapter;

    /**
     * Create the fragment through this method, since onCreateView reads the id back from this
     * bundle key.
     */
    public static BusLineDetailFragment newInstance(int id){
        BusLineDetailFragment fragment = new BusLineDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("com.elberio.yangonbus.EXTRA_BID", id);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader id is the bus id, so id 12 queries CONTENT_URI with "route/12" appended.
        return new CursorLoader(getContext(), Uri.withAppendedPath(DBProvider.CONTENT_URI,
                "route/" + id),
                null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.closeCursor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arg = getArguments();
        // Read here so busId is set before onViewCreated passes it to initLoader.
        busId = arg.getInt("com.elberio.yangonbus.EXTRA_BID");

        return inflater.inflate(R.layout.fragment_bus_line_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView)view.findViewById(R.id.rvStops);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts with no cursor, and rows appear once onLoadFinished gives it one.
        recyclerView.setAdapter(adapter = new StopAdapter(getContext(), null));
        adapter.setListener(new StopAdapter.OnStopClickListener() {
            @Override
            public void onStopClick(int stopId) {
                StopBusLineDialogFragment.newInstance(stopId).show(getFragmentManager(), "lineInfo");
            }
        });

        // initLoader reuses an existing loader with the same id, so after a configuration change
        // the last cursor is delivered again instead of running a new query.
        getLoaderManager().initLoader(busId, null, this);
    }
}
