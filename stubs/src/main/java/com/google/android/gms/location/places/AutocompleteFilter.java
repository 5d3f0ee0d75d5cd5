// Stand-in for Google Play services' AutocompleteFilter (com.google.android.gms:play-services-places).
// Google Play services is a host service, so this is a plain stand-in: limits predictions to one
// country (ISO 3166 code), or not at all when no country is set.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    private final String country;

    private AutocompleteFilter(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public static final class Builder {
        private String country;

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(country);
        }
    }
}
