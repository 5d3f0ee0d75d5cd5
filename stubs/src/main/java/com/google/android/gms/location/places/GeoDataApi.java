// Stand-in for Google Play services' GeoDataApi (com.google.android.gms:play-services-places). Google
// Play services is a host service, so this is a plain stand-in: predictions are the addresses the
// device's android.location.Geocoder finds for the typed text (those inside the bounds first); a place
// id carries the address's "latitude,longitude|address" so getPlaceById(..) resolves it back (an id
// "latitude,longitude" is named by asking the Geocoder for the address at that point, an id in any
// other form is looked up with the Geocoder as an address).
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class GeoDataApi {

    private static final int MAX_PREDICTIONS = 5;
    private static final Status NOT_CONNECTED = new Status(Status.API_NOT_CONNECTED, "API_NOT_CONNECTED");

    GeoDataApi() {
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
            final String query, final LatLngBounds bounds, final AutocompleteFilter filter) {
        final Geocoder geocoder = new Geocoder(client.getContext());
        PendingResult.Work<AutocompletePredictionBuffer> work = new PendingResult.Work<AutocompletePredictionBuffer>() {
            @Override
            public AutocompletePredictionBuffer run() throws IOException {
                return predictions(geocoder, query, bounds, filter);
            }

            @Override
            public AutocompletePredictionBuffer failed(Status status) {
                return new AutocompletePredictionBuffer(status, Collections.<AutocompletePrediction>emptyList());
            }
        };
        if (!client.hasConnectedApi(Places.GEO_DATA_API)) {
            return PendingResult.done(work.failed(NOT_CONNECTED));
        }
        return PendingResult.start(work);
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String... placeIds) {
        final Geocoder geocoder = new Geocoder(client.getContext());
        PendingResult.Work<PlaceBuffer> work = new PendingResult.Work<PlaceBuffer>() {
            @Override
            public PlaceBuffer run() throws IOException {
                return places(geocoder, placeIds);
            }

            @Override
            public PlaceBuffer failed(Status status) {
                return new PlaceBuffer(status, Collections.<Place>emptyList());
            }
        };
        if (!client.hasConnectedApi(Places.GEO_DATA_API)) {
            return PendingResult.done(work.failed(NOT_CONNECTED));
        }
        return PendingResult.start(work);
    }

    private static AutocompletePredictionBuffer predictions(Geocoder geocoder, String query,
            LatLngBounds bounds, AutocompleteFilter filter) throws IOException {
        List<AutocompletePrediction> found = new ArrayList<AutocompletePrediction>();
        if (query != null && !query.trim().isEmpty()) {
            List<Address> addresses = byName(geocoder, query, MAX_PREDICTIONS);
            if (bounds != null) {
                // The bounds only bias the predictions: the addresses inside them come first.
                List<Address> inside = new ArrayList<Address>();
                for (Address a : addresses) {
                    if (a.hasLatitude() && a.hasLongitude() && inside(bounds, a.getLatitude(), a.getLongitude())) {
                        inside.add(a);
                    }
                }
                addresses.removeAll(inside);
                addresses.addAll(0, inside);
            }
            String country = filter == null ? null : filter.getCountry();
            for (Address a : addresses) {
                if (!a.hasLatitude() || !a.hasLongitude()
                        || (country != null && !country.equalsIgnoreCase(a.getCountryCode()))) {
                    continue;
                }
                String text = text(a);
                found.add(new AutocompletePrediction(a.getLatitude() + "," + a.getLongitude() + "|" + text, text, query));
            }
        }
        return new AutocompletePredictionBuffer(new Status(Status.SUCCESS, null), found);
    }

    private static PlaceBuffer places(Geocoder geocoder, String[] placeIds) throws IOException {
        List<Place> found = new ArrayList<Place>();
        for (String id : placeIds) {
            Address address = null;
            LatLng latLng = null;
            String text = null;
            int bar = id.indexOf('|');
            String[] point = (bar < 0 ? id : id.substring(0, bar)).split(",");
            try {
                if (point.length != 2) {
                    throw new NumberFormatException(id);
                }
                latLng = new LatLng(Double.parseDouble(point[0].trim()), Double.parseDouble(point[1].trim()));
                text = bar < 0 ? null : id.substring(bar + 1);
                if (text == null) {
                    List<Address> at = atPoint(geocoder, latLng.latitude, latLng.longitude);
                    if (!at.isEmpty()) {
                        address = at.get(0);
                    }
                }
            } catch (NumberFormatException e) {
                List<Address> named = byName(geocoder, id, 1);
                if (named.isEmpty() || !named.get(0).hasLatitude()) {
                    return new PlaceBuffer(new Status(Status.ERROR, "No place for id " + id),
                            Collections.<Place>emptyList());
                }
                address = named.get(0);
                latLng = new LatLng(address.getLatitude(), address.getLongitude());
            }
            if (address != null) {
                text = text(address);
            }
            String name = text == null ? id : text;
            int comma = name.indexOf(',');
            found.add(new Place(id, comma < 0 ? name : name.substring(0, comma).trim(), name, latLng));
        }
        return new PlaceBuffer(new Status(Status.SUCCESS, null), found);
    }

    private static boolean inside(LatLngBounds bounds, double lat, double lng) {
        boolean latIn = lat >= bounds.southwest.latitude && lat <= bounds.northeast.latitude;
        boolean lngIn = bounds.southwest.longitude <= bounds.northeast.longitude
                ? lng >= bounds.southwest.longitude && lng <= bounds.northeast.longitude
                : lng >= bounds.southwest.longitude || lng <= bounds.northeast.longitude;
        return latIn && lngIn;
    }

    /** The Geocoder's addresses for a name (from API 33 through its listener form). */
    @SuppressWarnings("deprecation")
    private static List<Address> byName(Geocoder geocoder, String name, int max) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Answer answer = new Answer();
            geocoder.getFromLocationName(name, max, answer);
            return answer.get();
        }
        return copy(geocoder.getFromLocationName(name, max));
    }

    /** The Geocoder's address at a point (from API 33 through its listener form). */
    @SuppressWarnings("deprecation")
    private static List<Address> atPoint(Geocoder geocoder, double lat, double lng) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Answer answer = new Answer();
            geocoder.getFromLocation(lat, lng, 1, answer);
            return answer.get();
        }
        return copy(geocoder.getFromLocation(lat, lng, 1));
    }

    private static List<Address> copy(List<Address> addresses) {
        return addresses == null ? new ArrayList<Address>() : new ArrayList<Address>(addresses);
    }

    /** Waits for a Geocoder listener's answer. */
    private static final class Answer implements Geocoder.GeocodeListener {
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile List<Address> addresses;
        private volatile String error;

        @Override
        public void onGeocode(List<Address> addresses) {
            this.addresses = addresses;
            done.countDown();
        }

        @Override
        public void onError(String errorMessage) {
            this.error = errorMessage == null ? "Geocoder error" : errorMessage;
            done.countDown();
        }

        List<Address> get() throws IOException {
            try {
                if (!done.await(30, TimeUnit.SECONDS)) {
                    throw new IOException("Geocoder timed out");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("Interrupted");
            }
            if (error != null) {
                throw new IOException(error);
            }
            return copy(addresses);
        }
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
