/*
 * Draws a journey on a Google map: a Route whose stops may span several bus lines and walking
 * segments. onCreate reads the route and language and requests the map, and onMapReady draws
 * everything in one pass over the stops. Each run of stops with the same lineName becomes one
 * polyline, and most stops get a labelled marker tagged with the stop number. The host activity,
 * captured in onAttach as Callbacks, is told when drawing starts and handles the my-location
 * button.
 */
package com.elberio.yangonbus.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.ui.IconGenerator;
import com.elberio.mmradio.R;
import com.elberio.yangonbus.model.Route;
import com.elberio.yangonbus.model.RouteStop;
import com.elberio.yangonbus.utility.AppSettings;
import com.elberio.yangonbus.view.MapInfoWindowAdapter;

public class RouteMapFragment extends SupportMapFragment
        implements GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {
    Route route;
    GoogleMap map;

    Callbacks callbacks;

    boolean isMyanmar = true;

    public static RouteMapFragment newInstance(Route route) {
        RouteMapFragment fragment = new RouteMapFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("com.elberio.yangonbus.EXTRA_ROT", route);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Does nothing before the map is ready, and leaves the location layer off when the location
     * permission is missing.
     */
    public void enableMyLocation() {
        if (map != null) {
            try {
                map.setMyLocationEnabled(true);

            } catch (SecurityException ex) {
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        map.getUiSettings().setMapToolbarEnabled(false);
        map.setInfoWindowAdapter(new MapInfoWindowAdapter(getContext()));
        map.setOnInfoWindowClickListener(this);
        map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                callbacks.onMyLocationClick();

                // Returning true stops the map's own move to the user's location and leaves that
                // to the activity.
                return true;
            }
        });

        callbacks.onRouteDrawStart();

        IconGenerator iconGenerator = new IconGenerator(getContext());
        iconGenerator.setStyle(IconGenerator.STYLE_BLUE);

        int walkColor = Color.parseColor("#795548");

        // These values carry state from one stop to the next: the open polyline, whether the last
        // stop seen was walking, and the label and colour that the next marker will reuse.
        RouteStop lastStop = null;
        LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();

        PolylineOptions polylineOptions = null;
        String iconText = "";
        boolean isWalk = false;
        String snippet = "";
        for (RouteStop stop : route.stopList) {
            LatLng pos = new LatLng(stop.lat, stop.lng);
            // a new line starts: finish the previous polyline and begin another one
            if (lastStop != null && !lastStop.lineName.equals(stop.lineName)) {
                if (polylineOptions != null) {
                    if (isWalk) {
                        polylineOptions.add(new LatLng(lastStop.lat, lastStop.lng));
                        addStopMarker(iconGenerator, lastStop, snippet, iconText);
                    }
                    map.addPolyline(polylineOptions);
                }

                polylineOptions = new PolylineOptions().geodesic(true).width(10.0F);
                // Each new polyline starts at the previous stop, so consecutive segments join.
                polylineOptions.add(new LatLng(lastStop.lat, lastStop.lng));
                if (stop.lineNo == 9693) {
                    polylineOptions.color(walkColor);
                } else if (stop.lineNo != 0){
                    polylineOptions.color(Color.parseColor(stop.color));
                }
            }
            // 9693 marks a walking segment
            if (stop.lineNo == 9693) {
                // Walking stops are neither added to the polyline nor marked here; the walk's last
                // stop is added and marked when the line changes or after the loop.
                isWalk = true;
                snippet = getString(R.string.title_walk_on_map);
                iconGenerator.setColor(walkColor);
                iconText = snippet;
            } else {
                isWalk = false;
                // Only the very first stop gets the start-point label and the primary colour.
                if (lastStop == null) {
                    snippet = getString(R.string.title_start_point);
                    iconGenerator.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    iconText = snippet;
                } else if (stop.lineNo != 0) {
                    // For example, lineNo 36 gives the icon text "36" and fills the format string
                    // with 36.
                    snippet = String.format(getString(R.string.title_bus_line_on_map),
                            stop.lineNo);
                    iconText = String.valueOf(stop.lineNo);
                    iconGenerator.setColor(Color.parseColor(stop.color));
                }
                if (polylineOptions != null) {
                    polylineOptions.add(pos);
                }
                addStopMarker(iconGenerator, stop, snippet, iconText);
            }

            // Every stop widens the camera bounds, walking stops included.
            latLngBoundsBuilder.include(pos);

            lastStop = stop;
        }

        // Closes the last polyline the same way a line change does.
        if (polylineOptions != null) {
            if (isWalk) {
                polylineOptions.add(new LatLng(lastStop.lat, lastStop.lng));
                addStopMarker(iconGenerator, lastStop, snippet, iconText);
            }
            map.addPolyline(polylineOptions);
        }

        map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBoundsBuilder.build(), 100));
    }

    public void animateTo(LatLng latLng) {
        // Recentres on the point and keeps the current zoom.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, map.getCameraPosition().zoom));
    }

    /**
     * The marker takes the given title, the stop name as its snippet, and an icon with the text in
     * the generator's current colour; its tag is stopNo for onInfoWindowClick.
     */
    void addStopMarker(IconGenerator iconGenerator, RouteStop stop, String title, String no) {
        map.addMarker(new MarkerOptions()
                        .position(new LatLng(stop.lat, stop.lng))
                        .alpha(0.8F)
                        .title(title)
                        .snippet(isMyanmar ? stop.stopMm : stop.stopEn)
                        .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(no)))
        ).setTag(stop.stopNo);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        StopBusLineDialogFragment.newInstance((Integer) marker.getTag()).show(getFragmentManager(), "lineInfo");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            callbacks = (Callbacks)activity;
        } catch (ClassCastException ex) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        // This must happen before getMapAsync, because onMapReady reads route and isMyanmar.
        route = arg.getParcelable("com.elberio.yangonbus.EXTRA_ROT");
        isMyanmar = AppSettings.getInstance(getContext()).isMyanmarLanguage();

        getMapAsync(this);
    }

    public interface Callbacks {
        void onRouteDrawStart();

        void onMyLocationClick();
    }
}
