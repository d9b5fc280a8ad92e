/*
 * Declares every call the game makes on its sales channel: setup with the activity, sign-in and
 * sign-out, player info, payment, sharing and invites.
 */
package com.veldavia.common;

import android.app.Activity;
import android.content.Context;

/**
 * What the game calls on its sales channel.
 */
public interface IChannelManager {

	void initChannelManager(Activity activity, Context context);

	String getChannelId();

	void initSDK();

	void login();

	/**
	 * The tests pass sign-in platform numbers here: 1, 2 and 3, and 4 for a pay sync.
	 */
	void loginWithSdkId(int channelId);

	void logout();

	void logoutWithSdkId(int channelId);

	void destorySDK();

	void updatePlayerInfo(String level, String roleId, String vip, String serverId, String roleName, String roleCTime);

	void pay(String serverId, String paramsName, String paramsNum, String paramsPrice, String paramsValue);

	void shareLink(String caption, String name, String picture, String link, String description);

	void fbInvite(String picture, String link);
}
