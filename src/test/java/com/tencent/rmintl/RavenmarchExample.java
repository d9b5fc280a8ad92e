package com.tencent.rmintl;

import static java.util.concurrent.TimeUnit.SECONDS;

import com.veldavia.gcld.channel.ChannelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the game's activity under Robolectric and makes the game's calls; the native side's
 * stand-in prints each message that comes back. Run: mvn -q test -Dtest=RavenmarchExample
 */
@RunWith(RobolectricTestRunner.class)
public class RavenmarchExample {

	@Test
	public void play() {
		Robolectric.buildActivity(Ravenmarch.class).setup();
		ChannelManager channel = ChannelManager.getInstance();
		System.out.println("channel id: " + channel.getChannelId());
		channel.initSDK();
		ShadowLooper.idleMainLooper(4, SECONDS);
		channel.loginWithSdkId(3);
		ShadowLooper.idleMainLooper();
		channel.pay("1", "10001", "1", "7", "{\"id\":\"diamond_60\",\"gold\":60,\"money\":0.99,\"payType\":1}");
		ShadowLooper.idleMainLooper();
		channel.logout();
	}
}
