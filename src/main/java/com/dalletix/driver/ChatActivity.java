/*
 * Runs the driver's chat screen. It binds to the RealTime service and opens a connection once the
 * bind completes. Incoming lines arrive as local broadcasts with the actions "Connect" and
 * "RecMsg". Outgoing text goes through SendToSpecific, which sends through the bound service and
 * echoes each real message into the same chat list. A spinner, filled from an authorised REST
 * call, copies a chosen canned message into the input box. Typing sends one of two fixed marker
 * strings; the same markers, when received, toggle lblTyping instead of being listed.
 */
package com.dalletix.driver;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.support.test.espresso.core.deps.guava.reflect.TypeToken;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalletix.driver.model.MessageReceived;
import com.dalletix.driver.model.StandardMessage;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import util.RealTime;

/**
 * Acts as its own click, key and text-change listener; onCreate wires onClick to btnSendChat and
 * onKey and onTextChanged to txtChatMessage.
 */
public class ChatActivity extends AppCompatActivity  implements View.OnClickListener,View.OnKeyListener, TextWatcher {

    // UI references.
    private ArrayAdapter<String> listAdapter;
    /**
     * Spinner adapter whose first entry is the "Select" placeholder, added before the server's
     * messages.
     */
    private ArrayAdapter<String> listAdapterStandardMessage;
    private ListView lstChatLog;
    private TextView lblTyping;
    private EditText txtChatMessage;
    private Button btnSendChat;
    private Spinner spinInstantMessage;
    AppController obj;
    private RealTime realTime;
    MessageReceived msg;
    private final Context mContext = this;
    /**
     * User type passed to Connect and to every SendToSpecific call.
     */
    String userType="O";
    private StandardMessage standardMessage;
    /**
     * messageIdArray and messageDescArray run parallel to the spinner entries: index 0 holds the
     * placeholder (id 0, "Select") and index i+1 holds server message i. Both stay null until the
     * standard-message request succeeds.
     */
    int[] messageIdArray;
    String[] messageDescArray;
    private AlertDialog.Builder alertBuilder;
    private AlertDialog alertDialog;
    /**
     * ShowAlert resets errorMessage to its default whenever this flag is true, then sets the flag
     * back to true, so with the code shown every alert displays the default text.
     */
    private boolean resultRequest=true;
    private String errorMessage="Inernet is not working";
    MediaPlayer mp;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // The dialog is shown before any view lookups so it covers the screen until the RealTime
        // bind completes; setCancelable(false) stops a back press from dismissing it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        showProgressDialog();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Application object that supplies the driver name, ids, location and token used by every
        // request and message.
        obj=(AppController)getApplicationContext();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        spinInstantMessage=(Spinner)findViewById(R.id.spinInstantMessage);
        spinInstantMessage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // Position 0 is the "Select" placeholder, so choosing it clears the input instead
               // of copying it; any other choice replaces the input text. Both setText calls fire
               // onTextChanged, so clearing the box also sends the empty-text marker.
               if (position>0)
               {
                    String messageSelected=spinInstantMessage.getSelectedItem().toString();
                    txtChatMessage.setText(messageSelected);
               }
                else{txtChatMessage.setText("");}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        lstChatLog=(ListView)findViewById(R.id.lstChatLog);
        lblTyping=(TextView)findViewById(R.id.lblTyping);
        txtChatMessage=(EditText)findViewById(R.id.txtChatMessage);
        txtChatMessage.setOnKeyListener(this);
        txtChatMessage.addTextChangedListener(this);
        btnSendChat=(Button)findViewById(R.id.btnSendChat);
        btnSendChat.setOnClickListener(this);
        final LinearLayout layout= (LinearLayout) findViewById(R.id.Container);
        //Alert
        alertDialog = new AlertDialog.Builder(
                ChatActivity.this).create();
        alertDialog.setTitle("Alert");
        alertBuilder = new AlertDialog.Builder(ChatActivity.this);
        // Chat log adapter; getView sets each row to a fixed 20-pixel height and 12 dip text.
        listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,android.R.id.text1)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view =super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setHeight(20);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                return view;
            }
        };
       // Same text size as listAdapter, but rows keep their natural height so longer canned
       // messages are not cut off.
       listAdapterStandardMessage = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1) {
           @Override
           public View getView(int position, View convertView, ViewGroup parent) {
               View view = super.getView(position, convertView, parent);
               TextView tv = (TextView) view.findViewById(android.R.id.text1);
               tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
               return view;
           }
       };

        GetStandardMessage(new AppController.JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                try {
                    List<StandardMessage> listJson;
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass captures the generic List<StandardMessage>
                    // type, so Gson builds StandardMessage objects rather than untyped maps.
                    Type listType = new TypeToken<List<StandardMessage>>() {}.getType();
                    listJson = gson.fromJson(result.toString(), listType);
                    // Arrays are one longer than the server list to make room for the placeholder;
                    // for example three server messages give length 4, with the messages at
                    // indexes 1, 2 and 3.
                    messageIdArray=new int[listJson.size()+1];
                    messageDescArray=new String[listJson.size()+1];
                    messageIdArray[0]=0;
                    messageDescArray[0]= "Select";
                    listAdapterStandardMessage.add("Select");
                    for (int i=0;i<listJson.size();i++) {
                        messageIdArray[i+1]=listJson.get(i).StandardMessageId;
                        messageDescArray[i+1]=listJson.get(i).StandardMessageDescription;
                        listAdapterStandardMessage.add(listJson.get(i).StandardMessageDescription.toString());
                    }
                    // The adapter is attached only after it is filled, so the spinner stays empty
                    // unless this request succeeds.
                    spinInstantMessage.setAdapter(listAdapterStandardMessage);
                }
                catch (JsonParseException e) {
                    Log.e("errorGetStandardMessage", e.toString());
                    // ShowAlert also hides the progress dialog, so a failed load does not leave
                    // the screen blocked.
                    ShowAlert();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("errorGetStandardMessage", error.toString());
                ShowAlert();
            }
        });
        //Connect Realtime
        Intent intent = new Intent();
        // BIND_AUTO_CREATE starts RealTime if it is not running; realTime stays null until
        // onServiceConnected runs.
        intent.setClass(mContext, RealTime.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        // One receiver handles both actions and branches on the action string in onReceive.
        IntentFilter intentFilter = new IntentFilter("Connect");
        intentFilter.addAction("RecMsg");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, intentFilter);

    }
    public void HideKeypad(View view){
        Support.hideKeyboard(this);
    }

    /**
     * Unbinds whenever the screen stops. mBound guards against a second unbindService call, which
     * would throw for a connection that is no longer bound.
     */
    protected void onStop() {
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
        super.onStop();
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
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving its window; the try swallows any
        // error from a window that is already gone.
        try {
            if(pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pairs with the registration in onCreate, so the receiver stops getting broadcasts after
        // destruction.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,IBinder binder) {
            // The cast assumes the binder is RealTime's LocalBinder, as returned when the service
            // runs in the same process.
            RealTime.LocalBinder b = (RealTime.LocalBinder) binder;
            realTime = b.getService();
            mBound = true;
            // The connection is opened only after the bind completes, because realTime is null
            // until then. SendToSpecific needs realTime set, so sending before this callback sends
            // nothing.
            realTime.Connect(obj.getDriverName(), userType, obj.getDriverId(), obj.getLatitudeDriver(), obj.getLongitudeDriver(), obj.getDriverId(), obj.getVehicleId());
            // The progress dialog is hidden as soon as the connection request has been issued,
            // without waiting for a "Connect" broadcast.
            hideProgressDialog();
        }

        public void onServiceDisconnected(ComponentName className) {
            mBound = false;
        }

    };

    /**
     * Set by the bind callbacks and read by onStop to decide whether to unbind.
     */
    private boolean mBound = false;

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "Connect" broadcast adds a line built from Destiny, CurrentTime and Message only
            // when the message's UserType is "O"; other user types are ignored and leave the
            // progress dialog as it is.
            if (intent.getAction().toString().equals("Connect")) {
                msg = intent.getExtras().getParcelable("msg");
                if (msg != null && "O".equals(msg.UserType)) {
                    listAdapter.add(msg.Destiny + msg.CurrentTime + " : " + msg.Message);
                    lstChatLog.setAdapter(listAdapter);
                    hideProgressDialog();
                }
            }
            else if (intent.getAction().toString().equals("RecMsg")) {
                msg = intent.getExtras().getParcelable("msg");
                if (msg != null && msg.Message!=null) {
                    // Both marker strings are control values, not chat text: one shows lblTyping,
                    // the other hides it, and neither is added to the log. The comparison is
                    // exact, so a marker with any extra characters is listed as a normal message.
                    if (msg.Message.equals("*0.+9=&!*#_&1|8%digi")){lblTyping.setVisibility(View.VISIBLE);}
                    else if (msg.Message.equals("*0.+9=&!*#_&1|8%")){lblTyping.setVisibility(View.INVISIBLE);}
                    else {
                        // A real message hides the typing label, then adds Sender, CurrentTime and
                        // Message to the log.
                        lblTyping.setVisibility(View.INVISIBLE);
                        listAdapter.add( msg.Sender+ msg.CurrentTime + " : " + msg.Message);
                        lstChatLog.setAdapter(listAdapter);
                        // A new MediaPlayer is created for every received chat line, played
                        // once and released when it completes.
                        mp = MediaPlayer.create(ChatActivity.this, R.raw.notify);
                        mp.setLooping(false);
                        mp.setVolume(100, 100);
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer player) { player.release(); }
                        });
                        mp.start();
                    }
                }
            }
        }
    };



    /**
     * A touch anywhere outside a consuming view hides the keyboard; returning true marks the event
     * as handled.
     */
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus()!= null)
        {imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);}
        return true;
    }

    public void SendToSpecific(String sender, String message, String userType, long userId, long operatorId)
    {
        if (realTime == null) return;
        realTime.SendToSpecific(sender,message,userType,userId,operatorId);
        // Marker strings still reach the service but are not echoed. A real message is added
        // locally with four leading spaces and the time, and then the input is cleared.
        // Calendar.HOUR is the 12-hour field and MINUTE is not zero-padded, so 2:05 pm shows as
        // "(2:5)". Clearing the box fires onTextChanged, which sends the empty-text marker.
        if (!message.equals("*0.+9=&!*#_&1|8%digi")&& !message.equals("*0.+9=&!*#_&1|8%")) {
            Calendar now = Calendar.getInstance();
            String spaces="    ";
            listAdapter.add(spaces+ sender + " (" + now.get(Calendar.HOUR) + ":" + now.get(Calendar.MINUTE) + ") : " + message);
            lstChatLog.setAdapter(listAdapter);
            txtChatMessage.setText("");
        }
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // event.getAction() is not checked, so both the down and up Enter events reach this test;
        // the first one sends and clears the box, and the length check then stops the second.
        // Returning false leaves the key to the EditText's default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && txtChatMessage.getText().length()>0) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus()!= null)
            {imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);}
            // The rider id is passed as the operatorId argument of SendToSpecific.
            SendToSpecific(obj.getDriverName(), txtChatMessage.getText().toString(), userType, obj.getDriverId(), obj.getRiderId());
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the change to exactly one character sends the show marker. Typing "hi" sends it
        // once, on "h", and deleting back down to one character sends it again. Reaching zero
        // length sends the hide marker, including when SendToSpecific clears the box after a send.
        if (txtChatMessage.getText().length()>0)
        {
            if(txtChatMessage.getText().length()==1) {
                SendToSpecific(obj.getDriverName(), "*0.+9=&!*#_&1|8%digi", userType, obj.getDriverId(), obj.getRiderId());
            }
        }
        else
        {SendToSpecific(obj.getDriverName(), "*0.+9=&!*#_&1|8%", userType, obj.getDriverId(), obj.getRiderId());}

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendChat:
                // The same non-empty check as onKey, so an empty box sends nothing.
                if (txtChatMessage != null && txtChatMessage.getText().length()>0) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus()!= null)
                    {imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);}
                    SendToSpecific(obj.getDriverName(), txtChatMessage.getText().toString(), userType, obj.getDriverId(), obj.getRiderId());
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, sends the fixed text "Left the chat", which is
        // also echoed to the log. It then records "Chat" as the last activity and opens
        // MenuPageActivity.
        SendToSpecific(obj.getDriverName(), "Left the chat", userType, obj.getDriverId(), obj.getRiderId());
        mMessageReceiver.clearAbortBroadcast();
        Intent i = new Intent(ChatActivity.this, MenuPageActivity.class);
        obj.setLastActivity("Chat");
        startActivity(i);
        return true;
    }

    /**
     * Issues a GET for a JSON array at the "AccessURL" preference plus "/api/StandardMessage".
     * Volley then hands either the parsed array or the error to the callback on the main thread.
     */
    public void GetStandardMessage(final AppController.JSONArrayCallback callback){
        //Preparing request
        JsonArrayRequest jsArrRequest = new JsonArrayRequest(Support.GetPref(getApplication(), "AccessURL") + "/api/StandardMessage",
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
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The bearer token is read from obj each time Volley builds the headers, not when
                // the request is created.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + obj.getToken());
                return headers;
            }

        };

        //Run request
        jsArrRequest.setRetryPolicy(new DefaultRetryPolicy(
                Vars.SocketTimeout, 1, 1.0f));
        // Caching is off, so each open of the screen fetches a fresh list; the retry policy above
        // uses Vars.SocketTimeout with one retry and a backoff multiplier of 1.0.
        jsArrRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsArrRequest);
    }

    public void ShowAlert(){
        hideProgressDialog();
        // With resultRequest true, any message set elsewhere is overwritten by the default text
        // before display.
        if (resultRequest == true) {
            errorMessage = "Inernet is not working";
        }
        alertBuilder.setTitle("Alert");
        alertBuilder.setMessage(errorMessage);
        alertBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener(){
            public void onClick(final DialogInterface dialog, final int which)
            {
                // Perform Action & Dismiss dialog
                dialog.dismiss();
            }
        });
        // A new dialog is built on each call, replacing the alertDialog created in onCreate.
        alertDialog = alertBuilder.create();
        alertDialog.show();
        // The reset after showing means the next call starts again from the default message.
        errorMessage = "";
        resultRequest = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the change; no views are rebuilt here.
        Log.i("script", "onConfigurationChanged");
    }
}
