// Stand-in for Google Play services' map API (not available here): see stubs/README.md.
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;

public final class PolylineOptions {
    final ArrayList<LatLng> points = new ArrayList<>();
    int color = Color.BLACK;
    float width = 10.0F;
    boolean geodesic;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }
}
