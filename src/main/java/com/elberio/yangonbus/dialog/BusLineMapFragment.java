/*
 * Draws one bus line on a Google map as a polyline plus one marker per stop, loaded from the
 * content provider at "route/<id>". The calls run in a fixed order: onCreate reads the id and
 * language and requests the map, and onMapReady configures the map and only then starts the
 * loader. The first cursor row supplies the line colour and a JSON coordinate list. Every row
 * supplies a stop marker tagged with its id, and onInfoWindowClick uses that tag to open
 * StopBusLineDialogFragment.
 */
package com.elberio.yangonbus.dialog;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.elberio.yangonbus.utility.AppSettings;
import com.elberio.yangonbus.utility.DBProvider;
import com.elberio.yangonbus.view.MapInfoWindowAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class BusLineMapFragment extends SupportMapFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {

    GoogleMap map;
    int busId;

    /**
     * Holds the last loaded cursor; onLoaderReset closes it and clears it.
     */
    Cursor cursor;

    boolean isMyanmar = true;

    public static BusLineMapFragment newInstance(int id){
        BusLineMapFragment fragment = new BusLineMapFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("com.elberio.yangonbus.EXTRA_BID", id);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getContext(), Uri.withAppendedPath(DBProvider.CONTENT_URI,
                "route/" + id),
                null, null, null, null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        cursor = null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Without a map the cursor is neither drawn nor stored.
        if (map == null) {
            return;
        }

        cursor = data;
        if (cursor.moveToFirst()) {
            // Colour and coordinates are taken from the first row only.
            String color = cursor.getString(cursor.getColumnIndex("color"));
            String coordColumn = cursor.getString(cursor.getColumnIndex("coordinates"));
            PolylineOptions polylineOptions = new PolylineOptions().color(Color.parseColor(color))
                    .geodesic(true).width(10.0F);
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            // A malformed coordinate string stops the parsing, and points added before the failure
            // stay in the polyline and bounds.
            try {
                JSONArray coordArray = new JSONArray(coordColumn);

                // points are stored as [lng, lat]
                for (int i = 0 ; i < coordArray.length(); i++) {
                    JSONArray point = coordArray.getJSONArray(i);
                    // For example, the pair [96.15, 16.80] becomes LatLng(16.80, 96.15).
                    LatLng latLng = new LatLng(point.getDouble(1), point.getDouble(0));
                    polylineOptions.add(latLng);
                    boundsBuilder.include(latLng);
                }
            } catch (JSONException e) {
            }

            // The cursor still sits on the first row, so the do-while makes a marker for that row
            // too.
            do {
                int stopId = cursor.getInt(cursor.getColumnIndex("_id"));
                double lat = cursor.getDouble(cursor.getColumnIndex("lat"));
                double lng = cursor.getDouble(cursor.getColumnIndex("lng"));
                String name;
                String address;
                if (isMyanmar) {
                    name = cursor.getString(cursor.getColumnIndex("name_mm"));
                    address = cursor.getString(cursor.getColumnIndex("road_mm"));
                } else {
                    name = cursor.getString(cursor.getColumnIndex("name_en"));
                    address = cursor.getString(cursor.getColumnIndex("road_en"));
                }

                // The tag holds the stop id as an Integer, which onInfoWindowClick casts back.
                map.addMarker(new MarkerOptions()
                                .position(new LatLng(lat, lng))
                                .title(name)
                                .snippet(address)
                                .alpha(0.9F)
                                .flat(true)
                ).setTag(stopId);

            } while (cursor.moveToNext());

            map.addPolyline(polylineOptions);

            // The bounds cover only the polyline points, not the stop markers, with 100 pixels of
            // padding.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        map.getUiSettings().setMapToolbarEnabled(false);
        map.setInfoWindowAdapter(new MapInfoWindowAdapter(getContext()));
        map.setOnInfoWindowClickListener(this);

        // The loader starts only once the map exists, so onLoadFinished normally has a map to draw
        // on.
        getLoaderManager().initLoader(busId, null, this);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        StopBusLineDialogFragment.newInstance((Integer) marker.getTag()).show(getFragmentManager(), "lineInfo");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        busId = arg.getInt("com.elberio.yangonbus.EXTRA_BID");
        isMyanmar = AppSettings.getInstance(getContext()).isMyanmarLanguage();

        getMapAsync(this);
    }
}
