// Stand-in for Google Play services' AutocompleteFilter (com.google.android.gms:play-services-places).
// Google Play services is a host service, so this is a plain stand-in: the type of a filter on the
// predictions, which the app leaves out (null).
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
}
