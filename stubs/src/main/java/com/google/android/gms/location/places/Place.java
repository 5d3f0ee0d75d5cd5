// Stand-in for Google Play services' Place (com.google.android.gms:play-services-places). Google Play
// services is a host service, so this is a plain stand-in: a place found by the device's Geocoder.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    private final LatLng latLng;

    Place(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
