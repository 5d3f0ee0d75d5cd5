// Stand-in for Google Play services' AutocompletePredictionBuffer
// (com.google.android.gms:play-services-places). Google Play services is a host service, so this is a
// plain stand-in: the predictions answered by Places.GeoDataApi.getAutocompletePredictions(..) and
// the status of that look-up.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public final class AutocompletePredictionBuffer extends AbstractDataBuffer<AutocompletePrediction> {

    private final Status status;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        super(predictions);
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
