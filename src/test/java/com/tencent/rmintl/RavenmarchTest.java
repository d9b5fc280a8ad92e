package com.tencent.rmintl;

import static org.junit.Assert.assertEquals;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import org.junit.Test;

public class RavenmarchTest extends GameSession {

	@Test
	public void startInitialisesTheChannel() {
		// the sign-in service's callback goes through XMsdkObserver's broadcast to XMSdk
		WGPlatform.WGLogin(EPlatform.ePlatform_Guest);
		idle(0);
		assertEquals("login", last().get("action"));
		assertEquals("Guest", last().get("platform"));
	}
}
