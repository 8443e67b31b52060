// Stand-in for Google Play services' location API (not available here): see stubs/README.md.
package com.google.android.gms.location;

import java.util.ArrayList;

/**
 * The settings check here never reads these requests.
 */
public final class LocationSettingsRequest {
    final ArrayList<LocationRequest> requests;

    LocationSettingsRequest(ArrayList<LocationRequest> requests) {
        this.requests = requests;
    }

    public static final class Builder {
        private final ArrayList<LocationRequest> requests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(requests);
        }
    }
}
