/*
 * Finds the device position from the GPS or network provider. startListening registers a listener
 * for each enabled provider and records which are available. loadLocation reads each provider's
 * last known fix after waiting for its changed flag, tries network only when GPS gave nothing, and
 * fills a shared [status, latitude, longitude] array. getLocation rebuilds that answer from the
 * kept fix, and stopListening unregisters both listeners. startListening has to run first, since
 * locationManager and the availability flags come from it.
 */
package com.mt.tools;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationHelper {

	LocationManager locationManager;
	public boolean gpsAvailable = false;
	public boolean networkAvailable = false;
	/**
	 * The status code in slot 0 is 1 for found, 0 for none, -1 for out of range and -2 for an
	 * exception.
	 */
	double[] locationData = {0,0,0};
	boolean gpsListening = false;
	boolean networkListening = false;
	boolean gpsChanged = false;
	boolean networkChanged = false;
	public static String logTag="location";
	long minTime = 0;
	long minDistance = 0;
	Location selectedLocation;
	public String provider;
	LocationListener gpsListener = new GpsLocationListener(this);
	Location gpsLocation;
	private LocationListener networkListener = new NetworkLocationListener(this);
	Location networkLocation;

	int timeoutMs = 10000;
	/**
	 * Each tick is a 100 ms sleep, so one provider's wait lasts at most 5.5 s.
	 */
	int maxWaitTicks = 55;

	/**
	 * Returns 1 if at least one provider is enabled, 0 if neither is, and -1 if anything throws,
	 * such as a SecurityException without location permission.
	 */
	public int startListening(Context context)
	{
		int result = 1;
		try
		{
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			{
				gpsAvailable = true;
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, gpsListener);
				gpsListening = true;
			}
		
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
		{
			networkAvailable = true;
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, networkListener);
			networkListening = true;
		}
			
			Logger.log(logTag,"LocationTools->initial->canGPS="+gpsAvailable+" canNetwork="+networkAvailable);
		if(!gpsAvailable&&!networkAvailable)
		{
			result = 0;
		}
		}
		catch(Exception e)
		{
			Logger.logException(e);
			result = -1;
		}

		return result;
	}
	
	/**
	 * Blocks the calling thread in 100 ms sleeps until the provider's changed flag is set, its
	 * ticks run out, or its listening flag is false. With both providers, the worst case is about
	 * 11 s.
	 */
	public double[] loadLocation()
	{
		Logger.log(logTag,"LocationTools->loadLocation");
		try
		{
			locationData[0] = 0;
			locationData[1] = 0;
			locationData[2] = 0;
			if (gpsAvailable)
			{
				gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				int time = 0;
				Logger.log(logTag,"GPSChanged="+gpsChanged +" time="+time+" GPSListenerRun="+gpsListening);
				while ((!gpsChanged) && (time < maxWaitTicks) && gpsListening) {
					Thread.sleep(100);
					time++;
				}
				// A latitude or longitude of exactly 0 counts as no fix.
				if((gpsLocation == null)||(gpsLocation.getLatitude()==0||gpsLocation.getLongitude()==0))
				{
					locationData[0] = 0;
					Logger.log(logTag,"loadLocation->GPS \u65e0\u6cd5\u83b7\u5f97\u7ecf\u7eac,time="+time*100+"ms");
				}
				else
				{
					locationData[0] = 1;
					locationData[1] = gpsLocation.getLatitude();
					locationData[2] = gpsLocation.getLongitude();
					Logger.log(logTag,"LocationTools->loadLocation from GPS, time="+time*100+"ms----->"+locationData[0]+","+locationData[1]+","+locationData[2]);
					provider = LocationManager.GPS_PROVIDER;
				}
				// Cleared so that the next call waits for a fresh change.
				gpsChanged = false;
			}
			if ((0.0f == locationData[0]) && networkAvailable) {
				networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				int time = 0;
				Logger.log(logTag,"NetworkChanged="+networkChanged +" time="+time+" NetworkListenerRun="+networkListening);
				while ((!networkChanged) && (time < maxWaitTicks) && networkListening) {
					Thread.sleep(100);
					time++;
				}
				
				if ((networkLocation == null) ||(networkLocation.getLatitude()==0||networkLocation.getLongitude()==0))
				{
					locationData[0] =0;
					Logger.log(logTag,"loadLocation->Network \u65e0\u6cd5\u83b7\u5f97\u7ecf\u7eac,time="+time*100+"ms");
				}
				else
				{
					locationData[0] =1;
					locationData[1] =  networkLocation.getLatitude();
					locationData[2] =  networkLocation.getLongitude();
					Logger.log(logTag,"LocationTools->loadLocation from Network, time="+time*100+"ms----->"+locationData[0]+","+locationData[1]+","+locationData[2]);
					provider = LocationManager.NETWORK_PROVIDER;
				}
				networkChanged = false;
			}
			// 经纬度校验
			if((locationData[0]!=0)&&(locationData[1]>90||locationData[1]<-90||locationData[2]>180||locationData[2]<-180))
			{
				// Out-of-range coordinates set the status to -1 but stay in slots 1 and 2.
				locationData[0] = -1;
				Logger.log(logTag,"loadLocation->\u7ecf\u7eac\u5ea6\u4e0d\u6b63\u786e");
			}
		}
		catch(Exception e)
		{
			Logger.logException(e);
			locationData[0] = -2;
			Logger.log(logTag,"loadLocation->\u83b7\u5f97\u7ecf\u7eac\u51fa\u73b0\u5f02\u5e38");
		}
		
		// This is the field itself, so the next call overwrites arrays returned earlier.
		return locationData;

	}
	
	
	/**
	 * Does not wait or query the providers. It uses the fix stored for the provider of the last
	 * successful loadLocation, else the previously selected fix; a missing fix or a zero
	 * coordinate gives all zeros.
	 */
	public double[] getLocation()
	{
		if(LocationManager.NETWORK_PROVIDER.equals(provider))
		{
			selectedLocation = networkLocation;
		}
		else if(LocationManager.GPS_PROVIDER.equals(provider))
		{
			selectedLocation = gpsLocation;
		}

		double[] result;
		if((selectedLocation != null)&&(selectedLocation.getLatitude()!=0&&selectedLocation.getLongitude()!=0))
		{
			result = new double[3];
			result[0] = 1;
			result[1] = selectedLocation.getLatitude();
			result[2] = selectedLocation.getLongitude();
			Logger.log(logTag,"LocationTools->getLocation from "+provider+":"+result[0]+","+result[1]+","+result[2]);
		}
		else
		{
			result = new double[3];
			result[0] = 0;
			result[1] = 0;
			result[2] = 0;
		}
		return result;
	}
	public void stopListening()
	{
		Logger.log(logTag,"LocationTools->finish");
		// Does nothing before startListening has obtained a LocationManager; clearing the
		// listening flags also ends loadLocation's wait loops.
		if(locationManager!=null)
		{
			if (networkListener != null)
			{
				locationManager.removeUpdates(networkListener);
				networkListening = false;
			}
			if (gpsListener != null)
			{
				locationManager.removeUpdates(gpsListener);
				gpsListening = false;
			}
		}
	}

}
