/*
 * Builds a list of notices for the driver's city. An ArrayAdapter starts empty and draws each
 * Notice with its subject, text and a formatted date range. A GET to the noticebycity endpoint,
 * built from the "AccessURL" preference and sent with obj's token, returns a JSON array. Gson
 * turns that array into Notice objects that are appended to the adapter; a parse or network error
 * logs under "errorNotice" and shows an alert instead.
 */
package com.dalletix.driver;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dalletix.driver.model.Notice;
import com.dalletix.driver.utils.MenuListFragment;
import com.dalletix.driver.utils.Support;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Lists the notices the API holds for the driver's city: subject, text and the dates between which
 * each one applies.
 */
public class NotificationActivity extends MenuListFragment {

    private ListView lstNotice;
    private ArrayAdapter<Notice> listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notification, container, false);

        SetScreen("Notifications");

        lstNotice = (ListView) v.findViewById(R.id.lstNotice);

        // The adapter is built on the empty ArrayList given here, so rows appear only through
        // addAll in the response callback.
        listAdapter = new ArrayAdapter<Notice>(getActivity(), R.layout.notice_item, new ArrayList<Notice>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is refilled rather than inflated again; all three text views are
                // set on each call, so nothing from the row's earlier notice remains.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.notice_item, parent, false);
                Notice notice = getItem(position);
                ((TextView) view.findViewById(R.id.txtSubject)).setText(notice.Subject);
                ((TextView) view.findViewById(R.id.txtNotification)).setText(notice.Notification);
                ((TextView) view.findViewById(R.id.txtNoticeDate)).setText(Support.FormatDate(notice.InitialDate, "MM-dd-yyyy") + " - " + Support.FormatDate(notice.FinalDate, "MM-dd-yyyy"));
                return view;
            }
        };
        lstNotice.setAdapter(listAdapter);

        showProgressDialog();
        // The id parameter is the city id held by obj; the progress dialog shown just before is
        // hidden here only after a successful parse.
        Support.GetServiceArray(Support.GetPref(getActivity(), "AccessURL") + "/api/noticebycity?id=" + obj.getCityId(), obj.getToken(), new AppController.JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray response) {
                try {
                    // The anonymous TypeToken subclass keeps the generic type List<Notice>, which
                    // Gson needs in order to build Notice elements rather than untyped maps.
                    Type listType = new TypeToken<List<Notice>>() {
                    }.getType();
                    List<Notice> listJson = new Gson().fromJson(response.toString(), listType);
                    // addAll also redraws the ListView, since an ArrayAdapter notifies on change
                    // by default.
                    listAdapter.addAll(listJson);
                    hideProgressDialog();
                } catch (JsonParseException ex) {
                    Log.e("errorNotice", ex.toString());
                    ShowAlert("Unable to fetch the notifications!");
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("errorNotice", error.toString());
                ShowAlert("Unable to fetch the notifications!");
            }
        });

        return v;
    }
}
