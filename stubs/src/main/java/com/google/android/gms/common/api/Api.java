// Stand-in for Google Play services' Api (com.google.android.gms:play-services-base). Google Play
// services is a host service, so this is a plain stand-in: an API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {
}
