// Stand-in for Google Play services' PlaceBuffer (com.google.android.gms:play-services-places). Google
// Play services is a host service, so this is a plain stand-in: the places answered by
// Places.GeoDataApi.getPlaceById(..) and the status of that look-up.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public final class PlaceBuffer extends AbstractDataBuffer<Place> {

    private final Status status;

    PlaceBuffer(Status status, List<Place> places) {
        super(places);
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
