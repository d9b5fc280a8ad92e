package com.tencent.msdk.api;

/**
 * Stand-in for the sign-in SDK's observer (a sign-in service, not rebuilt): login and share results.
 */
public interface WGPlatformObserver {
	void OnLoginNotify(LoginRet ret);

	void OnShareNotify(int flag);
}
