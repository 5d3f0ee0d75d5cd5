/*
 * Keeps one SignalR hub connection for the app and lets in-process clients call named methods on
 * the "ChatHub" hub through the bound instance. Both onStartCommand and onBind run startSignalR,
 * which builds the connection from the application's site URL, opens it over server-sent events,
 * waits for it, and then subscribes to four server events. Each event is passed to the main thread
 * and re-sent as a local broadcast carrying the MessageReceived under the extra "msg". The invoke
 * methods share mHubProxy with startSignalR and return without sending while it is null.
 */
package util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dalletix.driver.AppController;
import com.dalletix.driver.model.MessageReceived;

import java.util.concurrent.ExecutionException;

import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import microsoft.aspnet.signalr.client.transport.ClientTransport;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

public class RealTime extends Service {
	private HubConnection mHubConnection;
	private HubProxy mHubProxy;
	/**
	 * Handler on the main looper, so the local broadcasts are sent from the main thread, not from
	 * the thread the SignalR client calls back on.
	 */
	private Handler mHandler;
	AppController appController;

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler(Looper.getMainLooper());
		Log.i("Script", "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The result of the base class is returned unchanged, so the restart behaviour is the one
		// Service gives by default.
		int ret = super.onStartCommand(intent, flags, startId);
		try {
			// A failure while connecting is logged; the service keeps running without a working
			// connection, and the hub calls do nothing until a hub proxy exists.
			startSignalR();
		} catch (Exception e) {
			Log.e("SimpleSignalR", e.toString());
		}
		Log.i("Script", "onStartCommand");
		return ret;
	}

	@Override
	public void onDestroy() {
		// Null when startSignalR never reached a valid site URL; only the current connection is
		// stopped here, because startSignalR already stops each one it replaces.
		if (mHubConnection != null) {
			mHubConnection.stop();
		}

		Log.i("Script", "onDestroy");
		super.onDestroy();
	}

	// Binder given to clients
	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		try {
			// Binding connects as well, so a client that only binds, without starting the service,
			// still gets a connection; a failure is logged and the binder is returned anyway.
			startSignalR();
		} catch (Exception e) {
			Log.e("SimpleSignalR", e.toString());
		}
		Log.i("Script", "onBind");
		return mBinder;
	}

	/**
	 * Hands the service object itself to clients in the same process, which then call the invoke
	 * methods on it directly.
	 */
	public class LocalBinder extends Binder {
		public RealTime getService() {
			Log.i("Script", "getService");
			return RealTime.this;
		}
	}


	//****************************METHODS TO INVOKE ON SERVER**************************************

	public void Connect(String name, String userType, long driverId, double latitude, double longitude, long ownerId, long vehicleId )
	{
		if (mHubProxy == null) return;
		// Arguments go to the hub method of the same name in this order, with no check that the
		// connection has started.
		mHubProxy.invoke("Connect", name, userType, driverId, latitude, longitude, ownerId,vehicleId);
	}
	public void Connectx(String groupId, String str, long rodeId, String devId, double latitude, double longitude, long ownerId,long vehicleId )
	{
		Log.i("Script", "Connectx");
		if (mHubProxy == null) return;
		mHubProxy.invoke("Connectx", groupId, str, rodeId, devId, latitude, longitude, ownerId,vehicleId);
	}
	public void SendToSpecific(String sender, String message, String userType, long userId, long operatorId)
	{

		Log.i("Script", "SendToSpecific");
		if (mHubProxy == null) return;
		mHubProxy.invoke("SendToSpecific", sender, message, userType, userId, operatorId);
	}


	public void SendToSpecificId(long rideId,String Activity, String deviceId,long devId,double latitude,double longitude, long DriverId, short status,String reference)
	{
		Log.i("Script", "SendToSpecificId");
		if (mHubProxy == null) return;
		mHubProxy.invoke("SendToSpecificId", rideId,Activity,deviceId,devId, latitude, longitude,DriverId,status,reference);
	}

	public void SendMessageToGroup(String name, String groupName, String userType, long operatorID, double latitude,double longitude,long vehicleId, short status)
	{
		Log.i("Script", "SendMessageToGroup");
		if (mHubProxy == null) return;
		// The call is made on the caller's thread and its returned future is not awaited, so a
		// failure on the server side is not reported to the caller.
		mHubProxy.invoke("SendMessageToGroup", name, groupName, userType, operatorID,latitude,longitude,vehicleId,status);
	}
	public void Disconnect(String userType, long OwnerId)
	{
		Log.i("Script", "Disconnect");
		if (mHubProxy == null) return;
		mHubProxy.invoke("Disconnect", userType, OwnerId);
	}



	//*****************************END METHODS TO INVOKE ON SERVER********************************************

	/**
	 * Creates a HubConnection. After creating a HubConnection, a Hub Proxy is created by passing the Hub name to the CreateHubProxy method.
	 * Finally, the client connects to the server.
	 */
	private void startSignalR() {
		Platform.loadPlatformComponent(new AndroidPlatformComponent());
		// The application object must be an AppController, or this cast throws a
		// ClassCastException.
		appController = (AppController)getApplicationContext();
		if(appController.getSiteUrl()!=null&&!appController.getSiteUrl().isEmpty()){
			// With a null or empty site URL the connection is not replaced, so the next line uses
			// the previous connection, or fails if there was none. A replaced connection is stopped.
			if (mHubConnection != null) mHubConnection.stop();
			mHubConnection=new HubConnection(appController.getSiteUrl());
		}

		// The proxy is assigned before the connection starts, so after a failed start the invoke
		// methods no longer return early and they call the proxy of a connection that is not
		// running.
		mHubProxy = mHubConnection.createHubProxy("ChatHub");
		// Server-sent events is the only transport used; the library does not negotiate another
		// one here.
		ClientTransport clientTransport = new ServerSentEventsTransport(mHubConnection.getLogger());
		SignalRFuture<Void> signalRFuture = mHubConnection.start(clientTransport);
		Log.i("Script", "startSignalR");
		try {
			// Blocks the calling thread until the start succeeds or fails; on either exception the
			// method returns before any of the handlers below are registered.
			signalRFuture.get();
		} catch (InterruptedException e) {
			Log.e("SimpleSignalR", e.toString());
			Log.i("Script", "SimpleSignalR error");
			return;
		} catch (ExecutionException e) {
			Log.e("SimpleSignalR", e.toString());
			Log.i("Script", "SimpleSignalR error");
			return;
		}

		// Forwards messages sent by the server as a local "RecMsg" broadcast
		mHubProxy.on("ReceivedMessageServer", new SubscriptionHandler1<MessageReceived>() {
			@Override
			public void run(final MessageReceived msg) {
				// Posting keeps the broadcast work off the SignalR callback thread; msg is final
				// so that the Runnable can capture it.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Log.i("script", "Realtime ReceivedMessageServer: " + msg.UserId + " " + msg.UserType);
						Intent intent = new Intent("RecMsg");
						intent.putExtra("msg", msg);
						LocalBroadcastManager.getInstance(RealTime.this).sendBroadcast(intent);
					}
				});
			}
		}, MessageReceived.class);



		// Forwards connection notifications as a local "Connect" broadcast
		mHubProxy.on("onConnected", new SubscriptionHandler1<MessageReceived>() {
			@Override
			public void run(final MessageReceived msg) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Log.i("script", "reatltime onConnected: " + msg.UserId + " " + msg.UserType);
						Intent intent = new Intent("Connect");
						intent.putExtra("msg", msg);
						LocalBroadcastManager.getInstance(RealTime.this).sendBroadcast(intent);


					}
				});
			}
		}, MessageReceived.class);
		// Forwards group connection notifications as a local "Connect" broadcast
		mHubProxy.on("onConnectedGroup", new SubscriptionHandler1<MessageReceived>() {
			@Override
			public void run(final MessageReceived msg) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Log.i("script", "reatltime onConnectedGroup: " + msg.UserId + " " + msg.UserType);
						// Group connections use the same "Connect" action as the onConnected
						// event, so a receiver can tell the two apart only by what the message
						// holds.
						Intent intent = new Intent("Connect");
						intent.putExtra("msg", msg);
						LocalBroadcastManager.getInstance(RealTime.this).sendBroadcast(intent);


					}
				});
			}
		}, MessageReceived.class);

		// Forwards disconnection notifications as a local "Disconnect" broadcast
		mHubProxy.on("Disconnected", new SubscriptionHandler1<MessageReceived>() {
			@Override
			public void run(final MessageReceived msg) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Log.i("script", "reatltime onConnected: " + msg.UserId + " " + msg.UserType);
						Intent intent = new Intent("Disconnect");
						intent.putExtra("msg", msg);
						LocalBroadcastManager.getInstance(RealTime.this).sendBroadcast(intent);
					}
				});
			}
		}, MessageReceived.class);
	}
}
