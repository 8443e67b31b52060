package com.elberio.yangonbus.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elberio.mmradio.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Shows a marker's title and snippet in the map's default info window frame.
 */
public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    Context context;

    public MapInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_info_window, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(marker.getTitle());
        ((TextView) view.findViewById(R.id.tvSnippet)).setText(marker.getSnippet());
        return view;
    }
}
