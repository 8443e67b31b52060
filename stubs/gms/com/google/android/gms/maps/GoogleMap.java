// Stand-in for Google Play services' map API (not available here): see stubs/README.md.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Keeps markers and polylines as views of {@link MapSurface}, projected from lat/lng with the
 * Web Mercator projection at the camera's zoom (256 px world at zoom 0).
 */
public class GoogleMap {
    final MapSurface surface;
    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private CameraUpdate waitingForSize;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private Button myLocationButton;

    GoogleMap(Context context) {
        this.context = context;
        surface = new MapSurface(context, this);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        surface.addMarker(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        surface.addPolyline(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        // Before layout, a bounds update is kept and applied on the first size change, where the
        // real map throws IllegalStateException.
        if (update.bounds != null && (surface.getWidth() == 0 || surface.getHeight() == 0)) {
            // bounds are fitted to the view's size, which is known after layout
            waitingForSize = update;
            return;
        }
        waitingForSize = null;
        camera = update.bounds != null ? fit(update.bounds, update.padding)
                : new CameraPosition(update.target, update.zoom);
        surface.requestLayout();
        surface.invalidate();
    }

    /**
     * The camera jumps at once here; the real map animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    /** Throws SecurityException without a location permission, as the real map does. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        // Only the button is shown: no location dot is drawn, and the camera never moves to the
        // user, whatever the click listener returns.
        if (enabled && myLocationButton == null) {
            myLocationButton = new Button(context);
            myLocationButton.setText("◎");
            myLocationButton.setContentDescription("My Location");
            myLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myLocationButtonClickListener != null) {
                        myLocationButtonClickListener.onMyLocationButtonClick();
                    }
                }
            });
            surface.setMyLocationButton(myLocationButton);
        } else if (!enabled && myLocationButton != null) {
            surface.setMyLocationButton(null);
            myLocationButton = null;
        }
    }

    /** Shows the marker's info window through the set adapter; a tap on it calls the listener. */
    void showInfoWindow(final Marker marker) {
        // Without an adapter view only the title is shown, not the snippet, and every window gets
        // a white background here.
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            TextView text = new TextView(context);
            text.setText(marker.getTitle());
            window = text;
        }
        window.setBackgroundColor(Color.WHITE);
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        surface.setInfoWindow(window, marker);
    }

    void onSizeKnown() {
        if (waitingForSize != null) {
            moveCamera(waitingForSize);
        }
    }

    /** The point of the world at zoom 0, in pixels of a 256 px square. */
    static PointF world(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        double x = (latLng.longitude + 180) / 360 * 256;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256;
        return new PointF((float) x, (float) y);
    }

    /** Where the lat/lng falls on the view for the current camera. */
    PointF toScreen(LatLng latLng) {
        double scale = Math.pow(2, camera.zoom);
        PointF point = world(latLng);
        PointF center = world(camera.target);
        return new PointF((float) ((point.x - center.x) * scale + surface.getWidth() / 2.0),
                (float) ((point.y - center.y) * scale + surface.getHeight() / 2.0));
    }

    private CameraPosition fit(LatLngBounds bounds, int padding) {
        PointF sw = world(bounds.southwest);
        PointF ne = world(bounds.northeast);
        double width = Math.max(1e-9, ne.x - sw.x);
        double height = Math.max(1e-9, sw.y - ne.y);
        double scale = Math.min((surface.getWidth() - 2.0 * padding) / width,
                (surface.getHeight() - 2.0 * padding) / height);
        float zoom = (float) Math.max(0, Math.min(21, Math.log(Math.max(scale, 1)) / Math.log(2)));
        return new CameraPosition(bounds.getCenter(), zoom);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
