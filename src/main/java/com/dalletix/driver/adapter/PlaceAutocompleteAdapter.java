/*
 * Feeds an AutoCompleteTextView with place predictions. As the user types, the framework runs the
 * Filter. Its background step calls getAutocomplete, which asks the Places GeoDataApi for
 * predictions matching the text within the given filter and waits up to 60 seconds. publishResults
 * then swaps the results into mResultList on the UI thread. getCount, getItem and getView read
 * that list instead of the ArrayAdapter's own storage, and a chosen prediction becomes its full
 * text in the field. A client that is not connected makes every query return nothing.
 */
package com.dalletix.driver.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Address suggestions for an AutoCompleteTextView: the typed text is sent to the Places API and its
 * predictions are listed (the matching part in bold); a picked item's text is the full address.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    private static final String TAG = "PlaceAutocomplete";
    /**
     * One shared bold span, which getPrimaryText and getSecondaryText apply to the matched ranges.
     */
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);

    /**
     * Replaced as a whole on the UI thread by publishResults; the background step only builds a
     * separate list.
     */
    private ArrayList<AutocompletePrediction> mResultList = new ArrayList<>();
    private GoogleApiClient mGoogleApiClient;
    private AutocompleteFilter mPlaceFilter;

    public PlaceAutocompleteAdapter(Context context, GoogleApiClient googleApiClient, AutocompleteFilter filter) {
        // Built-in two-line layout. text1 is the field ArrayAdapter fills, and getView overwrites
        // both lines.
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        mGoogleApiClient = googleApiClient;
        mPlaceFilter = filter;
    }

    /**
     * Counts mResultList rather than the superclass's empty storage, so the dropdown size follows
     * the last published results.
     */
    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the two-line row and calls the overridden getItem; both
        // lines are then replaced with the styled texts.
        View row = super.getView(position, convertView, parent);
        AutocompletePrediction item = getItem(position);
        TextView textView1 = (TextView) row.findViewById(android.R.id.text1);
        TextView textView2 = (TextView) row.findViewById(android.R.id.text2);
        textView1.setText(item.getPrimaryText(STYLE_BOLD));
        textView2.setText(item.getSecondaryText(STYLE_BOLD));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<AutocompletePrediction> filterData = new ArrayList<>();
                // Runs on the filter's own thread, so the look-up may be waited for here.
                if (constraint != null) {
                    // A null constraint skips the look-up and yields an empty result.
                    filterData = getAutocomplete(constraint);
                }
                results.values = filterData;
                results.count = filterData.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Zero results keep the previous mResultList and only invalidate the view; any
                // other results replace the list and refresh it.
                if (results != null && results.count > 0) {
                    mResultList = (ArrayList<AutocompletePrediction>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    // A null style gives the plain full address that is written into the text
                    // field.
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                }
                return super.convertResultToString(resultValue);
            }
        };
    }

    private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        ArrayList<AutocompletePrediction> found = new ArrayList<>();
        // Without a connected client no request is made and the empty list is returned.
        if (!mGoogleApiClient.isConnected()) {
            Log.e(TAG, "Google API client is not connected for autocomplete query.");
            return found;
        }
        PendingResult<AutocompletePredictionBuffer> results = Places.GeoDataApi
                .getAutocompletePredictions(mGoogleApiClient, constraint.toString(), null, mPlaceFilter);
        // Blocks the filtering thread for up to 60 seconds while the predictions arrive.
        AutocompletePredictionBuffer autocompletePredictions = results.await(60, TimeUnit.SECONDS);
        final Status status = autocompletePredictions.getStatus();
        if (!status.isSuccess()) {
            Log.e(TAG, "Error getting autocomplete prediction API call: " + status.toString());
            // The buffer is released on the failure path as well as after the success loop.
            autocompletePredictions.release();
            return found;
        }
        // Each prediction is added to found before the buffer is released below.
        for (AutocompletePrediction prediction : autocompletePredictions) {
            found.add(prediction);
        }
        autocompletePredictions.release();
        return found;
    }
}
