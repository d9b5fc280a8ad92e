/*
 * Base class for Robolectric tests that run a whole game session. Before each test it empties the
 * recorded native messages, product details, sent calls and tracked events. It also drops the
 * billing helper singleton, then builds and fully sets up Ravenmarch. After each test it logs out,
 * destroys the activity and resets the paid switches. The helpers run posted main-looper work and
 * read the recorded native messages.
 */
package com.tencent.rmintl;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.pay.googlewalletsdk.GoogleWalletPayHelper;
import com.tencent.msdk.api.WGPlatform;
import com.veldavia.gcld.channel.ChannelManager;
import com.veldavia.gcld.channel.sdk.GooglePayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mp.lib.model.PaymentManager;

import org.cocos2dx.cpp.NativeChannel;
import org.cocos2dx.cpp.NativeGooglePay;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts Ravenmarch for each test, as the game does, and ends it with a logout; the stand-ins'
 * records and paid switches start empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameSession {
	protected final ChannelManager channel = ChannelManager.getInstance();
	protected ActivityController<Ravenmarch> controller;
	protected Ravenmarch game;

	@Before
	public void launch() {
		// the billing helper is made once a process; each test starts a new one
		GooglePayHelper.mInstance = null;
		NativeChannel.messages.clear();
		NativeGooglePay.productDetails.clear();
		WGPlatform.sent.clear();
		AppsFlyerLib.events.clear();
		AppEventsLogger.events.clear();
		// setup() drives the activity through create, start and resume. This means onCreate has
		// already started the channel and billing helper when each test begins.
		controller = Robolectric.buildActivity(Ravenmarch.class).setup();
		game = controller.get();
	}

	@After
	public void close() {
		// The channel is a process singleton. Logging out first keeps a sign-in from being
		// restored in the next test, as SignInTest's auto-login restores a kept login.
		channel.logout();
		controller.destroy();
		GoogleWalletPayHelper.paid = false;
		GoogleWalletPayHelper.getInstance().products.clear();
		PaymentManager.paidWith = null;
	}

	protected static void idle(long millis) {
		// This advances the main looper's clock by millis and runs the tasks then due. idle(0)
		// runs only what is already posted.
		ShadowLooper.idleMainLooper(millis, MILLISECONDS);
	}

	protected static Map<String, Object> last() {
		// The newest message. On an empty list the index is -1 and get throws.
		return NativeChannel.messages.get(NativeChannel.messages.size() - 1);
	}

	protected static List<Object> actions() {
		List<Object> actions = new ArrayList<Object>();
		for (Map<String, Object> message : NativeChannel.messages) {
			// A message without an "action" key adds null here, which keeps the positions aligned
			// with the messages.
			actions.add(message.get("action"));
		}
		return actions;
	}

	/** Installs an app on this device. */
	protected void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// After this, PackageManager queries find the package, as when the channel checks that
		// Facebook or WeChat is installed.
		shadowOf(game.getPackageManager()).installPackage(info);
	}

	/** Signs in: 1 Facebook, 2 WeChat, 3 guest. */
	protected void signIn(int sdkId) {
		channel.loginWithSdkId(sdkId);
		// idle(0) lets the posted login broadcast reach the game before the test reads messages.
		idle(0);
	}
}
