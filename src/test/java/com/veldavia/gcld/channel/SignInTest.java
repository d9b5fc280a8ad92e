/*
 * Tests the channel's sign-in. The channel id is checked, as is the 4-second delayed auto-login
 * that restores a kept login or else asks for the login view. Sign-in is tested per platform
 * number, including the tips shown when the app is missing. Registration is tracked by Facebook or
 * AppsFlyer depending on the platform.
 */
package com.veldavia.gcld.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.tencent.rmintl.GameSession;

import java.util.Arrays;

import org.cocos2dx.cpp.NativeChannel;
import org.junit.Test;

public class SignInTest extends GameSession {

	@Test
	public void channelIdIsTheChannelsTag() {
		assertEquals("and_rm", channel.getChannelId());
	}

	@Test
	public void autoLoginRestoresTheKeptLoginFourSecondsLater() {
		signIn(3);
		// The records of the first sign-in are dropped, so only what the auto-login sends is left.
		NativeChannel.messages.clear();
		AppsFlyerLib.events.clear();
		channel.initSDK();
		// At 3999 ms nothing has happened, and at the 4000th ms the login arrives. The auto-login
		// therefore runs exactly 4000 ms after initSDK.
		idle(3999);
		assertTrue(NativeChannel.messages.isEmpty());
		idle(1);
		assertEquals(Arrays.asList("login"), actions());
		assertEquals("Guest", last().get("platform"));
		// A guest login reports channel id "1001", and its token and openkey are the same value.
		assertEquals("1001", last().get("channelId"));
		assertEquals(last().get("token"), last().get("openkey"));
		assertEquals(true, last().get("isAndroid"));
		assertEquals("login", AppsFlyerLib.events.get(0)[0]);
	}

	@Test
	public void afterLogoutAutoLoginShowsTheLoginView() {
		signIn(3);
		// Logging out drops the kept login, so the auto-login below has nothing to restore and
		// shows the login view.
		channel.logout();
		NativeChannel.messages.clear();
		channel.initSDK();
		idle(4000);
		assertEquals("XMAndShowLoginView", NativeChannel.messages.get(0).get("action"));
	}

	@Test
	public void loginShowsTheLoginViewButNotWhileAnAutoLoginIsPending() {
		channel.login();
		assertEquals(Arrays.asList("XMAndShowLoginView"), actions());
		// Once initSDK has scheduled an auto-login, login() adds no message, so the count stays at
		// the first login view.
		channel.initSDK();
		channel.login();
		assertEquals(1, NativeChannel.messages.size());
	}

	@Test
	public void loginWithSdkIdSignsInOnThatPlatform() {
		// Platform 1 signs in as "FB". Platform 2 needs the WeChat app installed to give "WX".
		// Platform 3 is "Guest". Each one sends exactly one login message.
		signIn(1);
		assertEquals("FB", last().get("platform"));
		channel.logout();
		install("com.tencent.mm");
		signIn(2);
		assertEquals("WX", last().get("platform"));
		channel.logout();
		signIn(3);
		assertEquals("Guest", last().get("platform"));
		assertEquals(Arrays.asList("login", "login", "login"), actions());
	}

	@Test
	public void negativeSdkIdIsFlipped() {
		// -1 is turned into 1 and signs in on Facebook.
		signIn(-1);
		assertEquals("FB", last().get("platform"));
	}

	@Test
	public void weChatWithoutTheAppShowsATip() {
		// Without the WeChat app, platform 2 gives a tip instead of a login.
		signIn(2);
		assertEquals("XMShowTips", last().get("action"));
		assertEquals("You do not install WeChat", last().get("message"));
	}

	@Test
	public void checkTargetAppInstallAsksForWeChatOrFacebook() {
		// checkTargetAppInstall(1) asks for WeChat and (0) for Facebook. (2) stays false even with
		// WeChat installed.
		assertFalse(channel.checkTargetAppInstall(1));
		install("com.tencent.mm");
		assertTrue(channel.checkTargetAppInstall(1));
		assertFalse(channel.checkTargetAppInstall(2));
		install("com.facebook.katana");
		assertTrue(channel.checkTargetAppInstall(0));
	}

	@Test
	public void registrationIsTrackedByFacebookOnFacebookElseByAppsFlyer() {
		signIn(1);
		// On Facebook, registration goes to AppEventsLogger with the given user id as the
		// registration method. For a guest it goes to AppsFlyer as "registration".
		channel.userRegisterSuccessed("u1");
		assertEquals("fb_mobile_complete_registration", AppEventsLogger.events.get(0).getString("event"));
		assertEquals("u1", AppEventsLogger.events.get(0).getString("fb_registration_method"));
		channel.logout();
		signIn(3);
		channel.userRegisterSuccessed("u2");
		assertEquals("registration", AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1)[0]);
	}
}
