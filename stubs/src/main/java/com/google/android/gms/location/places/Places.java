// Stand-in for Google Play services' Places (com.google.android.gms:play-services-places). Google Play
// services is a host service, so this is a plain stand-in: the API to add to a GoogleApiClient and
// the look-ups, which ask the device's Geocoder.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {

    public static final Api GEO_DATA_API = new Api();

    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }
}
