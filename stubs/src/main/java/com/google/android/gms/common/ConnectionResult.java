// Stand-in for Google Play services' ConnectionResult (com.google.android.gms:play-services-base).
// Google Play services is a host service, so this is a plain stand-in: the outcome of
// building a GoogleApiClient, which fails with SERVICE_MISSING when the device has no Geocoder.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SERVICE_MISSING = 1;

    /**
     * Nothing in this stub reads this code, unlike the library's ConnectionResult, which offers
     * getErrorCode().
     */
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }
}
