// Stand-in for Google Play services' Api (com.google.android.gms:play-services-base). Google Play
// services is a host service, so this is a plain stand-in: a named API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
