package com.tencent.msdk;

import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Stand-in for the sign-in SDK's WeGame (a sign-in service, not rebuilt): the platform ids and the
 * WeChat app check.
 */
public class WeGame {
	public static final int WXPLATID = 1;
	public static final int FBPLATID = 2;
	public static final int GUESTPLATID = 3;

	private static final WeGame instance = new WeGame();

	public final WXApi api = new WXApi();

	public static WeGame getInstance() {
		return instance;
	}

	public static class WXApi {
		/** Asks the package manager whether the WeChat app is installed. */
		public boolean isWXAppInstalled() {
			try {
				Cocos2dxActivity.getContext().getPackageManager().getPackageInfo("com.tencent.mm", 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
	}
}
