package com.tencent.msdk.api;

/**
 * Stand-in for the sign-in SDK's WeChat scenes (a sign-in service, not rebuilt).
 */
public enum eWechatScene {
	WechatScene_Session, WechatScene_Timeline
}
