package com.tencent.msdk.consts;

import com.tencent.msdk.WeGame;

/**
 * Stand-in for the sign-in SDK's platforms (a sign-in service, not rebuilt).
 */
public enum EPlatform {
	ePlatform_Weixin(WeGame.WXPLATID),
	ePlatform_Facebook(WeGame.FBPLATID),
	ePlatform_Guest(WeGame.GUESTPLATID);

	public final int platId;

	EPlatform(int platId) {
		this.platId = platId;
	}
}
