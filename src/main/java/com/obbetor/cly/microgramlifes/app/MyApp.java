/*
 * Holds the logged-in user's details and the last known position in static fields that any screen
 * can read. onCreate runs in each process of the app. So RongIM setup and location listening are
 * limited to the process whose name equals the package name. Location is first taken from the last
 * known GPS fix, then the network fix, and then both providers push updates into lat and lon.
 */
package com.obbetor.cly.microgramlifes.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Process;

import io.rong.imkit.RongIM;

import java.util.List;

public class MyApp extends Application implements LocationListener {
	/**
	 * Static, so every activity reads the same values without holding the Application instance.
	 */
	public static String userId;
	public static String merchant_id;
	public static String isadmin;
	public static boolean is_login;
	// 当前位置
	public static double lat;
	public static double lon;

	@Override
	public void onCreate() {
		super.onCreate();
		// If the current process is not found, getCurProcessName returns null, equals is false,
		// and nothing below runs.
		if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
			RongIM.init(this);
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Providers are tried in order. A last known network fix, if there is one, overwrites
			// the GPS fix because it is applied second.
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				try {
					Location location = lm.getLastKnownLocation(provider);
					if (location != null) {
						onLocationChanged(location);
					}
					// Updates at most every 60000 ms (one minute), with no minimum distance.
					lm.requestLocationUpdates(provider, 60000, 0, this);
				} catch (Exception e) {// 无此定位方式或无权限
					e.printStackTrace();
				}
			}
		}
	}

	public static String getCurProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (RunningAppProcessInfo info : processes) {
				// The current process is found by matching its pid among the running processes;
				// null is returned if none matches or the list is null.
				if (info.pid == Process.myPid()) {
					return info.processName;
				}
			}
		}
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		lat = location.getLatitude();
		lon = location.getLongitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
