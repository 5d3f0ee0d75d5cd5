// Stand-in for Google Play services' GeoDataApi (com.google.android.gms:play-services-places). Google
// Play services is a host service, so this is a plain stand-in: predictions are the addresses the
// device's android.location.Geocoder finds for the typed text; a place id is the address's
// "latitude,longitude", which getPlaceById(..) reads back into the place's point.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class GeoDataApi {

    private static final int MAX_PREDICTIONS = 5;

    GeoDataApi() {
    }

    /** Asks the Geocoder on the caller's thread; the bounds and filter (null from the app) are not applied. */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
            String query, LatLngBounds bounds, AutocompleteFilter filter) {
        List<Address> addresses = new ArrayList<Address>();
        String error = null;
        if (!query.trim().isEmpty()) {
            try {
                addresses = new Geocoder(client.getContext()).getFromLocationName(query, MAX_PREDICTIONS);
            } catch (IOException e) {
                error = e.getMessage() == null ? "Geocoder error" : e.getMessage();
            }
        }
        List<AutocompletePrediction> found = new ArrayList<AutocompletePrediction>();
        for (Address a : addresses) {
            if (a.hasLatitude() && a.hasLongitude()) {
                found.add(new AutocompletePrediction(a.getLatitude() + "," + a.getLongitude(), text(a), query));
            }
        }
        Status status = error == null ? new Status(Status.SUCCESS, null) : new Status(Status.ERROR, error);
        return new PendingResult<AutocompletePredictionBuffer>(new AutocompletePredictionBuffer(status, found));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> found = new ArrayList<Place>();
        for (String id : placeIds) {
            String[] point = id.split(",");
            // An id that is not "latitude,longitude" throws NumberFormatException or
            // ArrayIndexOutOfBoundsException here, while Google Play services answers a failed
            // status instead.
            found.add(new Place(new LatLng(Double.parseDouble(point[0]), Double.parseDouble(point[1]))));
        }
        return new PendingResult<PlaceBuffer>(new PlaceBuffer(new Status(Status.SUCCESS, null), found));
    }

    /** The address lines joined by ", ", or the best single name the address has. */
    private static String text(Address a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            if (a.getAddressLine(i) != null) {
                sb.append(sb.length() == 0 ? "" : ", ").append(a.getAddressLine(i));
            }
        }
        if (sb.length() == 0) {
            String name = a.getFeatureName() != null ? a.getFeatureName() : a.getLocality();
            sb.append(name != null ? name : a.getLatitude() + "," + a.getLongitude());
        }
        return sb.toString();
    }
}
