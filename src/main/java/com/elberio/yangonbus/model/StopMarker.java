/*
 * Represents one stop as a map cluster item: a fixed position built from latitude and longitude,
 * plus the title and snippet the ClusterItem interface exposes. It also carries a stop number and
 * an extra detail string for the app's own use.
 */
package com.elberio.yangonbus.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class StopMarker implements ClusterItem {

    private final LatLng position;
    private String title;
    private String snippet;
    private int stopNo;
    private String detail;

    public StopMarker(double lat, double lng, int stopNo, String title, String snippet, String detail) {
        this.position = new LatLng(lat, lng);
        this.stopNo = stopNo;
        this.title = title;
        this.snippet = snippet;
        this.detail = detail;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    public int getStopNo() {
        return stopNo;
    }

    public String getDetail() {
        return detail;

    }
}
