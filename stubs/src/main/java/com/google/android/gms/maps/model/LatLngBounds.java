// Stand-in for Google Play services' LatLngBounds (com.google.android.gms:play-services-maps). Google
// Play services is a host service, so this is a plain stand-in: the south-west and north-east
// corners of the area place predictions are searched in.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
