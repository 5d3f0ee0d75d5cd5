/*
 * Shows a list of help documents fetched from the server and renders the chosen one's HTML in a
 * WebView. onCreateView builds the views, dialogs and list adapter, shows a progress dialog, then
 * calls ListDocument. ListDocument sends an authenticated Volley request whose callback parses the
 * JSON array with Gson. The callback keeps only documents of type 2, filling parallel arrays and
 * the adapter in the same order so a list position indexes the arrays. Parse or network failures
 * go through ShowAlert, which hides the progress dialog and shows a one-button alert.
 */
package com.dalletix.driver;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.test.espresso.core.deps.guava.reflect.TypeToken;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalletix.driver.model.Document;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HelpFragment extends Fragment {

    private WebView webvHelp;
    private ListView lstHelp;

    AppController obj;
    private ArrayAdapter<String> listAdapter;

    /**
     * Parallel arrays filled by the success callback; index i holds the id and HTML body of the
     * document shown in list row i.
     */
    long[] idArray;
    String[] textArray;
    String selectedItem;

    private ProgressDialog pDialog;
    /**
     * Flag and message read by ShowAlert; while the flag is true ShowAlert replaces the message
     * with the default text.
     */
    private boolean resultRequest = true;
    private String errorMessage = "Inernet is not working";
    private android.support.v7.app.AlertDialog.Builder alertBuilder;
    private AlertDialog alertDialog;

    public HelpFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {


            View v = inflater.inflate(R.layout.fragment_help, container, false);

            // Hides the activity toolbar's online switch while this screen is shown; the activity
            // must have R.id.toolbar containing R.id.onlineSwitch or this throws.
            Toolbar tb = (Toolbar)getActivity().findViewById(R.id.toolbar);
            Switch swtOnline = (Switch)tb.findViewById(R.id.onlineSwitch);
            swtOnline.setVisibility(View.GONE);
            getActivity().setTitle("Help & Rules");

            // Placeholder dialog; ShowAlert replaces it with one built from alertBuilder.
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Alert");
            alertBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());

            obj = (AppController) getActivity().getApplicationContext();
            lstHelp = (ListView)v.findViewById(R.id.lstHelp);
            webvHelp = (WebView)v.findViewById(R.id.webvHelp);
            // Starts the WebView on an empty page until a row is picked.
            webvHelp.loadUrl("about:blank");

            // Adapter whose rows use the platform one-line item layout, with the text shrunk to
            // 12dip on every row, recycled rows included.
            listAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    // Get the current item from ListView
                    View view = super.getView(position,convertView,parent);

                    TextView tv = (TextView) view.findViewById(android.R.id.text1);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

                    return view;
                }
            };

            lstHelp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        selectedItem = String.valueOf(position);

                        // Uses the row position directly as an index into textArray, which works
                        // because rows were added in the same order as the array was filled.
                        webvHelp.loadData(textArray[position], "text/html", null);

                    listAdapter.notifyDataSetChanged();
                }
            });

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);

            // Shown before the request starts and hidden either by the success path or by
            // ShowAlert, so it is cancelable by neither the user nor a back press.
            showProgressDialog();
            ListDocument(new AppController.JSONArrayCallback() {
                @Override
                public void onSuccess(JSONArray response) {
                    // Callbacks can arrive after the fragment is detached; returning early avoids
                    // touching its views, dialogs and activity.
                    if (!isAdded()) return;
                    try{
                        Gson gson = new Gson();
                        // The anonymous subclass captures the generic type List<Document> so Gson
                        // builds a list of Document objects rather than raw maps.
                        Type listType = new TypeToken<List<Document>>() {
                        }.getType();

                        List<Document> listJson = gson.fromJson(response.toString(), listType);

                        // Arrays are sized to the whole list but only the first j slots are
                        // filled; e.g. 5 documents with type 2 at indices 1 and 3 give j = 2, rows
                        // 0 and 1 mapping to documents 1 and 3, and the remaining slots left 0 or
                        // null.
                        if (listJson.size() > 0) {
                            idArray = new long[listJson.size()];
                            textArray = new String[listJson.size()];
                            int j=0;
                            for (int i=0; i<listJson.size(); i++) {
                                if (listJson.get(i).DocumentTypeId == 2){

                                    idArray[j] = listJson.get(i).DocumentId;
                                    textArray[j] = listJson.get(i).DocumentText;
                                    listAdapter.add(listJson.get(i).DocumentTitle.toString());

                                    j++;
                                }
                            }

                            // The adapter is attached only when some document matched, so with
                            // none the list stays empty while the progress dialog is still hidden
                            // below.
                            if (j>0)
                                lstHelp.setAdapter(listAdapter);
                        }
                        hideProgressDialog();
                    }
                    catch (JsonParseException ex)
                    {
                        Log.e("errorDocument", ex.toString());
                        ShowAlert();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (!isAdded()) return;
                    Log.e("errorDocument", error.toString());
                    ShowAlert();
                }
            });

        return v;
    }

    private void showProgressDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        // Dismisses the progress dialog so it does not stay on screen after the fragment's view is
        // torn down.
        hideProgressDialog();
        super.onDestroyView();
    }

    public void ListDocument(final AppController.JSONArrayCallback callback){
        JsonArrayRequest jsonArray = new JsonArrayRequest(Support.GetPref(getActivity(), "AccessURL") + "/api/documentbyapp?type=true&rider=false",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        callback.onError(error);

                    }
                })
        {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // The bearer token comes from the application object at the moment the request is
                // sent.
                headers.put("Authorization", "Bearer " + obj.getToken());
                return headers;
            }
        };

        // A timeout of Vars.SocketTimeout with 1 retry and a backoff of 1.0. Caching is turned off
        // so each visit fetches the list again.
        jsonArray.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, 1.0f));
        jsonArray.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueueHigh(jsonArray);
    }

    public void ShowAlert(){

        hideProgressDialog();

        // Since the end of this method sets resultRequest back to true, every call starts from the
        // default connection message.
        if (resultRequest)
            errorMessage = "Inernet is not working";

        alertBuilder.setTitle("Alert");
        alertBuilder.setMessage(errorMessage);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        alertDialog = alertBuilder.create();
        alertDialog.show();
        // The message is cleared and the flag reset after the dialog is shown, so the next call
        // starts from the same state.
        errorMessage = "";
        resultRequest = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
