package util;

import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.dalletix.driver.AppController;

/**
 * Started service that requests network and GPS updates, keeps the best fix and forwards each
 * better fix both as a broadcast and, through the bound RealTime service, to the server.
 */
public class LocationService extends Service {
	public static final String BROADCAST_ACTION = "Hello World";
	/** A fix 61 s newer counts as significantly newer. */
	private static final int ONE_MINUTE = 1000 * 60;
	public LocationManager locationManager;
	public MyLocationListener listener;
	public Location previousBestLocation = null;
	Intent intent;
	int counter = 0;
	Context context;
	AppController appController;

	private RealTime mBoundService;
	private boolean mIsBound = false;



	/**
	 * Runs the runnable on a new thread that is already started when the thread is returned.
	 */
	public static Thread performOnBackgroundThread(final Runnable runnable) {
		final Thread t = new Thread() {
			@Override
			public void run() {
				runnable.run();
			}
		};
		t.start();
		return t;
	}

	void doBindService() {
		// Bind explicitly to the RealTime service.
		bindService(new Intent(LocationService.this, RealTime.class), mConnection, Context.BIND_AUTO_CREATE);
		// Set right after bindService, before onServiceConnected arrives, so mBoundService can
		// still be null while this flag is true.
		mIsBound = true;
	}

	void doUnbindService() {
		if (mIsBound) {
			// Detach our existing connection.
			unbindService(mConnection);
			mIsBound = false;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// One Intent is reused for every broadcast; its extras are overwritten on each better fix.
		intent = new Intent(BROADCAST_ACTION);
		context = this;
		// RealTime carries each better fix to the hub.
		doBindService();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e("Google", "Service Started");
		Toast.makeText(getApplicationContext(), "Location Service Started", Toast.LENGTH_LONG).show();
		appController = (AppController)getApplicationContext();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		listener = new MyLocationListener();
		// Either permission is enough; with neither granted no updates are requested and the
		// listener never fires.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// Updates at most every 2000 ms and only after 2 metres of movement; both providers
			// feed the same listener.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 2, listener);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 2, listener);
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The connection with the service has been established, giving us the service object.
			mBoundService = ((RealTime.LocalBinder)service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// The connection with the service has been lost.
			mBoundService = null;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Determines whether one Location reading is better than the current Location fix
	 * @param location  The new Location that you want to evaluate
	 * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		// Fixes more than a minute newer always win and fixes more than a minute older always
		// lose; otherwise accuracy decides first, then recency.
		boolean isBetterLocation = false;
		if(currentBestLocation == null) {
			// A new location is always better than no location
			isBetterLocation = true;
		} else {
			// Check whether the new location fix is newer or older
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > ONE_MINUTE;
			boolean isSignificantlyOlder = timeDelta < -ONE_MINUTE;
			boolean isNewer = timeDelta > 0;

			if(isSignificantlyNewer) {
				isBetterLocation = true;
			} else if (isSignificantlyOlder) {
				isBetterLocation = false;
			} else {
				// Check whether the new location fix is more or less accurate
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				// A newer fix up to 200 units less accurate is still accepted, but only when it
				// comes from the same provider.
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;

				// Check if the old and new location are from the same provider
				boolean isFromSameProvider = isSameProvider(location.getProvider(),
						currentBestLocation.getProvider());

				// Determine location quality using a combination of timeliness and accuracy
				if(isMoreAccurate) {
					isBetterLocation = true;
				} else if (isNewer && !isLessAccurate) {
					isBetterLocation = true;
				} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
					isBetterLocation = true;
				}
			}
		}
		return isBetterLocation;
	}

	/** Checks whether two providers are the same  */
	private boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	public class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(final Location loc) {
			Log.e("Google", "Location Changed not null");
			Toast.makeText(getApplicationContext(),
					"Location Service Changed: " + loc.getLatitude()+","+loc.getLongitude(),
					Toast.LENGTH_LONG).show();

			// Each accepted fix becomes the one that the next fix is measured against.
			if (isBetterLocation(loc, previousBestLocation)) {
				previousBestLocation = loc;
				loc.getLatitude();
				loc.getLongitude();
				Log.e("Google", "Location Changed not null2");
				Toast.makeText(getApplicationContext(),
						"Location Service Changed2: " + loc.getLatitude()+","+loc.getLongitude(),
						Toast.LENGTH_LONG).show();
				intent.putExtra("Latitude", loc.getLatitude());
				intent.putExtra("Longitude", loc.getLongitude());
				intent.putExtra("Provider", loc.getProvider());
				sendBroadcast(intent);

				// Needs the RealTime binding to be connected; mBoundService is null before
				// onServiceConnected and after a disconnect.
				mBoundService.SendMessageToGroup(appController.getDriverName(), "G", "O", appController.getDriverId(), loc.getLatitude(), loc.getLongitude(), appController.getVehicleId(), (short) 1);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			Toast.makeText( getApplicationContext(), "Gps Disabled", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onProviderEnabled(String provider) {
			Toast.makeText( getApplicationContext(), "Gps Enabled", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinding is skipped when no bind was recorded in mIsBound.
		doUnbindService();
		Log.v("STOP_SERVICE", "DONE");
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			locationManager.removeUpdates(listener);
		}
	}
}
