/*
 * Derives a per-device identifier and caches it in one static field that both getUDID overloads
 * share. Each overload takes the first usable source in this order: the secure ANDROID_ID, the
 * telephony device id, then the Wi-Fi MAC address. It turns that source into a name-based UUID and
 * returns its text, and once the field is set, either overload returns it without further lookups.
 */
package com.veldavia.common.platform;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

public class Device {
	
	/**
	 * Stays null if the chosen branch throws, so the next call runs the lookup again.
	 */
	private static String uuid= null;  

	/**
	 * Reads every system service through PlatformManager's activity, so that manager must already
	 * hold one.
	 */
	public static String getUDID() {
		Log.e("GCLD","======= UDID ========");
		if (uuid==null){   
			synchronized(Device.class){  
				final TelephonyManager tm = (TelephonyManager) PlatformManager.getInstance().getActivity().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
				final String androidId;
				String tmDevice = null;
				try {
					// Throws without phone-state permission; the other ids still serve.
					tmDevice = tm.getDeviceId();
				} catch (SecurityException e) {
				}
				androidId = android.provider.Settings.Secure.getString(PlatformManager.getInstance().getActivity().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
				try{
					// ANDROID_ID wins unless it is null or equal to the one value excluded here.
					if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
						Log.e("GCLD","use android id");
						// nameUUIDFromBytes hashes the UTF-8 bytes into a version 3 UUID, so the
						// same source string yields the same identifier on every run.
						UUID deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
						uuid = deviceUuid.toString();
					}
					else if (tmDevice != null) {
						Log.e("GCLD","use device id");
						UUID deviceUuid = UUID.nameUUIDFromBytes(tmDevice.getBytes("utf8"));
						uuid = deviceUuid.toString();
					}
					else{
						Log.e("GCLD","use mac address");
						WifiManager wifi = (WifiManager) PlatformManager.getInstance().getActivity().getSystemService(Context.WIFI_SERVICE);
						WifiInfo info = wifi.getConnectionInfo();
						// Any exception here, such as a null MAC string, is swallowed by the catch
						// below and leaves uuid null.
						UUID deviceUuid = UUID.nameUUIDFromBytes(info.getMacAddress().getBytes("utf8"));
						uuid = deviceUuid.toString();
					}
				} catch (Exception e) {
				}
			}   
		}  
		return uuid;  
	}
	
	/**
	 * Runs the same lookup, but against the given activity; whichever overload succeeds first
	 * fixes the value for both.
	 */
	public static String getUDID(Activity act){
		Log.e("GCLD","======= UDID ========");
		if (uuid==null){   
			synchronized(Device.class){  
				final TelephonyManager tm = (TelephonyManager) act.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
				final String androidId;
				String tmDevice = null;
				try {
					tmDevice = tm.getDeviceId();
				} catch (SecurityException e) {
				}
				androidId = android.provider.Settings.Secure.getString(act.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
				try{
					if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
						Log.e("GCLD","use android id");
						UUID deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
						uuid = deviceUuid.toString();
					}
					else if (tmDevice != null) {
						Log.e("GCLD","use device id");
						UUID deviceUuid = UUID.nameUUIDFromBytes(tmDevice.getBytes("utf8"));
						uuid = deviceUuid.toString();
					}
					else{
						Log.e("GCLD","use mac address");
						WifiManager wifi = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
						WifiInfo info = wifi.getConnectionInfo();
						UUID deviceUuid = UUID.nameUUIDFromBytes(info.getMacAddress().getBytes("utf8"));
						uuid = deviceUuid.toString();
					}
				} catch (Exception e) {
				}
			}   
		}  
		return uuid;  
	}
	
}
