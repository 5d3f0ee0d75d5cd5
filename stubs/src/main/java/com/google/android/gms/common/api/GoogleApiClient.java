// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms:play-services-base).
// Google Play services is a host service, so this is a plain stand-in: connecting succeeds when the
// device has a Geocoder (which answers the place look-ups) and fails with SERVICE_MISSING otherwise.
// An auto-managed client connects when built and when its activity starts, disconnects when the
// activity stops and is released when it is destroyed or on stopAutoManage(..); an activity holds at
// most one auto-managed client per id.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private static final Map<Activity, Map<Integer, GoogleApiClient>> MANAGED =
            new WeakHashMap<Activity, Map<Integer, GoogleApiClient>>();

    private final Context context;
    private final Set<Api> apis;
    private final OnConnectionFailedListener failedListener;
    private boolean connected;
    private FragmentActivity managedBy;
    private int clientId;
    private Application.ActivityLifecycleCallbacks lifecycle;

    private GoogleApiClient(Context context, Set<Api> apis, OnConnectionFailedListener failedListener) {
        this.context = context;
        this.apis = apis;
        this.failedListener = failedListener;
    }

    public Context getContext() {
        return context;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public boolean hasConnectedApi(Api api) {
        return isConnected() && apis.contains(api);
    }

    public void connect() {
        boolean ok = Geocoder.isPresent();
        synchronized (this) {
            connected = ok;
        }
        if (!ok && failedListener != null) {
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }
    }

    public synchronized void disconnect() {
        connected = false;
    }

    public void stopAutoManage(FragmentActivity activity) {
        if (managedBy == null || managedBy != activity) {
            return;
        }
        synchronized (MANAGED) {
            Map<Integer, GoogleApiClient> clients = MANAGED.get(activity);
            if (clients != null && clients.get(clientId) == this) {
                clients.remove(clientId);
            }
        }
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        managedBy = null;
        lifecycle = null;
    }

    private void autoManage(final FragmentActivity activity, int id) {
        synchronized (MANAGED) {
            Map<Integer, GoogleApiClient> clients = MANAGED.get(activity);
            if (clients == null) {
                clients = new HashMap<Integer, GoogleApiClient>();
                MANAGED.put(activity, clients);
            }
            if (clients.containsKey(id)) {
                throw new IllegalStateException("Already managing a GoogleApiClient with id " + id);
            }
            clients.put(id, this);
        }
        managedBy = activity;
        clientId = id;
        lifecycle = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity a) {
                if (a == activity) {
                    connect();
                }
            }

            @Override
            public void onActivityStopped(Activity a) {
                if (a == activity) {
                    disconnect();
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    disconnect();
                    stopAutoManage(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
        connect();
    }

    public static final class Builder {
        private final Context context;
        private final Set<Api> apis = new HashSet<Api>();
        private FragmentActivity activity;
        private int clientId;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            this.activity = activity;
            this.clientId = clientId;
            this.failedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, apis, failedListener);
            if (activity != null) {
                client.autoManage(activity, clientId);
            }
            return client;
        }
    }
}
