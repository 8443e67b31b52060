// Stand-in for Google Play services' map API (not available here): see stubs/README.md.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
