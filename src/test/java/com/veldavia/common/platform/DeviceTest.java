/*
 * Tests Device's id. It is a name-based UUID built from ANDROID_ID, and when that value is
 * unusable it is built from the Wi-Fi MAC address. The id is cached in a static field for the
 * process, so a @Before step clears it by reflection. Both getUDID overloads are checked, with and
 * without a Context.
 */
package com.veldavia.common.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.rmintl.GameSession;

import java.lang.reflect.Field;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

public class DeviceTest extends GameSession {

	/** Device keeps its id for the process; each test starts without one. */
	@Before
	public void forgetTheId() throws Exception {
		// The field is private and static. The reflection below opens it and writes null with a
		// null receiver, since no instance is needed.
		Field uuid = Device.class.getDeclaredField("uuid");
		uuid.setAccessible(true);
		uuid.set(null, null);
	}

	private void setAndroidId(String id) {
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	private static String uuidOf(String source) {
		// nameUUIDFromBytes gives the same UUID for the same bytes, so the expected id can be
		// rebuilt here. getBytes uses the default charset, which does not matter for these ASCII
		// inputs.
		return UUID.nameUUIDFromBytes(source.getBytes()).toString();
	}

	@Test
	public void idComesFromTheAndroidIdAndStays() {
		setAndroidId("a1b2c3");
		String id = Device.getUDID();
		assertEquals(uuidOf("a1b2c3"), id);
		// Changing ANDROID_ID after the first call has no effect: the Context overload returns the
		// cached id.
		setAndroidId("d4e5f6");
		assertEquals(id, Device.getUDID(game));
	}

	@Test
	public void androidIdSufficesWithoutPhoneStatePermission() throws Exception {
		setAndroidId("a1b2c3");
		// With READ_PHONE_STATE refused, the id must still come from ANDROID_ID.
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertEquals(uuidOf("a1b2c3"), Device.getUDID());
		// Clearing the cache between the two calls makes the Context overload compute its own id
		// instead of returning the first one.
		forgetTheId();
		assertEquals(uuidOf("a1b2c3"), Device.getUDID(game));
	}

	@Test
	public void unusableAndroidIdFallsToTheMacWithoutADeviceId() throws Exception {
		// The test expects this ANDROID_ID value to be passed over, so the id comes from the MAC
		// set below.
		setAndroidId("9774d56d682e549c");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals(uuidOf("02:11:22:33:44:55"), Device.getUDID(game));
	}
}
