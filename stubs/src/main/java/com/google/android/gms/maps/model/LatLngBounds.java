// Stand-in for Google Play services' LatLngBounds (com.google.android.gms:play-services-maps). Google
// Play services is a host service, so this is a plain stand-in: the type of the area place predictions
// may be biased to, which the app leaves out (null).
package com.google.android.gms.maps.model;

public final class LatLngBounds {
}
