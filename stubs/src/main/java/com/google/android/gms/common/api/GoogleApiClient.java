// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms:play-services-base).
// Google Play services is a host service, so this is a plain stand-in: build() connects when the
// device has a Geocoder (which answers the place look-ups) and otherwise tells the failure listener
// SERVICE_MISSING.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.Geocoder;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private boolean connected;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }

    public void stopAutoManage(FragmentActivity activity) {
    }

    public static final class Builder {
        private final Context context;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context);
            // Decided synchronously at build in this stub. The library's auto-managed client
            // connects later, when the activity starts.
            client.connected = Geocoder.isPresent();
            if (!client.connected && failedListener != null) {
                failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
            }
            return client;
        }
    }
}
