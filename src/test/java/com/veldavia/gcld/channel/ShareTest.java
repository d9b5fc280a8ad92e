/*
 * Tests sharing a link and inviting friends for each sign-in platform. Before the class, a local
 * HTTP server starts serving a small PNG at /pic.png and answering 404 for any other path. A share
 * therefore either downloads a real picture or fails to fetch one. WGPlatform.sent records each
 * call, with the call's name at index 0 and its arguments after it.
 */
package com.veldavia.gcld.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.rmintl.GameSession;
import com.veldavia.gcld.channel.sdk.XMsdkObserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.cocos2dx.cpp.NativeChannel;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ShareTest extends GameSession {
	/**
	 * These fields are static because the server is started once for the whole class and stopped
	 * after all its tests.
	 */
	private static HttpServer server;
	private static String picture;
	private static String missing;

	/** Serves a picture from this machine; any other path is not found. */
	@BeforeClass
	public static void servePicture() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// This writes a 4 by 4 RGB image as PNG into memory, so the picture is non-empty without
		// touching the disk.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] image = png.toByteArray();
		// Port 0 lets the system pick a free port, which is read back below. A backlog of 0 means
		// the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/pic.png");
			// A length of -1 means no body is sent, so /game answers a bare 404.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? image.length : -1);
			// Closing the response body ends the exchange, including the empty 404 one.
			try (OutputStream out = exchange.getResponseBody()) {
				if (found) {
					out.write(image);
				}
			}
		});
		server.start();
		String host = "http://127.0.0.1:" + server.getAddress().getPort();
		picture = host + "/pic.png";
		// This address serves both as the shared link and as a picture that cannot be fetched.
		missing = host + "/game";
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	private void shareLink(String picture) {
		channel.shareLink("caption", "name", picture, missing, "description");
		idle(0);
	}

	private byte[] sentBytes(int index) {
		// This always reads the first recorded call. The index picks the argument: 1 for the
		// Facebook photo, 3 for the WeChat picture, 4 for the WeChat invite thumbnail.
		return (byte[]) WGPlatform.sent.get(0)[index];
	}

	@Test
	public void facebookShareWithoutTheAppShowsATip() {
		signIn(1);
		shareLink(picture);
		assertEquals("Please install Facebook App to use share function.", last().get("message"));
	}

	@Test
	public void facebookShareSendsThePicture() {
		install("com.facebook.katana");
		signIn(1);
		// Clearing the sign-in's messages leaves actions() with only what the share produced.
		NativeChannel.messages.clear();
		shareLink(picture);
		assertEquals("WGFBSharePhoto", WGPlatform.sent.get(0)[0]);
		assertTrue(sentBytes(1).length > 0);
		// The order is checked: the success message first, then the tip shown to the player.
		assertEquals(Arrays.asList("shareSucceed", "XMShowTips"), actions());
		assertEquals("Share finished", last().get("message"));
	}

	@Test
	public void weChatShareSendsThePictureUnderTheName() {
		install("com.tencent.mm");
		signIn(2);
		shareLink(picture);
		assertEquals("weChat_name", WGPlatform.sent.get(0)[2]);
		assertTrue(sentBytes(3).length > 0);
		assertEquals("shareSucceed", last().get("action"));
	}

	@Test
	public void pictureThatCannotBeFetchedStillShares() {
		install("com.tencent.mm");
		signIn(2);
		shareLink(missing);
		// A 404 picture yields an empty byte array, and the share is still sent and still reported
		// as a success.
		assertEquals(0, sentBytes(3).length);
		assertEquals("shareSucceed", last().get("action"));
	}

	@Test
	public void failedShareCallbackIsReported() {
		// The observer is made directly, without the sign-in service. A share flag of 2002 must
		// come out as shareFailed.
		new XMsdkObserver(game).OnShareNotify(2002);
		idle(0);
		assertEquals("shareFailed", last().get("action"));
	}

	@Test
	public void facebookInviteSendsTheInvitation() {
		signIn(1);
		channel.fbInvite(picture, missing);
		idle(0);
		assertEquals("WGFBInviteFriends", WGPlatform.sent.get(0)[0]);
		assertEquals("shareSucceed", last().get("action"));
	}

	@Test
	public void weChatInviteSendsThePictureAsThumbnail() {
		install("com.tencent.mm");
		signIn(2);
		channel.fbInvite(picture, missing);
		// No idle is needed here: the WeChat invite is sent during the fbInvite call itself.
		assertEquals("WGSendToWeixin", WGPlatform.sent.get(0)[0]);
		assertTrue(sentBytes(4).length > 0);
	}

	@Test
	public void guestCannotShareOrInvite() {
		signIn(3);
		// The two calls below are expected to leave one GuestLimitedTip each, and to send nothing
		// at all.
		NativeChannel.messages.clear();
		shareLink(picture);
		channel.fbInvite(picture, missing);
		assertEquals(Arrays.asList("GuestLimitedTip", "GuestLimitedTip"), actions());
		assertTrue(WGPlatform.sent.isEmpty());
	}

	@Test
	public void destroyedChannelHearsNoMoreLogins() {
		// After destroy, a later login callback must produce no native message.
		channel.destroy();
		WGPlatform.WGLogin(EPlatform.ePlatform_Guest);
		idle(0);
		assertTrue(NativeChannel.messages.isEmpty());
	}
}
