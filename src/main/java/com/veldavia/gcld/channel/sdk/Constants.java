/*
 * Holds the fixed channel tag that ChannelManager.getChannelId returns.
 */
package com.veldavia.gcld.channel.sdk;

public class Constants {
	public static final String channel = "and_rm";  //渠道标识
}
