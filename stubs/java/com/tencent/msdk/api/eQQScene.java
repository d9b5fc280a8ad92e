package com.tencent.msdk.api;

/**
 * Stand-in for the sign-in SDK's QQ scenes (a sign-in service, not rebuilt).
 */
public enum eQQScene {
	QQScene_QZone, QQScene_Session
}
