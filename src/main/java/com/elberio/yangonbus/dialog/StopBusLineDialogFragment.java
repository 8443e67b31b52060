/*
 * Shows a dialog listing the bus lines that serve one stop, with the stop's name, road and
 * township above the list. The stop id travels in the arguments bundle from newInstance to
 * onViewCreated. onViewCreated wires the views and starts a loader, which queries the content
 * provider's stop/<id> path. onLoadFinished hands the cursor to the list adapter and fills the
 * header from the first row. Tapping a line opens the line detail screen and closes the dialog.
 */
package com.elberio.yangonbus.dialog;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.BusLineDetailActivity;
import com.elberio.yangonbus.adapter.RouteLineAdapter;
import com.elberio.yangonbus.utility.AppSettings;
import com.elberio.yangonbus.utility.DBProvider;
import com.elberio.yangonbus.view.MmTextView;

/**
 * A simple {@link Fragment} subclass.
 */
public class StopBusLineDialogFragment extends android.support.v4.app.DialogFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, RouteLineAdapter.OnRouteClickListener {


    /**
     * Stores the stop id under "stopId" in the arguments, which survive fragment re-creation;
     * onViewCreated reads the same key back.
     */
    public static StopBusLineDialogFragment newInstance(int stopId) {
        StopBusLineDialogFragment fragment = new StopBusLineDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("stopId", stopId);
        fragment.setArguments(bundle);
        return fragment;
    }

    int stopId;
    MmTextView stopNameView;
    MmTextView roadView;
    MmTextView townshipView;
    RecyclerView busLineList;
    RouteLineAdapter adapter;
    /**
     * Set in onCreate from the saved language setting; true puts the Myanmar text first in each
     * header line.
     */
    boolean mmLanguage = true;

    public StopBusLineDialogFragment() {
        // Required empty public constructor
    }


    /**
     * Builds a loader for the URI stop/<stopId>, which the provider matches as the list of lines
     * through that stop. It depends on stopId having been set in onViewCreated before initLoader
     * runs.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new android.support.v4.content.CursorLoader(
                getContext(),
                Uri.withAppendedPath(DBProvider.CONTENT_URI, "stop/" + stopId),
                null,
                null,
                null,
                null
        );
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.closeCursor();
    }

    /**
     * Every row carries the same stop columns, so the header comes from the first row only. For
     * example, with Myanmar selected the name line reads "<name_mm> - <name_en>"; otherwise the
     * two halves swap. An empty cursor means the joined query found no line for this stop, so a
     * toast is shown and the dialog closes.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);
        if (data.moveToFirst()) {
            String stopNameMm = data.getString(data.getColumnIndex("name_mm"));
            String stopNameEn = data.getString(data.getColumnIndex("name_en"));
            String stopRoadMm = data.getString(data.getColumnIndex("road_mm"));
            String stopRoadEn = data.getString(data.getColumnIndex("road_en"));
            String stopTownshipMm = data.getString(data.getColumnIndex("township_mm"));
            String stopTownshipEn = data.getString(data.getColumnIndex("township_en"));
            if (mmLanguage){
                stopNameView.setText(stopNameMm + " - " + stopNameEn);
                roadView.setText(stopRoadMm + " - " + stopRoadEn);
                townshipView.setText(stopTownshipMm + " - " + stopTownshipEn);
            }else{
                stopNameView.setText(stopNameEn + " - " + stopNameMm);
                roadView.setText(stopRoadEn + " - " + stopRoadMm);
                townshipView.setText(stopTownshipEn + " - " + stopTownshipMm);
            }
        }else{
            Toast.makeText(getContext(), R.string.msg_no_stop_info, Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when it is called before the dialog is built, which is why it
        // sits in onCreate. It removes the title bar and applies a light Holo dialog theme.
        setStyle(
                STYLE_NO_TITLE,
                android.R.style.Theme_Holo_Light_Dialog
        );
        // The language is read once per dialog instance; a later change shows only when the dialog
        // is created again.
        AppSettings appSettings = AppSettings.getInstance(getContext());
        mmLanguage = appSettings.isMyanmarLanguage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_stop_bus_line_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initLoader below, because onCreateLoader builds its URI from this field.
        stopId = getArguments().getInt("stopId");
        stopNameView = (MmTextView) view.findViewById(R.id.tvStopName);
        roadView = (MmTextView) view.findViewById(R.id.tvRoad);
        townshipView = (MmTextView) view.findViewById(R.id.tvTownship);
        busLineList = (RecyclerView) view.findViewById(R.id.rvBusLine);
        busLineList.setHasFixedSize(true);
        busLineList.setLayoutManager(new LinearLayoutManager(
                getContext(),
                LinearLayoutManager.VERTICAL,
                false
        ));
        // Starts with no cursor until onLoadFinished supplies one; this dialog receives the route
        // clicks.
        busLineList.setAdapter(adapter = new RouteLineAdapter(null, this));
        // Loader id 1 is the only loader here. If a loader with that id already exists,
        // LoaderManager delivers its last result again instead of querying anew.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onRouteClick(int busLineId, int busLineNumber) {
        Intent intent = new Intent(getContext(), BusLineDetailActivity.class);
        intent.putExtra("com.elberio.yangonbus.EXTRA_BID", busLineId);
        intent.putExtra("com.elberio.yangonbus.EXTRA_BN", busLineNumber);
        startActivity(intent);
        // Closes the dialog once the detail screen has been launched.
        dismiss();
    }
}
