// Stand-in for Google Play services' AutocompletePrediction (com.google.android.gms:play-services-places).
// Google Play services is a host service, so this is a plain stand-in: one address the device's
// Geocoder found for the typed text. The primary text is the address up to its first comma, the
// secondary text the rest; a style given to the getters is set on the part matching the typed text.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {

    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final String query;

    AutocompletePrediction(String placeId, String fullText, String query) {
        this.placeId = placeId;
        // Split at the first comma in this stub, unlike the library, whose texts come from the
        // Places service.
        int comma = fullText.indexOf(',');
        this.primaryText = comma < 0 ? fullText : fullText.substring(0, comma).trim();
        this.secondaryText = comma < 0 ? "" : fullText.substring(comma + 1).trim();
        this.query = query == null ? "" : query.trim();
    }

    public String getPlaceId() {
        return placeId;
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle);
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return styled(secondaryText, matchStyle);
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        return styled(secondaryText.isEmpty() ? primaryText : primaryText + ", " + secondaryText, matchStyle);
    }

    private CharSequence styled(String text, CharacterStyle style) {
        int at = query.isEmpty() ? -1 : text.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
        if (style == null || at < 0) {
            return text;
        }
        SpannableString s = new SpannableString(text);
        s.setSpan(CharacterStyle.wrap(style), at, at + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    @Override
    public String toString() {
        return getFullText(null).toString();
    }
}
