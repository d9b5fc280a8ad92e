package com.tencent.msdk.api;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the sign-in SDK's platform calls (a sign-in service, not rebuilt; no network): it
 * signs in locally with new ids and tokens, keeps the login, and answers shares with success.
 */
public class WGPlatform {
	/** The shares and invites sent, each as its call's name and arguments. */
	public static final List<Object[]> sent = new ArrayList<Object[]>();

	private static WGPlatformObserver observer;
	/** The kept local login. */
	private static LoginRet local;
	/** The login of this run, read by WGGetLoginRecord. */
	private static LoginRet record;

	public static void WGSetObserver(WGPlatformObserver o) {
		observer = o;
	}

	public static void WGLogin(EPlatform platform) {
		LoginRet ret = new LoginRet();
		if (platform == EPlatform.ePlatform_Weixin && !WeGame.getInstance().api.isWXAppInstalled()) {
			Logger.e("WeChat is not installed");
			ret.flag = 2000;
			local = record = null;
		} else {
			ret.flag = 0;
			ret.platform = platform.platId;
			ret.open_id = UUID.randomUUID().toString();
			ret.pf = "android_" + platform.platId;
			ret.pf_key = UUID.randomUUID().toString();
			long expiration = System.currentTimeMillis() / 1000 + 30 * 24 * 3600;
			// access token first: WeChat 3 (and refresh 5), Facebook 6, guest 8
			int[] types = platform == EPlatform.ePlatform_Weixin ? new int[] {3, 5}
					: new int[] {platform == EPlatform.ePlatform_Facebook ? 6 : 8};
			for (int type : types) {
				ret.token.add(new TokenRet(type, UUID.randomUUID().toString(), expiration));
			}
			local = record = ret;
		}
		observer.OnLoginNotify(ret);
	}

	public static void WGLoginWithLocalInfo() {
		record = local;
	}

	/** Fills ret with this run's login; its flag is -1 when there is none. */
	public static int WGGetLoginRecord(LoginRet ret) {
		if (record != null) {
			ret.flag = record.flag;
			ret.platform = record.platform;
			ret.open_id = record.open_id;
			ret.pf = record.pf;
			ret.pf_key = record.pf_key;
			ret.token.addAll(record.token);
		}
		return ret.flag;
	}

	public static void WGLogout() {
		local = record = null;
	}

	public static String WGGetPf(String gameCustomInfo) {
		return record == null ? "" : record.pf;
	}

	public static String WGGetPfKey() {
		return record == null ? "" : record.pf_key;
	}

	public static void WGFBSharePhoto(byte[] imgData) {
		send("WGFBSharePhoto", imgData);
	}

	public static void WGSendToWeixinWithPhoto(eWechatScene scene, String mediaTagName, byte[] imgData, int imgDataLen) {
		send("WGSendToWeixinWithPhoto", scene, mediaTagName, Arrays.copyOf(imgData, imgDataLen));
	}

	public static void WGFBInviteFriends(String title, String message) {
		send("WGFBInviteFriends", title, message);
	}

	public static void WGSendToWeixin(String title, String desc, String mediaTagName, byte[] thumbData, int thumbDataLen, String messageExt) {
		send("WGSendToWeixin", title, desc, mediaTagName, Arrays.copyOf(thumbData, thumbDataLen), messageExt);
	}

	private static void send(Object... call) {
		Logger.d("send " + call[0]);
		sent.add(call);
		observer.OnShareNotify(0);
	}
}
